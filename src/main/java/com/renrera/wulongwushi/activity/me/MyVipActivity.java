/*
 * Shows a membership screen: a grid of six feature tiles built locally, plus an expiry date
 * fetched from the myVip endpoint. onCreate binds the toolbar, buttons and text views, then
 * getData fills mDataList and queues the request before the SimpleAdapter is built over that list.
 * The response listener parses data into a VipInfo, and initView writes its vipEnd into vip_time.
 * onResume queues the same request again, so the date is refreshed each time the screen returns to
 * the foreground. onClick sends the toolbar's right button to PaymentRecordActivity and
 * continue_pay to BuyVipMembershipActivity.
 */
package com.renrera.wulongwushi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.entity.VipInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyVipActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView right_btn;
    public static final String TAG = MyVipActivity.class.getSimpleName();

    private GridView mGridView;
    private List<Map<String, Object>> mDataList;
    private SimpleAdapter mSimpleAdapter;

    private TextView vip_name,vip_time;

    private TextView continue_pay;

    private ImageView vip_icon;

    private VipInfo mVipInfo;

    /**
     * icon and iconName are paired by index. getData loops over icon.length, so iconName must have
     * at least as many entries; both hold six.
     */
    private int[] icon = { R.mipmap.vip1_123, R.mipmap.vip2_123, R.mipmap.vip3_123,R.mipmap.vip4_123,R.mipmap.vip5_123,
            R.mipmap.vip6_123};
    /**
     * Tile labels, public and static, read by index alongside icon.
     */
    public static String[] iconName = { "报名参赛", "培训机会", "观看点评", "课程免费看", "等级认证", "尊贵身份"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_my_vip);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVipActivity.this.finish();
            }
        });
        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(this.getResources().getString(R.string.my_vip));

        right_btn = mToolBar.findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText(this.getResources().getString(R.string.recharge_record));
        right_btn.setOnClickListener(this);

        continue_pay =  findViewById(R.id.continue_pay);
        continue_pay.setOnClickListener(this);
        vip_icon = findViewById(R.id.vip_icon);

        vip_name = findViewById(R.id.vip_name);
        vip_time = findViewById(R.id.vip_time);

        mGridView = findViewById(R.id.vip_tequan);

        // getData must run before the SimpleAdapter is built because it creates mDataList. The
        // request it starts answers later and only touches the text views.
        getData();
        // Each map's "image" value goes into R.id.image and its "text" value into R.id.text of
        // grid_item.
        mSimpleAdapter = new SimpleAdapter(this, mDataList,
                R.layout.grid_item, new String[] { "image","text" }, new int[] {
                R.id.image, R.id.text });
        mGridView.setAdapter(mSimpleAdapter);
    }

    /**
     * Only the expiry text is set here; vip_name and vip_icon are not written. A null VipInfo or
     * an empty vipEnd leaves vip_time as it was.
     */
    private void initView(VipInfo data){
        if(data == null){
            return;
        }
        if(!TextUtils.isEmpty(data.vipEnd)){
            String temp = data.vipEnd;
            // Keeps the first 10 characters. A 19-character value is cut to 10, and values of 10
            // characters or fewer pass through unchanged.
            if(temp.length() > 10){
                temp = temp.substring(0,10);
            }
            vip_time.setText(getString(R.string.expire_to,temp));
        }

    }


    private void getData() {

        // Builds one map per tile, so six maps for the six icons.
        mDataList = new ArrayList<Map<String,Object>>();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            mDataList.add(map);
        }

        getVip();
    }

    @Override
    public void onClick(View v) {
        // Views share this one listener and are told apart by id. A click from any other id is
        // ignored.
        switch (v.getId()) {

            case R.id.continue_pay:
                continuePay();
                break;

            case R.id.right_btn:
                startActivity(new Intent(MyVipActivity.this, PaymentRecordActivity.class));
                break;

        }
    }

    private void continuePay() {
        startActivity(new Intent(MyVipActivity.this, BuyVipMembershipActivity.class));
    }


    /**
     * Queues a POST to myVip with RequestHelper's headers and an empty data envelope.
     */
    private void getVip() {

        WuLongWuShiApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, "https://app.host.example/app/myVip", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {

                    JSONObject dataObj = null;
                    try {
                        // data is parsed from its string form, so either a nested object or JSON
                        // text is accepted. On failure dataObj stays null and nothing is updated.
                        dataObj = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (dataObj != null) {
                        Gson gson = new Gson();
                        Type dataType = new TypeToken<VipInfo>() {
                        }.getType();
                        // Gson maps the fields of the data object onto a VipInfo. mVipInfo keeps
                        // the last parsed value.
                        mVipInfo = gson.fromJson(dataObj.toString(), dataType);

                        initView(mVipInfo);

                    }
                }else if (errorCode == 9011) {
                    // Code 9011 goes to BaseActivity's checkLogonIn, and vip_time is left as it
                    // was.
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MyVipActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {

                String body = "{\"data\":{}}";
                try {
                    return body.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume. On first launch onCreate and onResume each queue a request,
        // so two go out.
        getVip();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
