/*
 * Loads the user's saved courses page by page from the collectCourse endpoint, keeping them in one
 * list that the fragment's adapter reads directly. A requestId of "0" asks for the first page and,
 * on success, replaces the list. Any other id is the courseId of the last item held, so the page
 * that follows is appended. Each response's courseList array is parsed item by item with Gson, and
 * the fragment then gets the page length. onComplete tells the fragment to stop its refresh
 * indicator.
 */
package com.renrera.wulongwushi.activity.me.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.me.fragment.ClassRoomCollectionFragment;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomCollectionPresenter extends BasePresenter {
    /**
     * The adapter shares this same object, so the list is only cleared and added to in place and
     * never replaced.
     */
    private List<ClassRoomItemData> dtCollectionList = new ArrayList<>();
    ClassRoomCollectionFragment fragment;
    String type;
    public ClassRoomCollectionPresenter(Activity activity, ClassRoomCollectionFragment fragment, String type) {
        super(activity);
        this.type = type;
        this.fragment = fragment;
    }

    public List<ClassRoomItemData> getDtCollectionList() {
        return dtCollectionList;
    }

    /**
     * The body is built by concatenation. For example, requestId "0" with type "1" gives
     * {"data":{"requestId":"0","videoType":"1"}}.
     */
    public void getDatas(final String requestId) {
        NetHelper.newInstance().post(AppConfigure.getUrl("collectCourse"),
                "{\"data\":{\"requestId\":\""+requestId+"\",\"videoType\":\""+type+"\"}}",
                new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                fragment.requestComplete();
            }
            @Override
            public void onSuccess(JSONObject json, Object extra) {
                // Only a first-page answer clears the list, so a refresh replaces the items while
                // a later page is appended.
                if (requestId.equals("0")) {
                    dtCollectionList.clear();
                }
                // This stays null if "data" or "courseList" is missing, which reports zero items
                // and so ends paging in the adapter.
                JSONArray itemDatas = null;
                try {
                    itemDatas = json.getJSONObject("data").getJSONArray("courseList");
                    for (int i=0;i<itemDatas.length();i++){
                        // Each element is turned back into a JSON string and mapped onto
                        // ClassRoomItemData with a new Gson instance.
                        dtCollectionList.add(new Gson().fromJson(itemDatas.opt(i).toString(), ClassRoomItemData.class));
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
        // With nothing loaded there is no last courseId to page from, so no request is made. With
        // three items loaded, the third item's courseId becomes the requestId.
        if (dtCollectionList == null || dtCollectionList.isEmpty())
            return;
        getDatas(dtCollectionList.get(dtCollectionList.size() - 1).courseId);
    }

    public void getDatas() {
        getDatas("0");
    }
}
