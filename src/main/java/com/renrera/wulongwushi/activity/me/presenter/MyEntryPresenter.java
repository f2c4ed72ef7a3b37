/*
 * Loads the current user's video entries from the MyVideo endpoint into a list that
 * MyEntryActivity reads through getDatas. getNetData() asks for page "0"; the list is cleared, the
 * received videoList items are added, and the activity is told to redraw. onComplete lets the
 * activity end its refresh state whatever the outcome.
 */
package com.renrera.wulongwushi.activity.me.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.me.MyEntryActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail.VideoItem;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEntryPresenter extends BasePresenter {

	private List<VideoItem> datas = new ArrayList<>();
	private MyEntryActivity activity;

	public MyEntryPresenter(Activity activity) {
		super(activity);
		// The cast throws ClassCastException for any Activity other than MyEntryActivity.
		this.activity = (MyEntryActivity) activity;
	}

	public void getNetData() {
		getNetData("0");
	}

	public List<VideoItem> getDatas() {
		return datas;
	}

	/**
	 * requestId goes into the body as a string, and "0" also triggers the clear below.
	 */
	private void getNetData(final String requestId) {
		NetHelper.newInstance().post(AppConfigure.getUrl("MyVideo"),
				"{\"data\":{\"requestId\":\"" + requestId + "\"}}",
				new NetHelper.OnRequestListener() {
					@Override
					public void onComplete(boolean isSuccess) {
						activity.refreshComplete();
					}

					@Override
					public void onSuccess(JSONObject json, Object extra) {
						try {
							// The list is cleared before parsing, so a first-page reply without
							// "data" or "videoList" leaves it empty and skips refreshSuccess.
							if (requestId.equals("0"))
								datas.clear();
							JSONObject data = json.getJSONObject("data");
							JSONArray jar = data.getJSONArray("videoList");
							for (int i = 0; i < jar.length(); i++) {
								VideoItem item = new Gson().fromJson(jar.opt(i).toString(), VideoItem.class);
								datas.add(item);
							}
							// This is reached only after every item has parsed, so the activity
							// sees the full page at once.
							activity.refreshSuccess();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(VolleyError exception, int type) {
					}
				});
	}
}
