/*
 * Phone-number entry screen shared by the register, forgot-password and bind-phone flows, with the
 * mode chosen by the "TYPE" argument, which sets the title and hint. Tapping the get-code button
 * first requires the agreement checkbox, then debounces, validates the number and POSTs it to the
 * SendMobileCode endpoint with a request type and phone region derived from the mode and the
 * country-code label. When the server answers with errorCode 9000, VerifyCodeFragment is started
 * with a bundle carrying the mode, the number, the country label and the social-login fields
 * received here. Tapping the country code opens SelectAreaActivity, and the chosen country is read
 * back from Cache.mSelectContry in onResume.
 */
package com.renrera.wulongwushi.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.renrera.wulongwushi.activity.me.SelectAreaActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.control.FragmentControl;
import com.renrera.wulongwushi.fragment.base.ControlFragment;
import com.renrera.wulongwushi.global.Cache;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.CodeUtils;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterFragment extends ControlFragment implements View.OnClickListener {

    private final String TAG = "RegisterFragment";
    /**
     * Mode values compared against the "TYPE" argument and forwarded unchanged to
     * VerifyCodeFragment.
     */
    public static final String REGISTER = "Register";
    public static final String FORGET = "Forget";
    public static final String BIND = "Bind";


    /**
     * Shows the country code as "+" plus a code set in onResume. Its text feeds the mobileRegion
     * field through CodeUtils and is also forwarded raw as "contry_code".
     */
    private TextView mCode;
    private TextView mGetCodeBtn; // 获取验证码按钮
    private TextView mNoteMsg;
    private EditText mPhoneNumberET;

    /**
     * Stays null when no arguments are given, in which case title and hint are left as laid out
     * and sendMobileCode returns without sending anything.
     */
    private String mCurrentType = null;
    /**
     * These social-login values are only copied from the arguments into the bundle for the next
     * screen.
     */
    private String mUnionid = null;
    private String mPetName = null;
    private String mIconUrl = null;
    private String mLoginType = null;

    /**
     * Gates every click handled by onClick, so neither button works until it is checked.
     */
    private CheckBox mCkAgree = null;
    private View mLayAgree = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's view is attached to the container by the
        // fragment machinery.
        final View view = inflater.inflate(R.layout.fragment_register, container, false);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mControlCallBack.backPressed();
            }
        });
        mCkAgree = (CheckBox)view.findViewById(R.id.ck_agree);
        // The whole agreement row toggles the checkbox, so tapping its text also checks or
        // unchecks it.
        mLayAgree = view.findViewById(R.id.lay_agress);

        // Both agreement links open WebActivity with a title and a page address. Only this privacy
        // link also passes the "keydata" extra.
        view.findViewById(R.id.btn_agree_privx).setOnClickListener((View v)->{
            Intent i = new Intent(view.getContext(), WebActivity.class);
            i.putExtra("title","隐私政策");
            i.putExtra("keydata",1);
            i.putExtra("url","https://cdn.example/android/yinsi.html");
            view.getContext().startActivity(i);
        });
        view.findViewById(R.id.btn_agree_userx).setOnClickListener((View v)->{
            Intent i = new Intent(view.getContext(), WebActivity.class);
            i.putExtra("title","用户协议");
            i.putExtra("url","https://api.example/app/agreement");
            view.getContext().startActivity(i);
        });
        mLayAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCkAgree.setChecked(!mCkAgree.isChecked());
            }
        });
        mGetCodeBtn = (TextView)view.findViewById(R.id.get_code_btn);
        mGetCodeBtn.setOnClickListener(this);
        mCode = (TextView)view.findViewById(R.id.phone_code);
        mCode.setOnClickListener(this);
        mPhoneNumberET = (EditText)view.findViewById(R.id.phone_edit);
        mNoteMsg = (TextView)view.findViewById(R.id.note_msg);
        // Arguments are optional; without them every mode field stays null.
        Bundle bd = getArguments();
        if (bd != null){
            mCurrentType = bd.getString("TYPE");
            mUnionid = bd.getString("union_id");
            mPetName = bd.getString("pet_name");
            mIconUrl = bd.getString("icon_url");
            mLoginType = bd.getString("login_type");
        }


        // The same mapping is repeated in updateToolBar. A type outside the three constants leaves
        // title and hint untouched.
        if (mCurrentType!= null){
            switch (mCurrentType) {
                case REGISTER:
                    mTitleView.setText(getResources().getString(R.string.register));
                    mPhoneNumberET.setHint(getResources().getString(R.string.phone_hide));
                    break;
                case FORGET:
                    mTitleView.setText(getResources().getString(R.string.forget_password));
                    mPhoneNumberET.setHint(getResources().getString(R.string.forget_password_hint));
                    break;
                case BIND:
                    mTitleView.setText(getResources().getString(R.string.bind_phone_num));
                    mPhoneNumberET.setHint(getResources().getString(R.string.hint_bind_phone_num));
                    break;
            }
        }
        return view;
    }

    /**
     * 从Assets中读取文本文件
     *
     */
    public static String getFromAssets(Context context,String fileName) {
        // Joins all lines with no separator, so lines "a" and "b" give "ab". Any failure, such as
        // a missing asset, is printed and yields "".
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    protected void updateToolBar(){
        // Re-applies the title and hint for the current mode whenever the toolbar is refreshed,
        // and hides the search view on this screen.
        if (mToolBar != null){
            mToolBar.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
            if (mCurrentType!= null){
                switch (mCurrentType) {
                    case REGISTER:
                        mTitleView.setText(getResources().getString(R.string.register));
                        mPhoneNumberET.setHint(getResources().getString(R.string.phone_hide));
                        break;
                    case FORGET:
                        mTitleView.setText(getResources().getString(R.string.forget_password));
                        mPhoneNumberET.setHint(getResources().getString(R.string.forget_password_hint));
                        break;
                    case BIND:
                        mTitleView.setText(getResources().getString(R.string.bind_phone_num));
                        mPhoneNumberET.setHint(getResources().getString(R.string.hint_bind_phone_num));
                        break;
                }
            }
        }
    }

    /**
     * 检查用户输入的手机号是否合法
     */
    private boolean verifyPhoneNumber() {
        // Checks the text exactly as typed, while sendMobileCode is given the trimmed text.
        return AccountValidatorUtil.isMobile(this.mPhoneNumberET.getText().toString());
    }
    /**
     * Debounce flag for the get-code button, set back to true 1500 ms after each accepted tap.
     */
    boolean isClick = true;
    @Override
    public void onClick(View v) {
        // This check runs before the switch, so the area-code picker is blocked as well until the
        // user agrees.
        if (!mCkAgree.isChecked()){
            Toast.makeText(getContext(),"请同意用户协议和隐私政策才能继续使用APP",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.get_code_btn:

                if (isClick){

                    // Cleared before validation, so even a tap with an invalid number locks the
                    // button for 1.5 seconds.
                    isClick = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClick = true;
                        }
                    }, 1500);
                    if (this.verifyPhoneNumber()) {
                        sendMobileCode(mPhoneNumberET.getText().toString().trim());
                    } else {
                        // 提示手机号输入不合法消息
                        Toast.makeText(this.getContext(), getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.phone_code: //选择区域代码
                Intent intent = new Intent(this.getActivity(), SelectAreaActivity.class);
                // The picked country is not taken from the activity result; it arrives through
                // Cache.mSelectContry, which onResume reads.
                startActivityForResult(intent, 123);
                break;

        }
    }

    private void sendMobileCode(final String phoneNumber) {
        // Register and bind send the same request type. Any other mode leaves this null, and the
        // method returns without a request.
        String sourceBizType = null;
        if (mCurrentType!= null) {
            switch (mCurrentType) {
                case REGISTER:
                    sourceBizType = "REG";
                    break;
                case FORGET:
                    sourceBizType = "FLPS";
                    break;
                case BIND:
                    sourceBizType = "REG";
                    break;
            }
        }
        if (sourceBizType == null) return;
        // The request envelope holds constant paging and version fields; the number and region are
        // spliced into the data object as plain text.
        String json = "{\"versionNo\":\"1\",\"pageSize\": \"1\",\"pageNo\": 1,\"requestId\": 1,\"requestTime\": \"1\",\"data\":{\"mobileNo\":\""+phoneNumber+"\",\"sourceBizType\":\""+sourceBizType+"\",\"mobileRegion\":\""+CodeUtils.getTargetContryPhoneCode(mCode.getText().toString())+"\"}}";

        // The JSON body argument is null because getBody below supplies the bytes.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/SendMobileCode", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when errorCode is absent, so such a reply goes to the
                        // error branch and shows errorMessage, or an empty string if that is
                        // missing too.
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            // Only reached after a successful send, so the mode is always one of
                            // the three constants when jumpToNextPage runs.
                            jumpToNextPage(phoneNumber);
                        }
                        else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the Volley error message prefixed with the class
                // name.
                ToastUtil.getInstance().showMessage("RegisterFragment"+error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the shared headers built by RequestHelper.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the body as UTF-8; if encoding throws, a null body is returned.
                    return json.toString().getBytes("UTF-8");
                } catch (Exception e){
                    return null;
                }
            }
        };
        // Added to the application-wide Volley queue, which delivers both listeners on the main
        // thread, so the toasts and fragment switch are made on the UI thread.
        WuLongWuShiApplication app = WuLongWuShiApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    /**
     * 跳转到下一个页面
     */

    private void jumpToNextPage(String phoneNumber) {
        // Rebuilds the bundle for VerifyCodeFragment from the same keys this screen received, plus
        // the country label and the number.
        Bundle bd = new Bundle();
        if (mCurrentType!= null){
            switch (mCurrentType) {
                case REGISTER:
                    bd.putString("TYPE",REGISTER);
                    break;
                case FORGET:
                    bd.putString("TYPE",FORGET);
                    break;
                case BIND:
                    bd.putString("TYPE",BIND);
                    break;
            }
        }
        bd.putString("union_id",mUnionid);
        bd.putString("pet_name",mPetName);
        bd.putString("icon_url",mIconUrl);
        bd.putString("login_type",mLoginType);
        // Passes the label text as shown, including the leading "+", unlike the request, which
        // converts it through CodeUtils.
        bd.putString("contry_code",mCode.getText().toString());
        bd.putString("PhoneNumber",phoneNumber);
        // Falls back to the global FragmentControl callback when none has been set on this
        // fragment yet.
        if (mControlCallBack == null){
            mControlCallBack = FragmentControl.getInstance().getControlCallBack();
        }
        // Opens the verification screen under the tag "VERIFY".
        mControlCallBack.startFragment(VerifyCodeFragment.class, bd, "VERIFY", true);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Consumes the country picked in SelectAreaActivity once: a code of 86 shows as "+86", and
        // clearing the cache keeps a later resume from applying it again.
        if (Cache.mSelectContry != null){
           mCode.setText("+"+Cache.mSelectContry.code);
            Cache.mSelectContry = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
