/*
 * Drives the phone-verification step shared by registration, password reset and phone binding. It
 * reads the flow type and account details from the fragment arguments, sets the title and password
 * hint to match, and runs a 60-second lockout on the resend button. The resend button posts a
 * send-code request. The finish button validates the code and password, builds a flow-specific
 * JSON body by string concatenation and posts it through submitData. Both requests go on the
 * application's Volley queue with headers from RequestHelper, and a successful submit returns home
 * through mControlCallBack.
 */
package com.renrera.wulongwushi.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.fragment.base.ControlFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.CodeUtils;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class VerifyCodeFragment extends ControlFragment implements View.OnClickListener {

    private final String TAG = "VerifyCodeFragment";

    private TextView mResendBtn;

    private TextView mFinishBtn;

    private EditText mCodeET;

    private EditText mPasswordET;

    private String mPhoneNumber;

    /**
     * Created lazily on the first startTimer call and reused afterwards, so each fragment instance
     * holds at most one countdown; onDestroyView cancels it.
     */
    private CountDownTimer mCountDownTimer = null;

    /**
     * Flow type from the "TYPE" argument; "Register", "Forget" and "Bind" select titles, hints,
     * request bodies and success messages, while null or any other value leaves the layout
     * defaults and makes the finish button do nothing after validation.
     */
    private String mCurrentType = null;

    /**
     * Raw country code argument; every request converts it with CodeUtils.getTargetContryPhoneCode
     * into the mobileRegion field.
     */
    private String mContryCode = null;

    /**
     * This and the next three fields are read only by the Bind request body and the Bind success
     * broadcast.
     */
    private String mUnionid = null;

    private String mPetName = null;

    private String mIconUrl = null;

    private String mLoginType = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_code, container, false);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mControlCallBack.backPressed();
            }
        });

        mResendBtn = (TextView)view.findViewById(R.id.resend_code_btn);
        mResendBtn.setOnClickListener(this);

        mFinishBtn = (TextView)view.findViewById(R.id.verify_code_btn);
        mFinishBtn.setOnClickListener(this);

        mCodeET = (EditText) view.findViewById(R.id.code_edit);

        mPasswordET = (EditText) view.findViewById(R.id.password_edit);

        // Arguments may be absent here; then every flow field stays null and the title switch
        // below is skipped.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCurrentType = bundle.getString("TYPE");
            mUnionid = bundle.getString("union_id");
            mPetName = bundle.getString("pet_name");
            mIconUrl = bundle.getString("icon_url");
            mLoginType = bundle.getString("login_type");
            mContryCode = bundle.getString("contry_code");
        }

        if (null != mCurrentType) {
            switch (mCurrentType) {
                case "Register":
                    mTitleView.setText(getResources().getString(R.string.register));
                    mPasswordET.setHint(getResources().getString(R.string.set_password_hide));
                    break;
                case "Forget":
                    mTitleView.setText(getResources().getString(R.string.forget_password));
                    mPasswordET.setHint(getResources().getString(R.string.input_password));
                    break;
                case "Bind":
                    mTitleView.setText(getResources().getString(R.string.bind_phone_num));
                    mPasswordET.setHint(getResources().getString(R.string.hint_ple_input_password));
                    break;
                default:
                    break;
            }
        }

        // The phone number is read separately, and the countdown starts at once only when it is
        // non-blank; otherwise the resend button keeps the state the layout gives it.
        mPhoneNumber = getArguments().getString("PhoneNumber");
        if (null != mPhoneNumber && !"".equals(mPhoneNumber.trim())) {
            startTimer();
        }
        return view;
    }

    /**
     * Disables and greys the resend button, then counts down 60 seconds in 1-second ticks, writing
     * the remaining seconds into the notice_get_code label; onFinish restores the normal
     * background, text and colour and re-enables the button.
     */
    private void startTimer() {
        mResendBtn.setEnabled(false);
        mResendBtn.setBackgroundResource(R.drawable.button_background_gray);
        mResendBtn.setTextColor(getResources().getColor(R.color.d_gray));
        mResendBtn.setText(getResources().getString(R.string.notice_get_code, 60));
        // On later calls the same timer is reused; start() on an existing CountDownTimer begins
        // again from the full 60000 ms.
        if (null == mCountDownTimer) {
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    // l is the remaining milliseconds and the division truncates, so 59400 ms
                    // shows 59.
                    mResendBtn.setText(getResources().getString(R.string.notice_get_code, l / 1000));
                }

                @Override
                public void onFinish() {
                    mResendBtn.setBackgroundResource(R.drawable.button_background);
                    mResendBtn.setText(getResources().getString(R.string.resend_code));
                    mResendBtn.setTextColor(getResources().getColor(R.color.black));
                    mResendBtn.setEnabled(true);
                }
            }.start();
        } else {
            mCountDownTimer.start();
        }
    }

    /**
     * Shows the toolbar, hides the search view and repeats the title and hint switch from
     * onCreateView, so the labels match the flow whenever this hook runs.
     */
    @Override
    protected void updateToolBar() {
        if (null != mToolBar) {
            if (null != mToolBar)
                mToolBar.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
            if (null != mCurrentType) {
                switch (mCurrentType) {
                    case "Register":
                        mTitleView.setText(getResources().getString(R.string.register));
                        mPasswordET.setHint(getResources().getString(R.string.set_password_hide));
                        break;
                    case "Forget":
                        mTitleView.setText(getResources().getString(R.string.forget_password));
                        mPasswordET.setHint(getResources().getString(R.string.input_password));
                        break;
                    case "Bind":
                        mTitleView.setText(getResources().getString(R.string.bind_phone_num));
                        mPasswordET.setHint(getResources().getString(R.string.hint_ple_input_password));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Resend goes straight to sendMobileCode with the stored number; the finish button trims
        // both inputs first, so surrounding spaces never reach validation or the server.
        switch (view.getId()) {
            case R.id.resend_code_btn: {
                sendMobileCode(mPhoneNumber);
                break;
            }
            case R.id.verify_code_btn: {
                String code = mCodeET.getText().toString().trim();
                String password = mPasswordET.getText().toString().trim();
                checkInputInfo(code, password);
                break;
            }
            default:
                break;
        }
    }

    // Escapes a value for embedding between JSON string quotes; null stays "null" as before.
    private static String jsonEscape(String value) {
        if (value == null) {
            return "null";
        }
        // JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
        // control characters; the substring then drops the outer quotes, so a"b becomes "a\"b" and
        // then a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Checks the code first and the password second, showing a toast only for the first check that
     * fails; a body is built and sent only when both pass and the flow type is one of the three
     * known values.
     */
    private void checkInputInfo(String code, String password) {
        if (true == AccountValidatorUtil.isCodeNumber(code)) {
            if (true == AccountValidatorUtil.isPassword(password)) {
                if (null != mCurrentType) {
                    switch (mCurrentType) {
                        case "Register":
                            // Register body: fixed envelope fields plus data holding mobileNo,
                            // password, mobileCode and mobileRegion; only the password goes
                            // through jsonEscape, and the other values are inserted as they are.
                            String postData = "{\"versionNo\":\"1\","
                                    + "\"pageSize\": \"1\","
                                    + "\"pageNo\": 1,"
                                    + "\"requestId\": 1,"
                                    + "\"requestTime\": \"1\",\"data\":{"
                                    + "\"mobileNo\":\"" + mPhoneNumber + "\","
                                    + "\"password\":\"" + jsonEscape(password) + "\","
                                    + "\"mobileCode\":\"" + code + "\"," + "\"mobileRegion\":\""
                                    + CodeUtils.getTargetContryPhoneCode(mContryCode) + "\"}}";
                            submitData(postData, "https://app.service.example/app/Register");
                            break;
                        case "Forget":
                            // Forget body sends the password as newPassword with sourceBizType
                            // FLPS; pageNo is a quoted string here, whereas the Register body
                            // sends it as a number.
                            String postData2 = "{\"versionNo\":\"1\","
                                    + "\"pageSize\": \"1\","
                                    + "\"pageNo\": \"1\","
                                    + "\"requestId\": 1,"
                                    + "\"requestTime\": \"1\","
                                    + "\"data\": {"
                                    + "\"mobileNo\":\"" + mPhoneNumber + "\","
                                    + "\"mobileCode\":\"" + code + "\","
                                    + "\"newPassword\":\"" + jsonEscape(password) + "\","
                                    + "\"sourceBizType\":\"FLPS\","
                                    + "\"mobileRegion\":\"" + CodeUtils.getTargetContryPhoneCode(mContryCode) + "\"}}";
                            submitData(postData2, "https://app.service.example/app/ForgetPwd");
                            break;
                        case "Bind":
                            // Bind body has no envelope fields, only data; password and petName
                            // are escaped, while iconUrl, registerType and openId are inserted as
                            // they are. A null value in any of these fields appears as the text
                            // null inside the quotes.
                            String postData3 = "{\"data\": {"
                                    + "\"mobileNo\":\"" + mPhoneNumber + "\","
                                    + "\"mobileCode\":\"" + code + "\","
                                    + "\"password\":\"" + jsonEscape(password) + "\","
                                    + "\"petName\":\"" + jsonEscape(mPetName) + "\", "
                                    + "\"iconUrl\":\"" + mIconUrl + "\","
                                    + "\"registerType\":\"" + mLoginType + "\", "
                                    + "\"openId\":\"" + mUnionid + "\"}}";
                            submitData(postData3, "https://app.service.example/app/RegisterBySanFang");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.hint_password), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.hint_code_info), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending countdown so that its onTick and onFinish no longer touch the resend
        // button after the view is gone.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Posts the send-code request. The body is fixed when the request is built and getBody returns
     * it as UTF-8. The countdown restarts only when the response's errorMessage equals the fixed
     * literal checked below; any other reply leaves the resend button enabled.
     */
    private void sendMobileCode(String phoneNum) {
        // sourceBizType is FLPS for the Forget flow and REG otherwise.
        final String postData3 = "{\"versionNo\":\"1\","
                + "\"pageSize\": \"1\","
                + "\"pageNo\": 1,"
                + "\"requestId\": 1,"
                + "\"requestTime\": \"1\",\"data\":{"
                + "\"mobileNo\":\"" + phoneNum + "\","
                + "\"sourceBizType\":\"" + ("Forget".equals(mCurrentType) ? "FLPS" : "REG") + "\","
                + "\"mobileRegion\":\"" + CodeUtils.getTargetContryPhoneCode(mContryCode) + "\"}}";
        // The constructor gets a null JSON body; getBody is overridden below to supply postData3
        // instead.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.service.example/app/SendMobileCode",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String errorMessage = response.optString("errorMessage");
                        if ("\u4ea4\u6613\u6210\u529f".equals(errorMessage)) {
                            startTimer();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures show TAG followed by Volley's message through the
                // shared ToastUtil.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests in this class take their headers from RequestHelper.getHead.
                return RequestHelper.getHead();
            }
            @Override
            public byte[] getBody() {
                try {
                    // getBytes with a charset name declares UnsupportedEncodingException; on any
                    // exception null is returned, so no body bytes are supplied.
                    return postData3.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(getRequest);
    }

    /**
     * Sends one of the three flow bodies to url. Unlike sendMobileCode, success here is decided by
     * the numeric errorCode rather than by errorMessage.
     */
    private void submitData(String postData, String url) {
        final String postData3 = postData;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when errorCode is missing or not numeric, and 0 falls
                        // into the error branch.
                        int errorCode = response.optInt("errorCode");
                        // 9000 marks a successful request
                        if (9000 == errorCode) {
                            // Navigation home happens before the success message is chosen. The
                            // toast below uses the application context, so it does not depend on
                            // the fragment still being attached.
                            mControlCallBack.backHome();
                            // Stays -1 only when the flow type is null or unrecognised.
                            int titleId = -1;
                            if (null != mCurrentType) {
                                switch (mCurrentType) {
                                    case "Register":
                                        titleId = R.string.register_success;
                                        break;
                                    case "Forget":
                                        titleId = R.string.success;
                                        break;
                                    case "Bind":
                                        titleId = R.string.bind_success;
                                        // On Bind success, the union id, pet name and icon URL are
                                        // also broadcast on a fixed intent action through the
                                        // application context, for any receiver registered for
                                        // that action.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("union_id", mUnionid);
                                        bundle.putString("pet_name", mPetName);
                                        bundle.putString("icon_url", mIconUrl);
                                        Intent intent = new Intent("com.renrera.wulongwushi.third_party_wechat");
                                        intent.putExtras(bundle);
                                        WuLongWuShiApplication.getInstance().sendBroadcast(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            Toast.makeText(WuLongWuShiApplication.getInstance(), titleId, Toast.LENGTH_SHORT).show();
                        } else {
                            // For any code other than 9000, the server's errorMessage is shown
                            // unchanged; if the key is absent, optString yields an empty string.
                            String message = response.optString("errorMessage");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }
            @Override
            public byte[] getBody() {
                try {
                    return postData3.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        // Adds the request to the application-wide Volley queue, which delivers the listener
        // callbacks on the main thread.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(getRequest);
    }
}
