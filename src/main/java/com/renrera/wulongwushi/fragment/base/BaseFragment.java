/*
 * Gives fragments a shared base that borrows the host activity's toolbar, listens for two in-app
 * refresh broadcasts, and handles login and VIP checks. onCreate fetches the toolbar with its
 * search and title views, takes the control callback and registers the receiver, and onDestroy
 * unregisters it. The receiver either sets needToRefresh for subclasses to read or hands a
 * Parcelable to removeDataById. mHandler's what 110 case and an OK login result for request 107
 * both reload through loadPageData, and updateToolBar runs whenever the fragment becomes visible.
 */
package com.renrera.wulongwushi.fragment.base;

import android.app.Activity;
import android.app.Dialog;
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.control.ControlCallBack;
import com.renrera.wulongwushi.control.FragmentControl;
import com.renrera.wulongwushi.dialog.CustomDialog;
import com.renrera.wulongwushi.network.AppSessionUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

/**
 * 功能：Fragment基类
 */
public abstract class BaseFragment extends Fragment
{
	// 页面顶部工具栏
	protected Toolbar mToolBar = null;
	protected TextView mTitleView;
	protected EditText mSearch;
	// 控制接口回调
	protected ControlCallBack mControlCallBack = null;
	// 处理消息Handler
	public Handler mHandler = new Handler()
	{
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
	/**
	 * For need_to_refresh the extra defaults to false, so a broadcast without NeedToRefresh clears
	 * the flag; for need_to_refresh_by_id the OBJECT value, null if absent, goes to
	 * removeDataById, which does nothing unless a subclass overrides it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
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
		// 获取工具栏对象
		mToolBar = ((BaseActivity) getActivity()).getToolBar();
		if (mToolBar != null)
		{
			mSearch = (EditText) mToolBar.findViewById(R.id.edt_search);
			mTitleView = (TextView) mToolBar.findViewById(R.id.title);
		}
		
		// 获取FragmentControl接口回调
		mControlCallBack = FragmentControl.getInstance().getControlCallBack();
		
		// 注册更新页面广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renrera.wulongwushi.need_to_refresh");
		filter.addAction("com.renrera.wulongwushi.need_to_refresh_by_id");
		// From Android 13 an export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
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
		getActivity().unregisterReceiver(mBroadcastReceiver);
		// Requests tagged with this page get no answer once it is gone.
		WuLongWuShiApplication.getInstance().getRequestQueue().cancelAll(this);
	}
	
	protected abstract void updateToolBar();
	
	/**
	 * Requires a non-null mToolBar; removes toolbar children that are LinearLayouts and leaves
	 * other views in place.
	 */
	protected void deleteHomeTabLayout()
	{
		for (int i = 0; i < mToolBar.getChildCount(); i++)
		{
			View childView = mToolBar.getChildAt(i);
			if (childView instanceof LinearLayout)
			{
				mToolBar.removeView(childView);
			}
		}
	}


	protected void loadPageData() { }
    
    //刷新结束
	public void onRefreshFinish(Handler mHandler) { }
	//该Fragment是否可刷新
	public boolean onRefreshStatus() { return false; }
	// 通过ID删除数据
	protected void removeDataById(Parcelable data) { }
	
	// 更改fragment展示执行的方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Runs when a pager marks this page visible; the toolbar is shown again before the
			// subclass adjusts it.
			if (mToolBar != null)
			{
				mToolBar.setVisibility(View.VISIBLE);
			}
			updateToolBar();
		}
	}
	
	// 更改fragment展示执行的方法
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			if (mToolBar != null)
			{
				mToolBar.setVisibility(View.VISIBLE);
			}
			updateToolBar();
		}
	}
	
	/**
	 * 检查登录状态，未登录时打开一次登录页
	 */
	public void checkLogonIn()
	{
		// A logged-in user gets a session request handed mHandler, whose what 110 case reloads the
		// page; otherwise LoginActivity opens only while the stored has_open_login flag is false,
		// and because the flag is set before launching, later calls skip it.
		if (AppSessionUtil.getInstance().checkUserLogonIn())
		{
			// 获取最新userSession
			AppSessionUtil.getInstance().requestSession(mHandler);
		}
		else
        {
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
		// Only an OK result for request 107 reloads; a cancelled login leaves the page as is, and
		// with has_open_login already set checkLogonIn will not reopen it.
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

	/**
	 * 非会员的弹窗
	 */
	public void showNormalDialog()
	{
		new CustomDialog(getActivity(), R.style.dialog, getString(R.string.dialog_open_details), new CustomDialog.OnClickListener()
		{
			@Override
			public void onClick(Dialog dialog, boolean confirm)
			{
				dialog.dismiss();
				if (confirm)
				{
					startActivity(new Intent(getContext(), BuyVipMembershipActivity.class));
				}
			}
		}).show();
	}

	/**
	 * 是否是vip
	 * @return
     */
	public boolean isVIP()
	{
		// Parses the cached USER_INFO string by hand: quotes are stripped, it is split on commas,
		// and any segment containing isVip is split on colons. For {"isVip":"1","name":"a"} the
		// segment {isVip:1 gives 1, so the result is true; a segment without exactly one colon is
		// skipped, a later match overwrites an earlier one, and anything but exactly 1 returns
		// false.
		boolean isIsVip = false;
		String userInfo = SharePreferenceUtil.getInstance().getString("USER_INFO");
		String isVip = "0";
		userInfo = userInfo.replace("\"", "");
		String[] arrays = userInfo.split(",");
		for (int i = 0; i < arrays.length; i++)
		{
			if (arrays[i].contains("isVip"))
			{
				String[]  vips = arrays[i].split(":");
				if (vips.length == 2)
				{
					isVip = vips[1];
				}
			}
		}
		
		if (isVip.equals("1"))
		{
			isIsVip = true;
		}
		return isIsVip;
	}

	/**
	 * 从服务端获取最新的的是否是vip
     */
	public void updateVipStatus()
	{
		// Passing null instead of mHandler refreshes the session without asking this page to
		// reload; nothing happens when logged out.
		if (AppSessionUtil.getInstance().checkUserLogonIn())
		{
			// 获取最新userSession
			AppSessionUtil.getInstance().requestSession(null);
		}
	}
    
}
