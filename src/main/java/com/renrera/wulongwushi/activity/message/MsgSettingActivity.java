/*
 * Shows five notification switches and keeps four of them in step with the server. After the first
 * switch is laid out, loadSetting posts to the setting endpoint and initView applies the four
 * returned flags. initView marks in stateMap which change events to drop, so loading sends nothing
 * back. switch1 acts as a master: when the user toggles it, switches 2 to 5 are set to the same
 * state. A change on one of those four that is not dropped calls settingUpdate, which posts the
 * four states built by makeData. Both requests send the headers from RequestHelper.getHead and
 * branch on the same error codes.
 */
package com.renrera.wulongwushi.activity.message;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.renrera.wulongwushi.utils.ToastUtil;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity {
    public final static String TAG = "MsgSettingActivity";

    private TextView mTitleView;
    private SwitchButton switch1;
    private SwitchButton switch2;
    private SwitchButton switch3;
    private SwitchButton switch4;
    private SwitchButton switch5;

    // per switch id: true when the next check change comes from loading the settings and must be ignored
    private HashMap<String, Boolean> stateMap = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_msg_setting);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgSettingActivity.this.finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.msg_setting));

        switch1 = (SwitchButton) findViewById(R.id.switch1);
        switch2 = (SwitchButton) findViewById(R.id.switch2);
        switch3 = (SwitchButton) findViewById(R.id.switch3);
        switch4 = (SwitchButton) findViewById(R.id.switch4);
        switch5 = (SwitchButton) findViewById(R.id.switch5);
        switch1.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switch2.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switch3.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switch4.setOnCheckedChangeListener(mOnCheckedChangeListener);
        switch5.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Loaded once laid out: before that setChecked fires no change event, and the ones
        // initView marks in stateMap would swallow the user's first toggles.
        switch1.post(new Runnable() {
            @Override
            public void run() {
                loadSetting();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private SwitchButton.OnCheckedChangeListener mOnCheckedChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            // A missing entry counts as false, so events are handled normally until initView marks
            // them. A true entry swallows exactly one event and is reset to false. For example,
            // loading competitionSwitch=1 marks switch2 and switch1, and both of their
            // setChecked(true) events are dropped.
            if (Boolean.TRUE.equals(stateMap.get("" + view.getId()))) {
                stateMap.put("" + view.getId(), false);
                return;
            } else {
                // Toggling switch1 sends nothing itself; it copies its state to the other four.
                // Each setChecked that fires a change event comes back through this listener and
                // calls settingUpdate, so one master toggle can issue up to four requests.
                if (switch1 == view) {
                    switch2.setChecked(isChecked);
                    switch3.setChecked(isChecked);
                    switch4.setChecked(isChecked);
                    switch5.setChecked(isChecked);
                } else {
                    settingUpdate();
                }
            }
        }
    };

    /**
     * Each of switches 2 to 5 is written as 1 when on and 0 when off; switch1 has no field. This
     * key-to-switch mapping must match the one in initView. With only switch3 on, the body has
     * messageSwitch 1 and the other three keys 0, wrapped under "data".
     */
    private String makeData() {

        JSONObject data = new JSONObject();
        try {
            data.put("competitionSwitch", switch2.isChecked() ? 1 : 0);
            data.put("messageSwitch", switch3.isChecked() ? 1 : 0);
            data.put("focusSwitch", switch4.isChecked() ? 1 : 0);
            data.put("notifySwitch", switch5.isChecked() ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject date = new JSONObject();
        try {
            date.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.print("--------Bright----Data------>" + date.toString());

        return date.toString();
    }

    /**
     * Each call shows its own progress dialog, which either listener dismisses. The body comes
     * from getBody rather than the constructor argument, so makeData reads the switches when
     * Volley asks for the body, not when the request is queued.
     */
    private void settingUpdate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("处理中");
        progressDialog.show();

        WuLongWuShiApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/settingUpdata",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();
                        // optInt gives 0 when errorCode is missing, which falls to the default
                        // branch and toasts errorMessage. 9000 needs no further work, and 9011
                        // hands off to checkLogonIn.
                        int errorCode = response.optInt("errorCode");
                        switch (errorCode) {
                            case 9000:
                                break;
                            case 9011:
                                checkLogonIn();
                                break;
                            default:
                                String errorMsg = response.optString("errorMessage");
                                Toast.makeText(MsgSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtil.getInstance().showMessage("MsgSettingActivity" + error.getMessage());
                    }
                }) {
            @Override
            public byte[] getBody() {
                try {
                    return makeData().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }
        });
    }

    /**
     * Sends an empty data object as the body. On a network error only the toast appears, and the
     * switches keep their current states.
     */
    private void loadSetting() {
        WuLongWuShiApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/setting",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        switch (errorCode) {
                            case 9000:
                                JSONObject data = null;
                                try {
                                    // optString returns the text form of data whether it comes as
                                    // a nested object or as a JSON string, and re-parsing accepts
                                    // both. If data is missing or not an object, parsing throws,
                                    // data stays null and initView is skipped.
                                    data = new JSONObject(response.optString("data"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (data != null) {
                                    initView(data);
                                }
                                break;
                            case 9011:
                                checkLogonIn();
                                break;
                            default:
                                String errorMsg = response.optString("errorMessage");
                                Toast.makeText(MsgSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.getInstance().showMessage("MsgSettingActivity" + error.getMessage());

                    }
                }) {
            @Override
            public byte[] getBody() {
                try {
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }
        });
    }

    /**
     * Any flag other than exactly 1, including a missing one that optInt reads as 0, leaves its
     * switch off; switch1 is on when at least one of the four is on. stateMap is filled before any
     * setChecked, so the marks are already in place when the events fire.
     */
    private void initView(JSONObject data) {
        int messageSwitch = data.optInt("messageSwitch");
        int competitionSwitch = data.optInt("competitionSwitch");
        int focusSwitch = data.optInt("focusSwitch");
        int notifySwitch = data.optInt("notifySwitch");

        // An entry is true exactly when the loaded value turns that switch on, and the listener
        // then drops the change event that setChecked fires, so loading sends no update.
        stateMap.put("" + switch2.getId(), competitionSwitch == 1);
        stateMap.put("" + switch3.getId(), messageSwitch == 1);
        stateMap.put("" + switch4.getId(), focusSwitch == 1);
        stateMap.put("" + switch5.getId(), notifySwitch == 1);
        stateMap.put("" + switch1.getId(), competitionSwitch == 1 || messageSwitch == 1 || focusSwitch == 1 || notifySwitch == 1);

        switch2.setChecked(competitionSwitch == 1 ? true : false);
        switch3.setChecked(messageSwitch == 1 ? true : false);
        switch4.setChecked(focusSwitch == 1 ? true : false);
        switch5.setChecked(notifySwitch == 1 ? true : false);
        // switch1 is set last, and its marked event is dropped, so turning it on here does not
        // overwrite the four values just loaded.
        switch1.setChecked(competitionSwitch == 1 || messageSwitch == 1 || focusSwitch == 1 || notifySwitch == 1);
    }

    @Override
    protected void loadPageData() {
        // nothing to do;
    }
}
