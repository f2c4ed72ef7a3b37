/*
 * Loads a team's enrollment detail for one competition and hands it to EntralDetailActivity:
 * getDetail posts the competition id, maps the response's data object onto EntralDetailBean with
 * Gson and calls setUI.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.discover.EntralDetailActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.EntralDetailBean;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntralDetailPresenter extends BasePresenter {

    /**
     * Typed copy of the activity, cast once in the constructor so callbacks can call setUI; the
     * constructor throws if given another activity type.
     */
    EntralDetailActivity activity;


    private String id;

    public EntralDetailPresenter(Activity activity, String id) {
        super(activity);
        this.id = id;
        this.activity = (EntralDetailActivity) activity;
    }

    public void getDetail() {
        NetHelper.newInstance().post(AppConfigure.getUrl("teamDetail"), "{\"data\":{\"competitionId\":\"" + id + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                try {
                    EntralDetailBean detailBean = new Gson().fromJson(result.getJSONObject("data").toString(), EntralDetailBean.class);
                    activity.setUI(detailBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error, int code) {
                // Any failure closes the screen rather than leaving it without data.
                activity.finish();
            }
        }).showDiloag("获取详情中...");
    }

}
