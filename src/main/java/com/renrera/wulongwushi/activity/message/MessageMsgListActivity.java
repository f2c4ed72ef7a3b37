/*
 * Shows the user's message reminders in a pull-to-refresh list and lets the user wipe them all.
 * Each refresh, including the automatic one started in onCreate, runs getData. getData posts to
 * the "message" URL, turns each entry of data.messages into a MessageData, refills datas in place
 * and ends the refresh animation. The header's right button opens a confirmation dialog, and its
 * positive button calls clear. clear posts to "messageWipe" and, on success, empties the list and
 * closes the screen. MessageMsgListActivity_ViewBinding fills the view fields and routes the
 * button click.
 */
package com.renrera.wulongwushi.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.message.adapter.MessageMsgAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.MessageData;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageMsgListActivity extends NewBaseActivity {

    ListView listView;
    PtrClassicFrameLayout ptrClassicFrameLayout;
    private MessageMsgAdapter adapter;
    /**
     * The adapter holds this same list instance, so getData and clear change it in place and then
     * call notifyDataSetChanged instead of handing over a new list.
     */
    private List<MessageData> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitionmsglist);
        // listView and ptrClassicFrameLayout must already be assigned at this point; each pull on
        // the list calls getData through this callback.
        RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                getData();
            }
        });
        setHeadTitle("消息提醒");
        ptrClassicFrameLayout.autoRefresh();
        listView.setAdapter(adapter = new MessageMsgAdapter(this, datas));

        setBtn_head_right("清空");
    }

    /**
     * Only asks for confirmation; the negative button has no listener, so choosing it just closes
     * the dialog and nothing is sent.
     */
    @OnClick(R.id.btn_head_right)
    protected void oncClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空所有消息提醒?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clear();
            }
        });
        builder.create().show();


    }

    private void clear() {

        // The body asks to wipe switchType "message"; only onSuccess acts, emptying the local list
        // and closing the screen.
        NetHelper.newInstance().post(AppConfigure.getUrl("messageWipe"), "{\"data\":{\"switchType\":\"message\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object data) {

                ToastUtils.showShort("操作成功");
                datas.clear();
                adapter.notifyDataSetChanged();
                finish();
            }

            @Override
            public void onFail(VolleyError volleyError, int status) {

            }

            @Override
            public void onComplete(boolean isSuccess) {

            }
        }).showDiloag("处理中...");

    }

    protected void getData() {


        NetHelper.newInstance().post(AppConfigure.getUrl("message"), "{\"data\":{\"requestId\":\"0\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) {
                JSONArray jsonArray = null;
                try {
                    // If data or messages is missing, getJSONObject or getJSONArray throws before
                    // datas.clear runs, so the list on screen keeps its earlier items.
                    jsonArray = jsonObject.getJSONObject("data").getJSONArray("messages");
                    datas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject object = jsonArray.optJSONObject(i);
                        // a string "post" value is replaced by an empty object so Gson can parse it
                        if (object.has("post") && object.get("post") instanceof String) {
                            object.put("post", new JSONObject());
                        }

                        // Each entry is turned back into text and parsed by a fresh Gson into
                        // MessageData, so the list keeps the server's order.
                        datas.add(new Gson().fromJson(object.toString(), MessageData.class));

                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(VolleyError volleyError, int httpStatus) {

            }

            @Override
            public void onComplete(boolean isSuccess) {
                // Stops the pull-to-refresh indicator without looking at isSuccess.
                ptrClassicFrameLayout.refreshComplete();
            }
        });


    }
}
