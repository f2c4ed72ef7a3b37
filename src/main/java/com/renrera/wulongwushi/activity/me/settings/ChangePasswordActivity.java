/*
 * Lets a signed-in user set a new password: two entry fields are checked locally, then a JSON body
 * is POSTed with Volley and the outcome is shown as a toast. onCreate wires the toolbar Save
 * button to onClick, which calls finishChangePassword. That method builds the request only when
 * validationInput returns true, and it reads the newPassword field that validationInput sets as a
 * side effect. The old password and user id are read from SharePreferenceUtil, and a successful
 * reply writes the new password back under the same key.
 */
package com.renrera.wulongwushi.activity.me.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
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
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.LogUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ChangePasswordActivity";
    private EditText input_password, input_password_again;
    private TextView mTitleView;
    private TextView right_btn;

    /**
     * Set only by a successful validationInput call. It holds the trimmed first entry, and both
     * the request body and the stored password use it.
     */
    private String newPassword=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_change_password);
        // The toolbar back arrow just closes the screen without sending anything.
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.change_password));

        // The toolbar's right-hand text view acts as the Save button. This activity is its click
        // listener, so onClick below receives the tap.
        right_btn = (TextView) mToolBar.findViewById(R.id.right_btn);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText(getResources().getString(R.string.save));
        right_btn.setOnClickListener(this);

        input_password = (EditText) findViewById(R.id.input_password);
        input_password_again = (EditText) findViewById(R.id.input_password_again);
    }

    @Override
    public void onClick(View v) {
        // Only the Save button is routed here; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.right_btn:
                finishChangePassword();
                break;
        }
    }

    private void finishChangePassword() {
        // Validation must run first because it rejects bad input with a toast and also sets
        // newPassword, which the body below reads.
        if (validationInput()) {
            /**
             * 修改密码
             */
            JSONObject jsonObject0 = new JSONObject();
            try {
                // USER_INFO is read as a JSON string of the stored user, and only its userId is
                // copied into the body.
                String user_info = SharePreferenceUtil.getInstance().getString("USER_INFO");
                LogUtils.d("sky test", user_info);
                // The inner try means a malformed USER_INFO drops just the userId. The other
                // fields are still added and the request still goes out.
                try {
                    JSONObject json = new JSONObject(user_info);
                    String userId = json.optString("userId");
                    jsonObject0.put("userId", userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject0.put("sourceBizType", "MLPS");
                // The old password comes from preferences, not from the user, so the value stored
                // after the last successful change is what gets sent.
                String old_password = SharePreferenceUtil.getInstance().getString("USER_PASSWORD");
                jsonObject0.put("oldPassword", old_password);
                jsonObject0.put("newPassword", newPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The fields are nested under a top-level data key, e.g.
            // {"data":{"userId":...,"sourceBizType":"MLPS","oldPassword":...,"newPassword":...}}.
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("data", jsonObject0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestBody = jsonObject2.toString();


            // Null is passed as the request JSON because the getBody override below supplies the
            // body; the response is still parsed as a JSONObject.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/ModifyPwd", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optInt returns 0 when errorCode is missing, which lands in the
                            // generic error branch.
                            int errorCode = response.optInt("errorCode");
                            if (errorCode == 9000) {
                                Toast.makeText(ChangePasswordActivity.this, ChangePasswordActivity.this
                                        .getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                                // Storing the new password keeps the next change request's
                                // oldPassword in step with this change. It is written before
                                // finish closes the screen.
                                SharePreferenceUtil.getInstance().put("USER_PASSWORD", newPassword);
                                finish();
                            } else if (errorCode != 9011) {
                                String errorMessage=response.optString("errorMessage");
                                Toast.makeText(ChangePasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures show the tag directly followed by Volley's message.
                    ToastUtil.getInstance().showMessage(TAG + error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return RequestHelper.getHead();
                }

                @Override
                public byte[] getBody() {
                    try {
                        // Sends the wrapped JSON as UTF-8 bytes; if encoding throws, null is
                        // returned instead.
                        return requestBody.toString().getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            WuLongWuShiApplication.getInstance().getRequestQueue().add(request);


        }
    }


    /**
     * Returns true only when both fields pass the same checks in order and then match: present,
     * non-empty after trimming, at least 6 characters, and accepted by
     * AccountValidatorUtil.isPassword. The first failing check shows its toast and stops. For
     * example "abc123 " and "abc123" both trim to "abc123" and pass, while "abc12" fails the
     * length check before isPassword is called.
     */
    private boolean validationInput() {
        Editable editable = input_password.getText();
        if (editable == null) {
            Toast.makeText(this, R.string.pwd_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        String input_password_text = editable.toString().trim();
        if (input_password_text == null || TextUtils.isEmpty(input_password_text)) {
            Toast.makeText(this, R.string.pwd_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (input_password_text.length() < 6) {
            Toast.makeText(this, R.string.pwd_at_least_6, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AccountValidatorUtil.isPassword(input_password_text)) {
            Toast.makeText(this, getResources().getString(R.string.hint_password), Toast.LENGTH_SHORT).show();
            return false;
        }
        Editable again_editable = input_password_again.getText();
        if (again_editable == null) {
            Toast.makeText(this, R.string.pwd_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        String input_password_again_text = again_editable.toString().trim();
        if (input_password_again_text == null || TextUtils.isEmpty(input_password_again_text)) {
            Toast.makeText(this, R.string.pwd_not_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (input_password_again_text.length() < 6) {
            Toast.makeText(this, R.string.pwd_at_least_6, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AccountValidatorUtil.isPassword(input_password_again_text)) {
            Toast.makeText(this, getResources().getString(R.string.hint_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!input_password_text.equals(input_password_again_text)) {
            Toast.makeText(this, R.string.pwd_not_same, Toast.LENGTH_SHORT).show();
            return false;
        }
        // finishChangePassword relies on this side effect. The field is left unchanged whenever
        // validation fails.
        newPassword=input_password_text;
        return true;

    }
}
