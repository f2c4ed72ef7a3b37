/*
 * Acts on an existing enrollment from EntralExamineActivity. cannelBM withdraws the enrollment and
 * notifies other screens through EventBus. bmAgain fetches the current team detail and opens
 * EnrollActivity prefilled for a new submission. Both requests carry the competition id given at
 * construction, and detail is kept only to be forwarded to EnrollActivity.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.discover.EnrollActivity;
import com.renrera.wulongwushi.activity.discover.EntralExamineActivity;
import com.renrera.wulongwushi.contants.EventBusContents;
import com.renrera.wulongwushi.event.BaseEvent;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.http.pojo.EntralDetailBean;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EntralExaminePresenter extends BasePresenter {
    private CompetitionDetail detail;
    private String id;

    EntralExamineActivity activity;

    public EntralExaminePresenter(Activity activity, String id, CompetitionDetail detail) {
        super(activity);
        this.detail = detail;
        this.id = id;
        this.activity = (EntralExamineActivity) activity;
    }


    public void cannelBM() {
        NetHelper.newInstance().post("https://api.sample-host.example/app/applyCancel", "{\"data\":{\"competitionId\":\"" + id + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                // After a successful cancel the screen closes, and a CompetitionDetail carrying
                // only the id and applyStatu "1" is posted with EVENT_REFRESH_EVENT_STATE for
                // subscribers to update that competition's state.
                activity.finish();
                CompetitionDetail event = new CompetitionDetail();
                event.applyStatu = "1";
                event.competitionId = id;
                EventBus.getDefault().post(new BaseEvent(EventBusContents.EVENT_REFRESH_EVENT_STATE, event));
                ToastUtils.showShort("取消成功");
            }

            @Override
            public void onFail(VolleyError error, int code) {

            }
        }).showDiloag("处理中...");
    }

    public void bmAgain() {
        NetHelper.newInstance().post(AppConfigure.getUrl("teamDetail"), "{\"data\":{\"competitionId\":\"" + id + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                try {
                    EntralDetailBean detailBean = new Gson().fromJson(result.getJSONObject("data").toString(), EntralDetailBean.class);
                    // The fetched bean travels as the aginData extra, next to the original detail
                    // and id; in EnrollPresenter, a non-null aginData sends the submission to the
                    // reapply endpoint.
                    Intent intent = new Intent(activity, EnrollActivity.class);
                    intent.putExtra("data", detail);
                    intent.putExtra("id", id);
                    intent.putExtra("aginData", detailBean);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error, int code) {
                // A failed fetch also closes this screen rather than leaving it open.
                activity.finish();
            }
        }).showDiloag("获取信息中...");
    }
}
