/*
 * Lets the user bind a mobile number to the stored account by entering the number and an SMS code.
 * Tapping the get-code button checks the number, locks that button for 60 seconds and posts a code
 * request. Tapping the toolbar's right button checks the number and then the code, wraps them in a
 * fixed request envelope and posts it through the application's shared Volley queue. The phone and
 * code fields are filled as a side effect of validPhone and validCode, so each request reads them
 * only after the matching check has passed. Whatever area Cache.mSelectContry holds on resume
 * becomes the prefix label and is then cleared.
 */
package com.renrera.wulongwushi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.global.Cache;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.CodeUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a number field, a code field, a get-code button and an area-prefix label; it handles
 * clicks on both buttons and the label itself.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also prefixed to the server's error text when a code request is refused.
     */
    public static final String TAG = "BindPhoneActivity";
    private TextView mTitleView;
    private TextView right_btn;
    private EditText please_input_phone;
    private EditText input_code;
    /**
     * Holds the last number text that validPhone examined, including text that failed the checks.
     */
    private String phone = null;
    /**
     * Holds the last code text that validCode examined; it is read only after validCode has
     * returned true.
     */
    private String code = null;
    /**
     * Disabled while the resend countdown runs and re-enabled when the countdown finishes.
     */
    private TextView get_code;
    /**
     * Shows the chosen area prefix, and its text is read again when the bind request is built.
     */
    private TextView phone_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_bind_phone);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.phone_number));

        right_btn = (TextView)mToolBar.findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText(getResources().getString(R.string.finish));
        right_btn.setOnClickListener(this);

        please_input_phone = (EditText) findViewById(R.id.please_input_phone);

        input_code = (EditText)findViewById(R.id.input_code);

        get_code = (TextView)findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        phone_code = (TextView)findViewById(R.id.phone_code);
        phone_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views share this one listener, so the view id picks the action.
        switch (v.getId()){
            case R.id.right_btn:
                bindPhone();
                break;
            case R.id.get_code:
                // The countdown starts before the request goes out, so the disabled button cannot
                // send a second request during the 60 seconds, even if this one fails.
                if(validPhone()){
                    startCountDownTime(60);
                    getCode();
                }
                break;
            case R.id.phone_code:
                // The chosen area comes back through Cache.mSelectContry and is read in onResume,
                // not through the result intent.
                startActivityForResult(new Intent(this,SelectAreaActivity.class),123);
                break;
        }
    }

    /**
     * validPhone runs first because it fills phone, and the && order means an invalid number shows
     * one message without the code also being checked.
     */
    private void bindPhone() {
        if(!validPhone()){
            return;
        }
        if(!validCode()){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileNo",phone);
            // Password and user id are read from shared preferences under the USER_PASSWORD and
            // USER_ID keys.
            jsonObject.put("password",SharePreferenceUtil.getInstance().getString("USER_PASSWORD"));
            jsonObject.put("mobileCode",code);
            jsonObject.put("userId",SharePreferenceUtil.getInstance().getString("USER_ID"));
            jsonObject.put("sourceBizType","MLMO");
            // Passes the label text as shown, including the "+" that onResume adds once an area
            // has been picked.
            jsonObject.put("mobileRegion",CodeUtils.getTargetContryPhoneCode(phone_code.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fixed envelope values; sendMobileCode sends the same ones.
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("versionNo", "1");
            requestObj.put("pageSize", "1");
            requestObj.put("pageNo", 1);
            requestObj.put("requestId", 1);
            requestObj.put("requestTime", "1");
            requestObj.put("data",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.service.example/app/AppChangeMobileNo";
        submitData(requestObj.toString(),url);
    }

    /**
     * Posts postData to url and acts on the errorCode in the reply: 9000 shows a toast and closes
     * the screen, 9011 hands over to checkLogonIn, and any other value shows the reply's
     * errorMessage.
     */
    private void submitData(final String postData, final String url) {
        JsonObjectRequest JSONObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt yields 0 when errorCode is missing, so such a reply takes the
                // errorMessage branch, where optString yields an empty string if that key is
                // missing too.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    Toast.makeText(BindPhoneActivity.this,"",Toast.LENGTH_SHORT).show();
                    finish();
                }else if (errorCode == 9011){
                    checkLogonIn();
                }else{
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(ActivityUtils.getTopActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same headers as every other request in these screens.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // The JSON string is sent as UTF-8 bytes, and the body passed to the
                    // constructor is null because this override supplies it.
                    return postData.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        requestQueue.add(JSONObjectRequest);
    }

    private void startCountDownTime(final long time) {
        // The time argument is in seconds, and the timer ticks once a second for time * 1000 ms.
        get_code.setEnabled(false);
        //总共time秒，每秒回调一次
        CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,400 ms left gives 59, so the label reads 59s
                // followed by the can_resend text.
                long temp = millisUntilFinished / 1000;
                Log.d("sky", "onTick  " + temp);
                get_code.setText(temp + "s" + getString(R.string.can_resend));
            }

            @Override
            public void onFinish() {
                Log.d("sky", "onFinish -- 倒计时结束");
                get_code.setEnabled(true);
                get_code.setText(R.string.get_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * Relies on onClick having just run validPhone, which set phone.
     */
    private void getCode(){
        sendMobileCode(phone);
    }

    /**
     * 校验手机号码
     * @return 是否有效
     */
    private boolean validPhone() {
        Editable editable = please_input_phone.getText();
        if (editable == null) {
            Toast.makeText(this, R.string.input_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        // phone is assigned before the empty and format checks, so it keeps failing text too.
        phone = editable.toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.input_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The number format rule itself lives in AccountValidatorUtil.isMobile.
        if (!AccountValidatorUtil.isMobile(phone)) {
            Toast.makeText(this, getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same three-step check as validPhone, applied to the code field; it fills code and shows a
     * toast on the first failing step.
     */
    private boolean validCode() {
        Editable editable = input_code.getText();
        if (editable == null) {
            Toast.makeText(this, R.string.input_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }

        code = editable.toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.input_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!AccountValidatorUtil.isCodeNumber(code)){
            Toast.makeText(this, R.string.hint_code_info, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the phone field; onClick passes the field's value through getCode.
     */
    private void sendMobileCode(String phone){
        JSONObject dataObj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        try {
            dataObj.put("mobileNo", phone);
            dataObj.put("sourceBizType", "MLMO");
            requestObj.put("versionNo", "1");
            requestObj.put("pageSize", "1");
            requestObj.put("pageNo", 1);
            requestObj.put("requestId", 1);
            requestObj.put("requestTime", "1");
            requestObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is built once here and captured as final so getBody can send it.
        final String postData = requestObj.toString();
        JsonObjectRequest JSONObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/SendMobileCode",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                // Only a reply other than 9000 gives feedback, shown through ToastUtil with TAG in
                // front of the server text; a 9000 reply leaves the running countdown as the only
                // sign.
                if (errorCode != 9000){
                    String errorMessage = response.optString("errorMessage");
                    ToastUtil.getInstance().showMessage(TAG + errorMessage);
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
                try {
                    return postData.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        requestQueue.add(JSONObjectRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading and then clearing the cached area means each selection is applied once, and
        // later resumes leave the label as it is.
        if(Cache.mSelectContry != null){
            phone_code.setText("+" + Cache.mSelectContry.code);
            Cache.mSelectContry = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
