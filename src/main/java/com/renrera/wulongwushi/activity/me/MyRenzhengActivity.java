/*
 * Shows the user's three certifications (sports, coach, judge) and their review status, each
 * colored by its status text. initView fills three local placeholder rows marked "not applied".
 * Every onResume posts to qualificationList and, on success, rebuilds the rows from the returned
 * checkList. A tap opens AuthActivity for VIP users with the row's role id, name and status. Other
 * users get a dialog that can lead to BuyVipMembershipActivity.
 */
package com.renrera.wulongwushi.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.renrera.wulongwushi.dialog.CustomDialog;
import com.renrera.wulongwushi.entity.CheckInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRenzhengActivity extends BaseActivity {
    public static final String TAG = MyRenzhengActivity.class.getSimpleName();

    private TextView mTitleView;
    private ListView mListView;
    private LinearLayout mLinearLayout;
    /**
     * Shared with GeneralAdapter, which reads it directly by position; the placeholders have no
     * roleId set, so tapping one before the server reply arrives passes no role id.
     */
    private List<CheckInfo> mList;
    private GeneralAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_my_renzheng);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.my_certification));

        initView();
    }

    private void initView() {

        mListView = findViewById(R.id.auth_listview);

        mList = new ArrayList<>();
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setRoleName(getString(R.string.auth_sports_str));
        checkInfo.setStatus(getString(R.string.not_apply));
        mList.add(checkInfo);
        CheckInfo checkInfo2 = new CheckInfo();
        checkInfo2.setRoleName(getString(R.string.coach_certification));
        checkInfo2.setStatus(getString(R.string.not_apply));
        mList.add(checkInfo2);
        CheckInfo checkInfo3 = new CheckInfo();
        checkInfo3.setRoleName(getString(R.string.judge_certification));
        checkInfo3.setStatus(getString(R.string.not_apply));
        mList.add(checkInfo3);

        adapter = new GeneralAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match mList indices because the list has no header, so position
                // picks the tapped CheckInfo.
                if (isVIP()) {
                    Intent intent = new Intent(MyRenzhengActivity.this, AuthActivity.class);
                    intent.putExtra("key_auth_roleid", mList.get(position).getRoleId());
                    intent.putExtra("key_auth_NAME", mList.get(position).getRoleName());
                    intent.putExtra("key_auth_status", mList.get(position).getStatus());

                    startActivity(intent);
                } else {
                    showNeedVipDialog();
                }
            }
        });
    }

    /**
     * Reads mList on every call, so notifyDataSetChanged is enough after mList changes.
     */
    class GeneralAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mList == null) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public CheckInfo getItem(int position) {
            if (mList == null) {
                return null;
            }
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Every call inflates a fresh row and ignores convertView, so nothing from a recycled
            // row carries over.
            convertView = View.inflate(MyRenzhengActivity.this, R.layout.layout_item_auth, null);
            TextView name = convertView.findViewById(R.id.auth_name);
            name.setText(mList.get(position).getRoleName());
            TextView status = convertView.findViewById(R.id.auth_checkstatus);
            status.setText(mList.get(position).getStatus());
            setTextColor(status, mList.get(position).getStatus());
            return convertView;
        }
    }


    public void showNeedVipDialog() {
        // The dialog closes on either choice, and only a confirm opens the VIP purchase screen.
        CustomDialog customDialog = new CustomDialog(this, R.style.dialog, getString(R.string.need_vip), new CustomDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                if (confirm) {
                    startActivity(new Intent(MyRenzhengActivity.this, BuyVipMembershipActivity.class));
                }
            }
        });
        customDialog.show();

    }

    /**
     * Order matters: any status containing "失败" (failed) is red before the exact matches are
     * tried; the checking string gives gold, the not-applied string gives gray, and any other text
     * is green.
     */
    private void setTextColor(TextView textView, String status) {
        if (status.contains("失败")) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else if (status.equals(getString(R.string.checking))) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        } else if (status.equals(getString(R.string.not_apply))) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.l_gray));
        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.green));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows status changes made in AuthActivity or after buying VIP.
        loadListData();
    }

    private void loadListData() {
        // The request carries an empty data object, so the server decides whose certifications to
        // return from the headers.
        final String requestBody = "{\"data\":{}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.server.example/app/qualificationList",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("errorCode");
                if (code == 9000) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        Log.i(TAG, "jsondata = " + json);
                        // The list is emptied before parsing, so the placeholders disappear once
                        // any 9000 reply carries valid data.
                        if (mList != null) {
                            mList.clear();
                        }
                        JSONArray jsonArray = json.optJSONArray("checkList");
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        Gson gson = new Gson();
                        // A missing checkList parses as an empty list, which leaves the rows
                        // empty.
                        List<CheckInfo> checkInfos = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<CheckInfo>>() {
                                }.getType());
                        // Only a reply with at least three entries refills the list, and then only
                        // the first three are used; for example, 2 entries leave no rows and 5
                        // entries show entries 0–2.
                        if (checkInfos.size() >= 3) {
                            for (int i = 0; i < 3; i++) {
                                mList.add(checkInfos.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (code == 9011) {
                    // 9011 goes to BaseActivity's checkLogonIn; any other code shows the server's
                    // errorMessage.
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MyRenzhengActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Uses the shared header map from RequestHelper, the same source the other screens
                // use for these calls.
                Map<String, String> headers = RequestHelper.getHead();
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 is always supported on Java, so the catch branch only satisfies the
                    // checked exception.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadListData();
    }

}
