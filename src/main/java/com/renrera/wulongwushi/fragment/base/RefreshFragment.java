/*
 * Gives pageable, refreshable fragments the same broadcast and login plumbing as BaseFragment,
 * without the toolbar. onCreate registers a receiver for the two refresh actions and onDestroy
 * unregisters it, and subclasses must implement the show, hide and refresh hooks. needToRefresh
 * and removeDataById carry the broadcast results, while mHandler's what 110 case and an OK login
 * result for request 107 both reload through loadPageData.
 */
package com.renrera.wulongwushi.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.network.AppSessionUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

/**
 * 功能：Fragment基类
 */
public abstract class RefreshFragment extends Fragment
{
	// 处理消息Handler
	public Handler mHandler = new Handler()
	{
		// Bound to the constructing thread's Looper; codes other than 110 are ignored.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			// 刷新页面数据
			case 110:
				loadPageData();
				break;
			
			default:
				break;
			}
		}
	};
	
	// 页面是否需要更新
	protected boolean needToRefresh = false;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A need_to_refresh broadcast lacking NeedToRefresh resets the flag to false, since
			// that is the default read.
			if ("com.renrera.wulongwushi.need_to_refresh".equals(intent.getAction()))
			{
				needToRefresh = intent.getBooleanExtra("NeedToRefresh", false);
			}
			else if ("com.renrera.wulongwushi.need_to_refresh_by_id".equals(intent.getAction()))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					Parcelable data = bundle.getParcelable("OBJECT");
					removeDataById(data);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 注册更新页面广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renrera.wulongwushi.need_to_refresh");
		filter.addAction("com.renrera.wulongwushi.need_to_refresh_by_id");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			getActivity().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			getActivity().registerReceiver(mBroadcastReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Undoes the onCreate registration on the same activity, so onCreate must have run first.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 通过ID删除数据
	 * @param data
	 */
	protected void removeDataById(Parcelable data)
	{
		
	}

	/**
	 * Fragment显示
	 */
	public abstract void onShow();
	
	/**
	 * Fragment隐藏
	 */
	public abstract void onHide();

    //刷新该Fragment
	public abstract void onRefreshBegin(Handler mHandler);
	//该Fragment是否可刷新
	public abstract boolean checkCanDoRefresh();
	
	/**
	 * 加载页面数据
	 */
	protected void loadPageData()
	{
	}

	/**
	 * 检查登录状态，未登录时打开一次登录页
	 */
	public void checkLogonIn()
	{
		if (AppSessionUtil.getInstance().checkUserLogonIn())
		{
			// 获取最新userSession
			AppSessionUtil.getInstance().requestSession(mHandler);
		}
		else
		{
			// This preference key is the same one BaseFragment uses, so once either base has
			// opened the login page, neither opens it again automatically.
			if (!SharePreferenceUtil.getInstance().getBoolean("has_open_login"))
			{
				SharePreferenceUtil.getInstance().put("has_open_login", true);
				startActivityForResult(new Intent(getContext(), LoginActivity.class), 107);
			}
		}
	}

	/**
	 * 登录返回加载数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed logins return without reloading.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 107:
					loadPageData();
					break;
			}
		}
	}
}
