/*
 * Runs the login screen, which has two ways in. A phone number and password are checked and posted
 * to a password-login endpoint. Alternatively, a user id is obtained from WeChat, QQ or Weibo
 * through ShareSDK (or from a WeChat broadcast) and posted to a third-party login endpoint. Both
 * requests read the Set-Cookie header while the response is parsed. On errorCode 9000 they store
 * the cookie, user info and user id in SharePreferenceUtil, upload the JPush registration id
 * through addPush, and finish the host activity with RESULT_OK. The fields mLoginType, mUnionid,
 * mPetName and mIconUrl carry state from a click or callback into requestLogin, and mInProcess
 * blocks a second password login while one is pending.
 */
package com.renrera.wulongwushi.fragment.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.fragment.base.ControlFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.LogUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration, password reset and account binding are all opened through
 * mControlCallBack.startFragment with RegisterFragment; only the TYPE value and the tag passed
 * change between them.
 */
public class MainFragment extends ControlFragment implements View.OnClickListener {
    /**
     * Prefixed to the Volley message in all three error toasts, so a failure shows as this tag
     * followed by the error text.
     */
    private final String TAG = "login/MainFragment";

    private EditText mPhoneEdit, mPasswordEdit;
    private TextView mLoginBtn, mRegisterBtn, mForgetPasswordBtn;
    private ImageView mSignWechat, mSignWeibo, mSignQQ;
    private CheckBox mCheckAgree;
    private View mLayAgree;
    /**
     * Written by parseNetworkResponse and read in the matching onResponse, so it holds the cookie
     * of the latest login response; it becomes null when that response has no Set-Cookie header.
     */
    private String mCookies = "";
    private Platform mWechat, mWeibo, mQQ;

