/*
 * Drives the competition detail screen: it loads the detail, toggles the favourite flag and builds
 * a pinned copy of one list row. Both requests report back to EventDetailActivity, which is why
 * the constructor casts the context to that type and fails for any other. collection changes the
 * model object passed in only after the server confirms, then calls collectionSuccess on the
 * activity.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailPresenter {
    EventDetailActivity activity;
    private Context mContext;

    public EventDetailPresenter(Context mContext) {
        this.mContext = mContext;
        this.activity = (EventDetailActivity) mContext;
    }

    public void createNavHeadView(final ListView listView) {
        // A second instance of the adapter's row at position 1 is created, hidden at first, and
        // placed over the list in its parent. The list's parent must be a RelativeLayout, or the
        // cast throws.
        final View navView = listView.getAdapter().getView(1, null, null);
        navView.setVisibility(View.GONE);
        RelativeLayout parent = (RelativeLayout) listView.getParent();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(navView, lp);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The copy shows once row 0 has scrolled away: a first visible position of 0 keeps
                // it hidden, and 1 or more shows it, so row 1 stays visible at the top.
                int index = listView.getFirstVisiblePosition();
                navView.setVisibility(index >= 1 ? View.VISIBLE : View.GONE);
            }
        });
    }


    public void getDetailDatas(String id) {
        NetHelper.newInstance().post("https://api.sample-host.example/app/competitionDetail", "{\"data\":{\"competitionId\":\"" + id + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {
                // Called whatever the outcome, success or failure.
                activity.requestComplete();
            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                Gson gson = new Gson();

                try {
                    CompetitionDetail competitionDetail = gson.fromJson(String.valueOf(result.getJSONObject("data")), CompetitionDetail.class);
                    activity.setUI(competitionDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error, int code) {

            }
        });
    }

    public void collection(final CompetitionDetail competitionDetail) {
        String isCollect = competitionDetail.isCollect;
        // Only "1" counts as collected: "1" becomes "0", and any other value becomes "1".
        final String newCollect = isCollect.equals("1") ? "0" : "1";
        NetHelper.newInstance().post("https://api.sample-host.example/app/Related", "{\"data\":{\"classes\":\"competition\",\"type\":\"collect\",\"id\":\"" + competitionDetail.competitionId + "\",\"collect\":\"" + newCollect + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {
            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                // The local flag changes only after server success, and the toast gets an extra
                // prefix when the new value is "0".
                competitionDetail.isCollect = newCollect;
                ToastUtils.showShort((newCollect.equals("0") ? "取消" : "") + "收藏成功");

                activity.collectionSuccess();
            }

            @Override
            public void onFail(VolleyError error, int code) {
                ToastUtils.showShort("操作失败,请重试");
            }
        });
    }
}
