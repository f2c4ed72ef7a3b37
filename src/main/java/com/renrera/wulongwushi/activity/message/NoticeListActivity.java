/*
 * Shows notices in a pull-to-refresh list. Each refresh, starting with the automatic one in
 * onCreate, runs getData. getData posts to the "statement" URL, parses each entry of
 * data.noticeInfoList into a NoticeData and refills noticeDatas, the list the adapter was built
 * on. The two view fields are bound by id through @BindView.
 */
package com.renrera.wulongwushi.activity.message;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.message.adapter.NoticeListAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.NoticeData;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends NewBaseActivity {

    @BindView(R.id.item_listview)
    ListView item_listview;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    List<NoticeData> noticeDatas = new ArrayList<>();
    private NoticeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_noticelist);
        setHeadTitle("公告信息");
        RefreshHelper.initHead(this, ptrClassicFrameLayout, item_listview, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                getData();
            }
        });
        ptrClassicFrameLayout.autoRefresh();
        adapter = new NoticeListAdapter(this, noticeDatas);
        item_listview.setAdapter(adapter);

    }

    private void getData() {


        NetHelper.newInstance().post(AppConfigure.getUrl("statement"), "{\"data\":{\"requestId\":\"0\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                // Stops the refresh indicator without checking isSuccess.
                ptrClassicFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object o) {
                // The list is emptied before parsing. If data or noticeInfoList is missing, the
                // catch branch still calls notifyDataSetChanged, so the screen shows an empty list
                // rather than the old one.
                noticeDatas.clear();
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("noticeInfoList");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // opt(i).toString() turns each array entry back into JSON text for a fresh
                        // Gson, and entries keep the server's order.
                        noticeDatas.add(new Gson().fromJson(jsonArray.opt(i).toString(), NoticeData.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(VolleyError volleyError, int httpStatus) {

            }
        });
    }
}
