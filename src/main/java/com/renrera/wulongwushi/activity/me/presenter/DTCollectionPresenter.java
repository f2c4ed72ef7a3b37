/*
 * Loads the user's saved posts page by page from the collectPost endpoint into one list that
 * DTCollectionFragment's adapter reads directly. getDatas() asks for page "0", and a successful
 * answer then replaces the list. getMore sends the postId of the last item held, and that answer
 * is appended. Each postList element is mapped with Gson, the fragment is told how many arrived,
 * and onComplete stops its refresh indicator.
 */
package com.renrera.wulongwushi.activity.me.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.me.fragment.DTCollectionFragment;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.DTCollection;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTCollectionPresenter extends BasePresenter {
    /**
     * The adapter holds this same object, so it is changed in place and never reassigned.
     */
    private List<DTCollection> dtCollectionList = new ArrayList<>();
    DTCollectionFragment fragment;

    public DTCollectionPresenter(Activity activity, DTCollectionFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    public List<DTCollection> getDtCollectionList() {
        return dtCollectionList;
    }

    /**
     * requestId is placed inside the JSON body as a string. For example, "0" gives
     * {"data":{"requestId":"0"}}.
     */
    public void getDatas(final String requestId) {
        NetHelper.newInstance().post(AppConfigure.getUrl("collectPost"),
                "{\"data\":{\"requestId\":\""+requestId+"\"}}",
                new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                fragment.requestComplete();
            }
            @Override
            public void onSuccess(JSONObject json, Object extra) {
                // A first-page reply starts the list over, and any other reply adds to the end.
                if (requestId.equals("0")) {
                    dtCollectionList.clear();
                }
                // If "data" or "postList" is absent the array stays null and 0 is reported, which
                // ends paging.
                JSONArray itemDatas = null;
                try {
                    itemDatas = json.getJSONObject("data").getJSONArray("postList");
                    for (int i=0;i<itemDatas.length();i++){
                        dtCollectionList.add(new Gson().fromJson(itemDatas.opt(i).toString(), DTCollection.class));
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
        // An empty list has no last postId to page from, so nothing is requested.
        if (dtCollectionList == null || dtCollectionList.isEmpty())
            return;
        getDatas(dtCollectionList.get(dtCollectionList.size() - 1).postId);
    }

    public void getDatas() {
        getDatas("0");
    }
}
