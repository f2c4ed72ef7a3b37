/*
 * Shows the VIP membership bought in an order and marks the locally cached user record as VIP.
 * onCreate reads orderId from the intent extras, and loadVIPDetail posts it with Volley. The
 * response fills the expiry date and plan name, then rewrites USER_INFO through
 * SharePreferenceUtil. The close button sends the refresh broadcast before finishing.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity  extends BaseActivity implements View.OnClickListener {
    private final String TAG = "PaymentActivity";
    private TextView mTitleView;
    private TextView mVIPDate;
    private TextView mVIPName;
    private TextView mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_payment);

        // customize toolbar
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.buy_vip_membership));

        mVIPDate = (TextView) findViewById(R.id.vip_date);
        mVIPName = (TextView) findViewById(R.id.vip_name);

        mCloseBtn = (TextView) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is requested and both fields keep their layout text. Extras
        // without an orderId reach loadVIPDetail as null.
        if (bundle != null) {
            String orderId = bundle.getString("orderId");

            loadVIPDetail(orderId);
        }
    }

    private void loadVIPDetail(String orderId) {
        // A null orderId shows the network message instead of sending a request.
        if (orderId == null) {
            Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        // quote escapes the order id, so the hand-built JSON body stays valid whatever characters
        // the id holds.
        final String requestBody = "{\"data\":{"
                + "\"orderId\": "+ JSONObject.quote(orderId)
                + "}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.courses.example/app/vipDetail", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // 9000 reads data and 9011 hands off to checkLogonIn. Anything else, including a
                // missing code that optInt reads as 0, shows errorMessage.
                int ret = response.optInt("errorCode");

                if (ret == 9000) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null) {
                        String startTime = result.optString("vipStart");
                        String endTime = result.optString("vipEnd");
                        String planName = result.optString("planName");

                        // optString returns "" for a missing key, so no date is shown in that
                        // case. A longer value is cut to its first 10 characters before going into
                        // expire_to, so a 19-character timestamp keeps only characters 0 to 9.
                        if (!TextUtils.isEmpty(endTime)) {
                            if (endTime.length() > 10) {
                                endTime = endTime.substring(0, 10);
                            }
                            mVIPDate.setText(getResources().getString(R.string.expire_to, endTime));
                        }
                        // planName is set even when empty, which clears the view's text.
                        mVIPName.setText(planName);

                        // mark the cached user info as VIP
                        String userInfoStr = SharePreferenceUtil.getInstance().getString("USER_INFO");
                        // A plain text replace on the stored JSON: it only matches "isVip":"0"
                        // written exactly this way, with a string value and no spaces. Any other
                        // spelling leaves the cache unchanged.
                        userInfoStr = userInfoStr.replace("\"isVip\":\"0\"", "\"isVip\":\"1\"");
                        SharePreferenceUtil.getInstance().put("USER_INFO", userInfoStr);
                    }

                } else if(ret == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(PaymentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast; the screen keeps its layout text and the cached user
                // info is not touched.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {

        // refresh second page
        sendRefreshBroadcast();

        finish();
    }
}
