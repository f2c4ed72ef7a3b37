/*
 * Loads the user's saved competitions page by page from the collectCompetition endpoint into a
 * list that CompetitionCollectionFragment's adapter reads directly. Page "0" replaces the list on
 * success. getMore instead sends the competitionId of the last item held, and the items returned
 * are appended. Each competitionList element becomes a Competition.Item through Gson, the fragment
 * receives the count, and onComplete lets it stop refreshing.
 */
package com.renrera.wulongwushi.activity.me.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.me.fragment.CompetitionCollectionFragment;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTCompetitionCollectionPresenter extends BasePresenter {
    /**
     * The adapter shares this same object, so the list is mutated in place and never replaced.
     */
    private List<Competition.Item> dtCollectionList = new ArrayList<>();
    CompetitionCollectionFragment fragment;

    public DTCompetitionCollectionPresenter(Activity activity, CompetitionCollectionFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    public List<Competition.Item> getDtCollectionList() {
        return dtCollectionList;
    }

    /**
     * For example, getMore with a last competitionId of "42" posts {"data":{"requestId":"42"}}.
     */
    public void getDatas(final String requestId) {
        NetHelper.newInstance().post(AppConfigure.getUrl("collectCompetition"),
                "{\"data\":{\"requestId\":\""+requestId+"\"}}",
                new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                fragment.requestComplete();
            }
            @Override
            public void onSuccess(JSONObject json, Object extra) {
                // Only the first page clears the list, so later pages build on what is already
                // shown.
                if (requestId.equals("0")) {
                    dtCollectionList.clear();
                }
                // This stays null when "data" or "competitionList" is missing, so 0 is reported
                // and paging stops.
                JSONArray itemDatas = null;
                try {
                    itemDatas = json.getJSONObject("data").getJSONArray("competitionList");
                    for (int i=0;i<itemDatas.length();i++){
                        dtCollectionList.add(new Gson().fromJson(itemDatas.opt(i).toString(), Competition.Item.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.requestSuccess(itemDatas == null ? 0 : itemDatas.length());
            }
            @Override
            public void onFail(VolleyError exception, int type) {
            }
        });
    }

    public void getMore() {
        // An empty list has no last competitionId to continue from, so the call returns without a
        // request.
        if (dtCollectionList == null || dtCollectionList.isEmpty())
            return;
        getDatas(dtCollectionList.get(dtCollectionList.size() - 1).competitionId);
    }

    public void getDatas() {
        getDatas("0");
    }
}