    /**
     * mLoginType is set when a sign-in icon is clicked, and the other three fields come from the
     * ShareSDK callback or the WeChat broadcast. None of them is reset after a request, so a later
     * callback reuses the last login type.
     */
    private String mUnionid = null, mPetName = null, mIconUrl = null, mLoginType = null;
    /**
     * Second way into the third-party path: a WeChat result delivered as a broadcast with
     * union_id, pet_name and icon_url extras. It depends on the WeChat click having set mLoginType
     * first, because requestLogin returns early while that field is null.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrera.wulongwushi.third_party_wechat".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    mUnionid = bundle.getString("union_id");
                    mPetName = bundle.getString("pet_name");
                    mIconUrl = bundle.getString("icon_url");
                    requestLogin();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance, not only while it is visible.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrera.wulongwushi.third_party_wechat");
        // From Android 13 a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // A login still in flight when the screen is left gets no answer.
        WuLongWuShiApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so a file holding
     * "a", a newline, then "b" yields "ab". Any failure, including a missing asset, is printed and
     * returned as an empty string, so callers cannot tell an error from an empty file.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * Wires up the agreement links, toolbar, inputs and buttons. It pre-fills the phone and
     * password fields from the values saved by the last successful password login.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_login, container, false);

        mLayAgree = view.findViewById(R.id.lay_agress);
        mCheckAgree = view.findViewById(R.id.ck_agree);
        // Both agreement links open WebActivity with title and url extras; only the privacy link
        // also passes keydata 1.
        view.findViewById(R.id.btn_agree_privx).setOnClickListener(view1 -> {
            Intent intent = new Intent(view.getContext(), WebActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("keydata", 1);
            intent.putExtra("url","https://static.example/android/yinsi.html");
            view.getContext().startActivity(intent);
        });
        view.findViewById(R.id.btn_agree_userx).setOnClickListener(view1 -> {
            Intent intent = new Intent(view.getContext(), WebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url","https://app.example/app/agreement");
            view.getContext().startActivity(intent);
        });
        // Tapping anywhere on the agreement row toggles the checkbox, which checkInputInfo
        // requires before it sends a password login.
        mLayAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckAgree.setChecked(!mCheckAgree.isChecked());
            }
        });
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlCallBack.backPressed();
            }
        });
        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.login));
        mPhoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        mPhoneEdit.addTextChangedListener(mPhoneEditWatcher);
        mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
        mPasswordEdit.addTextChangedListener(mPasswordEditWatcher);
        mLoginBtn = (TextView) view.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn = (TextView) view.findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        mForgetPasswordBtn = (TextView) view.findViewById(R.id.forget_password_btn);
        mForgetPasswordBtn.setOnClickListener(this);

        // A successful third-party login writes empty strings under these two keys, so after such
        // a login the fields are not pre-filled.
        String user_name = SharePreferenceUtil.getInstance().getString("USER_NAME");
        String user_password = SharePreferenceUtil.getInstance().getString("USER_PASSWORD");
        if (!"".equals(user_name)) {
            mPhoneEdit.setText(user_name);
        }
        if (!"".equals(user_password)) {
            mPasswordEdit.setText(user_password);
        }

        // onResume later shows or hides each of these icons depending on whether that platform's
        // client is valid.
        mSignWechat = (ImageView) view.findViewById(R.id.sign_wechat);
        mSignWechat.setOnClickListener(this);
        mSignQQ = (ImageView) view.findViewById(R.id.sign_qq);
        mSignQQ.setOnClickListener(this);
        mSignWeibo = (ImageView) view.findViewById(R.id.sign_weibo);
        mSignWeibo.setOnClickListener(this);
        return view;
    }

    /**
     * Re-shows the toolbar when one exists, hides mSearch and restores the login title when the
     * container brings this fragment back.
     */
    @Override
    protected void updateToolBar() {
        if (mToolBar != null)
            mToolBar.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.GONE);
        mTitleView.setText(getResources().getString(R.string.login));
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * One handler serves every view registered with this. The three third-party cases run the same
     * steps and differ only in the platform object and the mLoginType value.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.login_btn:
                checkInputInfo(mPhoneEdit.getText().toString().trim(), mPasswordEdit.getText().toString().trim());
                break;
            case R.id.register_btn: {
                bundle = new Bundle();
                bundle.putString("TYPE", "Register");
                mControlCallBack.startFragment(RegisterFragment.class, bundle, "Register", true);
            }
            break;
            case R.id.forget_password_btn: {
                bundle = new Bundle();
                bundle.putString("TYPE", "Forget");
                mControlCallBack.startFragment(RegisterFragment.class, bundle, "Forget", true);
                break;
            }
            // mLoginType is set before authorization starts, because requestLogin reads it later,
            // whether it is reached from the listener or from the WeChat broadcast.
            case R.id.sign_wechat: {
                mLoginType = "weixin";
                // Any stored authorization is removed first, so showUser goes through
                // authorization again instead of reusing the previous account.
                if (mWechat.isAuthValid()) {
                    mWechat.removeAccount(true);
                }
                mWechat.setPlatformActionListener(mPlatformActionListener);
                mWechat.showUser(null);
            }
            break;
            case R.id.sign_qq:
                mLoginType = "qq";
                if (mQQ.isAuthValid()) {
                    mQQ.removeAccount(true);
                }
                mQQ.setPlatformActionListener(mPlatformActionListener);
                mQQ.showUser(null);
                break;
            case R.id.sign_weibo:
                mLoginType = "weibo";
                if (mWeibo.isAuthValid()) {
                    mWeibo.removeAccount(true);
                }
                mWeibo.setPlatformActionListener(mPlatformActionListener);
                mWeibo.showUser(null);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: phone format, then password rule, then the agreement checkbox.
     * The first failure shows its toast and nothing is sent. For example, a valid phone with an
     * invalid password shows the password hint even when the checkbox is unchecked.
     */
    private void checkInputInfo(String phoneNumber, String password) {
        boolean rc = false;
        rc = AccountValidatorUtil.isMobile(phoneNumber);
        if (!rc) {
            Toast.makeText(getContext(), getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT).show();
            return;
        }
        rc = AccountValidatorUtil.isPassword(password);
        if (!rc) {
            Toast.makeText(getContext(), getResources().getString(R.string.hint_password), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mCheckAgree.isChecked()) {
            Toast.makeText(getContext(), "请同意用户协议和隐私政策才能继续使用APP", Toast.LENGTH_SHORT).show();
            return;
        }
        // mInProcess is cleared only by the success and error listeners of submitData, so repeated
        // taps while a request is pending do nothing.
        if (!mInProcess) {
            mInProcess = true;
            submitData(phoneNumber, password);
        }
    }

    private void submitData(final String phoneNumber, final String password) {
        // The body is assembled by hand. JSONObject.quote escapes the phone number and password,
        // so quotes or backslashes in them stay inside their JSON strings. The envelope fields are
        // fixed values.
        final String requestBody = "{\"versionNo\":\"1\",\"pageSize\": \"1\",\"pageNo\": \"1111\"," +
                "\"requestId\": 1,\"requestTime\": \"1\"," +
                "\"data\":{\"userName\":" + JSONObject.quote(phoneNumber) + ",\"password\":" + JSONObject.quote(password) + "}}";
        // The null JSON argument means Volley has no body of its own; the getBody override below
        // supplies requestBody instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/app/LoginByPassword", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so any response, whatever its errorCode, allows a new
                        // attempt.
                        mInProcess = false;
                        int errCode = response.optInt("errorCode");
                        // Only errorCode 9000 stores the session. Any other code, including a
                        // missing one that optInt reads as 0, shows errorMessage as a toast.
                        if (errCode == 9000) {
                            SharePreferenceUtil.getInstance().put("USER_NAME", phoneNumber);
                            SharePreferenceUtil.getInstance().put("USER_PASSWORD", password);
                            // mCookies belongs to this same response, because Volley runs
                            // parseNetworkResponse on a worker thread before it delivers
                            // onResponse on the main thread.
                            SharePreferenceUtil.getInstance().put("COOKIE", mCookies);
                            SharePreferenceUtil.getInstance().put("USER_INFO", response.optString("data"));
                            LogUtils.d("sky test", response.optString("data"));
                            JSONObject res = null;
                            try {
                                res = new JSONObject(response.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // MainActivity is started before the user id is stored and the push id
                            // is uploaded, and afterwards the host activity is finished.
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            SharePreferenceUtil.getInstance().put("USER_ID", res.optString("userId"));
                            addPush(JPushInterface.getRegistrationID(getActivity()));
                            // getActivity() returns null once the fragment is detached; in that
                            // case setting the result and finishing are skipped.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            String error = response.optString("errorMessage");
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and parse failures also release the in-process flag, so the user can
                // retry.
                mInProcess = false;
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {
            // Headers come from RequestHelper.getHead, the same as for the other two requests in
            // this class.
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

            // Captures the Set-Cookie header before it builds the JSON result. A body that does
            // not parse as JSON becomes a ParseError and is routed to onErrorResponse.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Map<String, String> responseHeaders = response.headers;
                    mCookies = responseHeaders.get("Set-Cookie");
                    String jsonString = new String(response.data, "UTF-8");
                    return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // The tag lets onDestroy drop this request through cancelAll(this).
        jsonObjectRequest.setTag(this);
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private TextWatcher mPhoneEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher mPasswordEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Guards only the password path: it is set in checkInputInfo and cleared in both submitData
     * listeners. The third-party path never reads it.
     */
    private boolean mInProcess = false;

    /** 上传推送注册 id */
    private void addPush(String regId) {
        // Builds a body of the form {"data":{"registrationId":id}}. It is called after either
        // login path has stored the session, and it sends the same RequestHelper headers.
        JSONObject reqInfo = new JSONObject();
        try {
            reqInfo.put("registrationId", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("data", reqInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = data.toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/app/registrationSet", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errCode = response.optInt("errorCode");
                        // Codes other than 9000 and 9011 show errorMessage as a toast; 9011 hands
                        // over to checkLogonIn.
                        if (errCode == 9000) {
                            JSONObject responseData = null;
                            try {
                                String result = response.optString("data");
                                responseData = new JSONObject(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (errCode == 9011) {
                            checkLogonIn();
                        } else {
                            String error = response.optString("errorMessage");
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {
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
        // This request gets no tag, so cancelAll(this) in onDestroy does not remove it from the
        // queue.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * ShareSDK callback shared by the WeChat, QQ and Weibo icons. Only a completed authorization
     * goes on to requestLogin.
     */
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
            // The work is posted to the UI thread, so the shared fields are written and the Volley
            // request is queued on the same thread that the click and broadcast paths use.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUnionid = platform.getDb().getUserId();
                    // Weibo's profile map uses screen_name and avatar_large, while QQ and WeChat
                    // both use nickname and figureurl_qq_2. mUnionid always comes from the
                    // platform's stored user id, not from the map.
                    if (platform.getDb().getPlatformNname().equals("SinaWeibo")) {
                        mPetName = (String) hashMap.get("screen_name");
                        mIconUrl = (String) hashMap.get("avatar_large");
                    } else {
                        mPetName = (String) hashMap.get("nickname");
                        mIconUrl = (String) hashMap.get("figureurl_qq_2");
                    }
                    requestLogin();
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // An authorization error is only printed: no toast is shown and requestLogin is not
            // called.
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancelled authorization leaves mLoginType set to the clicked platform, but no
            // request is sent.
            Toast.makeText(getContext(), "授权登录取消！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The platform objects are fetched here, and onClick dereferences them, so the icons work only
     * after onResume has run. An icon whose client check fails is made INVISIBLE and still takes
     * up its space in the layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWechat = ShareSDK.getPlatform(Wechat.NAME);
        if (!mWechat.isClientValid()) {
            mSignWechat.setVisibility(View.INVISIBLE);
        } else {
            mSignWechat.setVisibility(View.VISIBLE);
        }
        mQQ = ShareSDK.getPlatform(QQ.NAME);
        if (!mQQ.isClientValid()) {
            mSignQQ.setVisibility(View.INVISIBLE);
        } else {
            mSignQQ.setVisibility(View.VISIBLE);
        }
        mWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (!mWeibo.isClientValid()) {
            mSignWeibo.setVisibility(View.INVISIBLE);
        } else {
            mSignWeibo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** 第三方登录请求【微信、微博、QQ】，未绑定时跳转到绑定页面 */
    private void requestLogin() {
        // Returns silently unless both an open id and a login type are present. The open id is
        // quoted with JSONObject.quote. mLoginType goes in unquoted and only ever holds one of the
        // three literals assigned in onClick.
        if (mUnionid == null || mLoginType == null) return;
        final String requestBody = "{\"data\":{\"openId\":" + JSONObject.quote(mUnionid) + ", \"loginType\":\"" + mLoginType + "\"}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/app/LoginByDiSanFang", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errCode = response.optInt("errorCode");
                        // Clearing the saved phone and password stops the next login screen from
                        // pre-filling them; UNION_ID and LOGIN_TYPE record the third-party account
                        // instead.
                        if (errCode == 9000) {
                            SharePreferenceUtil.getInstance().put("USER_NAME", "");
                            SharePreferenceUtil.getInstance().put("USER_PASSWORD", "");
                            SharePreferenceUtil.getInstance().put("UNION_ID", mUnionid);
                            SharePreferenceUtil.getInstance().put("LOGIN_TYPE", mLoginType);
                            SharePreferenceUtil.getInstance().put("COOKIE", mCookies);
                            SharePreferenceUtil.getInstance().put("USER_INFO", response.optString("data"));
                            LogUtils.d("sky test", response.optString("data"));
                            JSONObject res = null;
                            try {
                                res = new JSONObject(response.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SharePreferenceUtil.getInstance().put("USER_ID", res.optString("userId"));
                            // Unlike the password path, no MainActivity is started here; the host
                            // activity is simply finished with RESULT_OK when still attached.
                            addPush(JPushInterface.getRegistrationID(getActivity()));
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else if (errCode == 9041 || errCode == 9042) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TYPE", "Bind");
                            bundle.putString("union_id", mUnionid);
                            bundle.putString("pet_name", mPetName);
                            bundle.putString("icon_url", mIconUrl);
                            bundle.putString("login_type", mLoginType);
                            mControlCallBack.startFragment(RegisterFragment.class, bundle, "Bind", true);
                        } else {
                            String error = response.optString("errorMessage");
                            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {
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

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Map<String, String> responseHeaders = response.headers;
                    mCookies = responseHeaders.get("Set-Cookie");
                    String jsonString = new String(response.data, "UTF-8");
                    return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Tagged so onDestroy can cancel it. Its parseNetworkResponse sets mCookies in the same
        // way as the password request.
        jsonObjectRequest.setTag(this);
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
