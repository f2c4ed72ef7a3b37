/*
 * Fetches either a competition's item list or its group list over HTTP. Each element of the
 * response's data.itemList array becomes a ProgItem in one shared list, which the activity reads
 * through getProgItemList. Both requests use the same listener, so whichever response arrives
 * clears and refills that list and marks entries against the default id set through setDefId. It
 * then calls getDataSuccess on the activity, and the listener's onComplete passes control back
 * through getDataComplete.
 */
package com.renrera.wulongwushi.activity.message.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.SelectItemActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ProgItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectItemPresenter extends BasePresenter {
    private List<ProgItem> progItemList = new ArrayList<>();
    SelectItemActivity selectItemActivity;
    private String defId;

    public SelectItemPresenter(Activity activity) {
        super(activity);
        // The activity passed in must be a SelectItemActivity, because the listener calls back
        // into it; any other activity makes this cast throw ClassCastException.
        selectItemActivity = (SelectItemActivity) activity;
    }

    /**
     * Stores the name to preselect. While it is null, each item keeps whatever isChecked value
     * Gson parsed.
     */
    public void setDefId(String ids) {
        defId = ids;
    }

    /**
     * Type 1 requests the item list; any other value, for example 0 or 2, requests the group list.
     */
    public void getData(int dataType, String pid) {
        if (dataType == 1) {
            getXM(pid);
        } else {
            getZB(pid);
        }

    }

    public void getZB(String competitionId) {
        // The id is placed as a string value under data, giving a body of the form
        // {"data":{"competitionId":"<id>"}}.
        NetHelper.newInstance().post("https://app.sample-host.example/app/competitionGroup", "{\"data\":{\"competitionId\":\"" + competitionId + "\"}}", onRequestListener);
    }

    public void getXM(String competitionId) {
        NetHelper.newInstance().post("https://app.sample-host.example/app/competitionItem", "{\"data\":{\"competitionId\":\"" + competitionId + "\"}}", onRequestListener);
    }

    public List<ProgItem> getProgItemList() {
        return progItemList;
    }

    NetHelper.OnRequestListener onRequestListener = new NetHelper.OnRequestListener() {
        @Override
        public void onSuccess(JSONObject jsonObject, Object o) {
            try {
                // Clearing first means a later response replaces the earlier results rather than
                // appending to them.
                progItemList.clear();
                // getJSONObject and getJSONArray throw JSONException when data or itemList is
                // missing; the catch then leaves the list empty and getDataSuccess is skipped.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("itemList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProgItem progItem = new Gson().fromJson(jsonArray.opt(i).toString(), ProgItem.class);
                    if (defId != null) {
                        // Matching is exact and case-sensitive: with defId "A", only items named
                        // "A" are checked and every other item is unchecked.
                        progItem.isChecked = progItem.name.equals(defId);
                    }
                    progItemList.add(progItem);
                }
                // Reached only after every element has parsed, so the activity always sees the
                // complete list.
                selectItemActivity.getDataSuccess();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(VolleyError volleyError, int i) {

        }

        @Override
        public void onComplete(boolean b) {
            selectItemActivity.getDataComplete();
        }
    };

}
