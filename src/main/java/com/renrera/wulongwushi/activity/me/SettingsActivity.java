/*
 * Runs the settings screen: its rows open other screens, show and clear the cache, store the
 * no-wifi notice switch, log out, or close the account. onCreate finds the rows and sends every
 * click to onClick, which chooses the action by view id. initView fills the cache size, version
 * and switch state. The switch saves its value through mHandler after a short delay. Logging out
 * and a successful account closing both clear the same three stored values, post logout, finish
 * the activity and call checkLogonIn. regoutAcc reports its outcome through a ReqResult flag and a
 * callback Runnable.
 */
package com.renrera.wulongwushi.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.me.settings.AboutUsActivity;
import com.renrera.wulongwushi.activity.me.settings.ChangePasswordActivity;
import com.renrera.wulongwushi.activity.me.settings.FeedbackActivity;
import com.renrera.wulongwushi.activity.me.settings.PointMeActivity;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ClearCacheUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.renrera.wulongwushi.utils.VersionUtil;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingsActivity";

    /**
     * Preference key for the switch. initView reads it and mHandler writes it, storing true when
     * the notice should be skipped.
     */
    public static final String KEY_DONT_NOTICE_NO_WIFI = "KEY_DONT_NOTICE_NO_WIFI";

    private TextView mTitleView;
    private LinearLayout change_password_layout;
    private LinearLayout clear_cache_layout;
    private LinearLayout do_not_notice_if_no_wifi_and_play_layout;
    private LinearLayout user_license_layout;
    private LinearLayout point_me_layout;
    private LinearLayout feedback_layout;
    private LinearLayout about_us_layout;
    private LinearLayout exit_layout;
    private SwitchButton mSwitchButton;
    private TextView cache_size;
    private TextView current_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_settings);

        //设置返回
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.set_up));

        change_password_layout = (LinearLayout) findViewById(R.id.change_password_layout);
        change_password_layout.setOnClickListener(this);
        clear_cache_layout = (LinearLayout) findViewById(R.id.clear_cache_layout);
        clear_cache_layout.setOnClickListener(this);
        do_not_notice_if_no_wifi_and_play_layout = (LinearLayout) findViewById(R.id.do_not_notice_if_no_wifi_and_play_layout);
        do_not_notice_if_no_wifi_and_play_layout.setOnClickListener(this);
        user_license_layout = (LinearLayout) findViewById(R.id.user_license_layout);
        user_license_layout.setOnClickListener(this);
        point_me_layout = (LinearLayout) findViewById(R.id.point_me_layout);
        point_me_layout.setOnClickListener(this);
        feedback_layout = (LinearLayout) findViewById(R.id.feedback_layout);
        feedback_layout.setOnClickListener(this);
        about_us_layout = (LinearLayout) findViewById(R.id.about_us_layout);
        about_us_layout.setOnClickListener(this);
        exit_layout = (LinearLayout) findViewById(R.id.exit_layout);
        exit_layout.setOnClickListener(this);
        // The account-closing button has no field and is matched only by its id in onClick.
        findViewById(R.id.btn_regout_cur_acc).setOnClickListener(this);

        mSwitchButton = (SwitchButton) findViewById(R.id.do_not_notice_if_no_wifi_and_play);
        cache_size = (TextView) findViewById(R.id.cache_size);
        current_version = (TextView) findViewById(R.id.current_version);

        initView();

    }

    /**
     * Fills the read-only values and restores the switch. It must run after onCreate has looked up
     * cache_size, current_version and mSwitchButton.
     */
    private void initView() {
        try {
            // If the cache size cannot be computed, the exception is printed and the text keeps
            // its value from the layout.
            cache_size.setText(ClearCacheUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        current_version.setText("V" + VersionUtil.getVersion(getApplicationContext()));

        // setChecked runs before the touch listener is added and does not post to mHandler, so
        // restoring the state never writes it back.
        mSwitchButton.setChecked(SharePreferenceUtil.getInstance().getBoolean(KEY_DONT_NOTICE_NO_WIFI));
        mSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The save is delayed 200 ms, while the switch's 300 ms toggle animation has not
                // yet changed isChecked. Returning false lets the switch still receive the touch.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.sendEmptyMessageDelayed(0,200);
                }
                return false;
            }
        });
    }

    /**
     * Created with the default constructor while the activity is built, so messages run on the
     * main thread's looper, where reading the switch is allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only touches on the switch reach this handler; the initial setChecked in initView
            // does not post a message. isChecked still holds the state before the tap, so the
            // opposite is stored.
            if(mSwitchButton.isChecked()) {
                SharePreferenceUtil.getInstance().put(KEY_DONT_NOTICE_NO_WIFI, false);
            }else {
                SharePreferenceUtil.getInstance().put(KEY_DONT_NOTICE_NO_WIFI,true);
            }
        }
    };

    /**
     * One handler for every row registered in onCreate. An id with no case here, including the
     * no-wifi row itself, falls to default and does nothing; the switch is handled by its own
     * touch listener.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.change_password_layout:
                intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache_layout:
                clearCache();
                break;
            case R.id.user_license_layout:
                // WebActivity gets the page address and the title as the extras url and title.
                String url = "https://app.example/app/agreement";
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", getResources().getString(R.string.user_license));
                intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.point_me_layout:
                intent = new Intent(SettingsActivity.this, PointMeActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_layout:
                intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.about_us_layout:
                intent = new Intent(SettingsActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_layout:
                exit();
                break;
            case R.id.btn_regout_cur_acc:
                // First dialog: No closes it. Yes shows a progress dialog and calls regoutAcc,
                // whose Runnable runs after the request ends and acts only if the flag was set.
                android.app.AlertDialog.Builder dialog =
                        new android.app.AlertDialog.Builder(this);
                dialog.setTitle(R.string.comfirm_regout_acc);
                dialog.setNegativeButton(R.string.no, null);
                dialog.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ProgressDialog pd = new ProgressDialog(SettingsActivity.this);
                                pd.setMessage(getString(R.string.dealing));
                                pd.show();
                                // Holder whose field the request callback can set while the
                                // Runnable reads it through the same final reference.
                                final ReqResult reqResult = new ReqResult();
                                regoutAcc(reqResult, new Runnable() {
                                    @Override
                                    public void run() {
                                        pd.dismiss();
                                        // The flag is set only for response code 9000. A network
                                        // error runs this Runnable with the flag still false, so
                                        // only the progress dialog is dismissed.
                                        if(reqResult.boolv){
                                            // Clears the same three stored values as exit, then
                                            // runs the same logout, finish and checkLogonIn
                                            // sequence.
                                            SharePreferenceUtil.getInstance().put("USER_PASSWORD", "");
                                            SharePreferenceUtil.getInstance().put("COOKIE", "");
                                            SharePreferenceUtil.getInstance().put("UNION_ID", "");
                                            logout();
                                            finish();
                                            checkLogonIn();
                                        }
                                    }
                                });
                            }
                        });
                // The dialog is kept in mDialog as well as shown.
                mDialog = dialog.create();
                mDialog.show();
                break;
            default:
                break;
        }
    }

    Dialog mDialog;

    /**
     * Serves here as a carrier for boolv, which starts false; its run method has an empty body.
     */
    class ReqResult implements Runnable {
        @Override
        public void run() {

        }
        public boolean boolv = false;
    }

    /**
     * After the user confirms, the app-wide cache is cleared through ClearCacheUtil and the
     * WuLongWuShi folder under the external cache directory is deleted. The size is then measured
     * again so the row shows the new total.
     */
    private void clearCache() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.comfirm_clear_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClearCacheUtil.clearAllCache(getApplicationContext());
                        ClearCacheUtil.deleteDir(new File(getExternalCacheDir().getPath(),"/WuLongWuShi/"));
                        try {
                            // As in initView, a failure while measuring only prints the exception
                            // and leaves the previous text.
                            cache_size.setText(ClearCacheUtil.getTotalCacheSize(getApplicationContext()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * After the user confirms, the stored password, cookie and union id are blanked first. The
     * logout request is then queued, the activity finishes and checkLogonIn runs, all without
     * waiting for the server's reply.
     */
    private void exit() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.comfirm_exit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePreferenceUtil.getInstance().put("USER_PASSWORD", "");
                        SharePreferenceUtil.getInstance().put("COOKIE", "");
                        SharePreferenceUtil.getInstance().put("UNION_ID", "");
                        logout();
                        finish();
                        checkLogonIn();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Posts an empty data object to the logout endpoint. The 9000 branch only parses data, 9011
     * calls checkLogonIn, and any other code shows errorMessage as a toast.
     */
    private void logout() {
        String url = "https://app.example/app/logout";
        JsonObjectRequest jr = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    String data = response.optString("data");
                    try {
                        JSONObject jsonData = new JSONObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jr);
    }

    /**
     * Posts an empty data object to the account-closing endpoint. Code 9000 sets result.boolv and
     * runs the Runnable; other codes only show errorMessage; a network error runs the Runnable
     * with the flag unchanged.
     */
    private void regoutAcc(final ReqResult result, final Runnable runnable) {
        String url = "https://app.example/app/closeUser";
        JsonObjectRequest jr = new JsonObjectRequest(
                JsonObjectRequest.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            result.boolv = true;
                            runnable.run();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Runnable runs before the toast, so the caller's progress dialog is
                        // dismissed first.
                        runnable.run();
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }
            @Override
            public byte[] getBody() {
                try {
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jr);
    }

    /**
     * Builds the body {data:{registrationId:…}} and posts it to the registration-cancel endpoint.
     * If a put throws, the exception is printed and the remaining fields are still sent.
     */
    private void deletePush(String registrationId) {
        JSONObject json = new JSONObject();
        try {
            json.put("registrationId", registrationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialised once here and captured as a final String, so getBody returns the
        // same bytes on every call.
        final String requestBody = requestJson.toString();

        String url = "https://app.example/app/registrationCancel";
        JsonObjectRequest jr = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    String data = response.optString("data");
                    try {
                        JSONObject jsonData = new JSONObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 9000 shows the success string. As in logout, 9011 calls checkLogonIn
                    // and other codes show errorMessage.
                    Toast.makeText(SettingsActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(SettingsActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jr);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
