/*
 * Shows new-follower reminders in a pull-to-refresh list and lets the user clear them, with the
 * same flow as the competition reminder screen. A pull, or the automatic refresh in onCreate,
 * calls getData, which posts to the fans endpoint and rebuilds datas from the response's fansList
 * array. The right header button opens a confirmation whose positive choice calls clear, which
 * asks the server to wipe the fans category and then closes the activity.
 */
package com.renrera.wulongwushi.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.message.adapter.FansMsgAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.FansMsg;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansMsgListActivity extends NewBaseActivity {
	/**
	 * Both view fields are filled by FansMsgListActivity_ViewBinding and must be set before
	 * onCreate passes them to RefreshHelper.
	 */
	PtrClassicFrameLayout ptrClassicFrameLayout;
	ListView listView;
	/**
	 * Shared by reference with FansMsgAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<FansMsg> datas = new ArrayList<>();
	private FansMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the competition list layout, which provides the ids that the binding class looks
		// up.
		setContentView(R.layout.activity_competitionmsglist);
		RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
			@Override
			public void onRfresh() {
				getData();
			}
		});
		setHeadTitle("新粉丝提醒");
		// The refresh starts before the adapter exists, so a success callback that touches adapter
		// relies on arriving after onCreate returns.
		ptrClassicFrameLayout.autoRefresh();
		listView.setAdapter(adapter = new FansMsgAdapter(this, datas));
		setBtn_head_right("清空");
	}

	protected void oncClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定清空所有粉丝提醒?");
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				clear();
			}
		});
		dialog.create().show();
	}

	private void clear() {
		// The "fans" switchType limits the wipe to this category. The local list is cleared and
		// the screen closed only when the server reports success.
		NetHelper.newInstance().post(AppConfigure.getUrl("messageWipe"), "{\"data\":{\"switchType\":\"fans\"}}",
				new NetHelper.OnRequestListener() {
			@Override
			public void onComplete(boolean isSuccess) {
			}

			@Override
			public void onFail(VolleyError error, int errorCode) {
			}

			@Override
			public void onSuccess(JSONObject response, Object requestTag) {
				ToastUtils.showShort("操作成功");
				datas.clear();
				adapter.notifyDataSetChanged();
				finish();
			}
		}).showDiloag("处理中...");
	}

	protected void getData() {
		// A fixed requestId of 0 is sent, and the result replaces the whole list on every refresh.
		NetHelper.newInstance().post(AppConfigure.getUrl("fans"), "{\"data\":{\"requestId\":\"0\"}}",
				new NetHelper.OnRequestListener() {
			@Override
			public void onFail(VolleyError error, int errorCode) {
			}

			@Override
			public void onComplete(boolean isSuccess) {
				// The header is reset in onComplete so that a failed load does not leave it
				// spinning.
				ptrClassicFrameLayout.refreshComplete();
			}

			@Override
			public void onSuccess(JSONObject response, Object requestTag) {
				try {
					JSONObject data = response.getJSONObject("data");
					JSONArray array = data.getJSONArray("fansList");
					// Cleared only after "data" and "fansList" were both read; if either is
					// missing, JSONException is logged and the old rows remain.
					datas.clear();
					for (int i = 0; i < array.length(); i++) {
						FansMsg fansMsg = new Gson().fromJson(array.opt(i).toString(), FansMsg.class);
						datas.add(fansMsg);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
