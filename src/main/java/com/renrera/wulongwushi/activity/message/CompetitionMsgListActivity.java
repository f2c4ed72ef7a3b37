/*
 * Shows competition reminders in a pull-to-refresh list and lets the user wipe them. onCreate
 * wires the refresh header so that every pull, including the automatic first one, calls getData.
 * getData posts to the competitionInform endpoint and refills the shared datas list that the
 * adapter renders. The header's right button, wired by the ViewBinding class, runs oncClick, which
 * asks for confirmation before clear posts a wipe request and closes the screen on success.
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
import com.renrera.wulongwushi.activity.message.adapter.CompetitionMsgAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionMsg;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionMsgListActivity extends NewBaseActivity {
	/**
	 * Left package-private and unassigned here because CompetitionMsgListActivity_ViewBinding
	 * writes both view fields, so they must be bound before onCreate hands them to RefreshHelper.
	 */
	PtrClassicFrameLayout ptrClassicFrameLayout;
	ListView listView;
	/**
	 * The adapter keeps this same list object, so getData and clear mutate it in place and then
	 * call notifyDataSetChanged rather than replacing it.
	 */
	private List<CompetitionMsg> datas = new ArrayList<>();
	private CompetitionMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitionmsglist);
		RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
			@Override
			public void onRfresh() {
				getData();
			}
		});
		setHeadTitle("赛事提醒");
		// The adapter is only created after the refresh is started, so getData's success callback,
		// which dereferences adapter, relies on the response arriving after onCreate returns.
		ptrClassicFrameLayout.autoRefresh();

		listView.setAdapter(adapter = new CompetitionMsgAdapter(this, datas));
		setBtn_head_right("清空");
	}

	/**
	 * Nothing is wiped until the user presses the positive button; the negative button just
	 * dismisses the dialog.
	 */
	protected void oncClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定清空所有赛事提醒?");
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
		// switchType selects the reminder category the server wipes. Only onSuccess empties the
		// local list and finishes the activity, and a progress dialog is shown while the request
		// is pending.
		NetHelper.newInstance().post(AppConfigure.getUrl("messageWipe"), "{\"data\":{\"switchType\":\"competition\"}}",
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
		// requestId is always sent as 0, and the parsed result replaces the list instead of being
		// appended, so each refresh reloads the whole list.
		NetHelper.newInstance().post(AppConfigure.getUrl("competitionInform"), "{\"data\":{\"requestId\":\"0\"}}",
				new NetHelper.OnRequestListener() {
					@Override
					public void onFail(VolleyError error, int errorCode) {
					}

					@Override
					public void onComplete(boolean isSuccess) {
						// Kept in onComplete, which carries a success flag, rather than in
						// onSuccess, so the refresh header is reset whatever the outcome.
						ptrClassicFrameLayout.refreshComplete();
					}

					@Override
					public void onSuccess(JSONObject response, Object requestTag) {
						try {
							JSONObject data = response.getJSONObject("data");
							JSONArray array = data.getJSONArray("list");
							// The list is cleared only after both "data" and "list" were found, so
							// a response missing either key throws JSONException and the previous
							// rows stay on screen.
							datas.clear();
							for (int i = 0; i < array.length(); i++) {
								CompetitionMsg fansMsg = new Gson().fromJson(array.opt(i).toString(),
										CompetitionMsg.class);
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
