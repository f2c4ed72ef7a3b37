/*
 * Collects a list of contestants, each a name, mobile number and remark, and returns it to the
 * caller as an activity result. Entries are typed into three fields and added only after a POST to
 * the backend checks the number; added entries appear as rows that can be tapped to delete them
 * after a confirmation. The toolbar OK button either returns the list at once when the phone field
 * is empty, or validates and checks the typed entry and then returns. The mIsRun flag is shared by
 * the click handlers and the network callbacks so only one check runs at a time.
 */
package com.renrera.wulongwushi.activity.discover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.renrera.wulongwushi.entity.discover.Contestant;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ContestantActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = ContestantActivity.class.getSimpleName();
    private LinearLayout mContestantList;
    private RelativeLayout mAddContestant;
    private EditText mCotestantName;
    private EditText mContestantPhone;
    private EditText mContestantRemark;

    /**
     * Working list returned to the caller under CONTESTANTS; created in onCreate and replaced in
     * onResume by the list the caller passed in, when extras exist.
     */
    private ArrayList<Contestant> mResult = null;
    private TextView mTitleView;
    private TextView mRightBtn;
    private AlertDialog mDeleteDialog = null;

    /**
     * Any message ends the screen: mResult is packed under CONTESTANTS into a RESULT_OK intent
     * before finish. Created without a looper argument, so it is bound to the thread that builds
     * the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelableArrayList("CONTESTANTS", mResult);
            intent.putExtras(dataBundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Guard against overlapping actions: set when a click starts validation, cleared on every
     * early exit and in both network callbacks, so taps while a request is pending are ignored.
     */
    private boolean mIsRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_contestant);

        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);

        mTitleView.setText(getResources().getString(R.string.contestant_title));
        mRightBtn = (TextView) mToolBar.findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getResources().getString(R.string.ok));
        mRightBtn.setOnClickListener(this);

        mContestantList = (LinearLayout) findViewById(R.id.contestant_list);
        mAddContestant = (RelativeLayout) findViewById(R.id.add_contestant);
        mAddContestant.setOnClickListener(this);

        mCotestantName = (EditText) findViewById(R.id.contestant_name);
        mContestantPhone = (EditText) findViewById(R.id.contestant_phone);
        mContestantRemark = (EditText) findViewById(R.id.remark);
        mResult = new ArrayList<Contestant>();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.right_btn:
                if (mIsRun) {
                    break;
                }
                mIsRun = true;

                // An empty phone field means nothing new to add, so the current list is returned
                // as is without checking the other fields.
                if ("".equals(mContestantPhone.getText().toString().trim())) {
                    mIsRun = false;
                    mHandler.sendEmptyMessage(0);

                } else {

                    //提交时，如果姓名，手机号，备注信息不为空，则也作为被推荐人插入数组内
                    if (!"".equals(mCotestantName.getText().toString().trim()) && !"".equals(mContestantPhone.getText().toString().trim())
                            && !"".equals(mContestantRemark.getText().toString().trim())) {

                        // All three fields are filled and the number passes the format check, so
                        // it is checked remotely; true makes a successful check add the entry and
                        // then close the screen.
                        if (AccountValidatorUtil.isMobile(mContestantPhone.getText().toString().trim())) {
                            checkUserVIP(true);

                        } else {
                            mIsRun = false;
                            Toast.makeText(this, getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else {

                        mIsRun = false;
                        Toast.makeText(this, getResources().getString(R.string.empty_hint), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;

            case R.id.add_contestant:

                if (mIsRun) {
                    break;
                }
                mIsRun = true;

                // Adding needs all three fields; any blank one shows the empty hint and clears the
                // guard so the user can retry.
                if ("".equals(mCotestantName.getText().toString().trim()) || "".equals(mContestantPhone.getText().toString().trim())
                        || "".equals(mContestantRemark.getText().toString().trim())) {
                    mIsRun = false;
                    Toast.makeText(this, getResources().getString(R.string.empty_hint), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                if (!AccountValidatorUtil.isMobile(mContestantPhone.getText().toString().trim())) {
                    mIsRun = false;
                    Toast.makeText(this, getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // Passing false keeps the screen open: on success the entry is added and the rows
                // rebuilt.
                checkUserVIP(false);
                break;
        }
    }

    /**
     * Checks the typed mobile number with the backend before adding the typed entry to mResult.
     * Returns without a request, clearing the guard, when the phone field is empty or the number
     * is already in the list. isExitThisActivity chooses between closing the screen with the
     * result and refreshing the rows after a successful add.
     */
    private void checkUserVIP(final boolean isExitThisActivity) {
        final String memberPhoneNum = mContestantPhone.getText().toString().trim();
        if (TextUtils.isEmpty(memberPhoneNum)) {
            mIsRun = false;
            return;
        }

        if (checkExistPhoneNum(memberPhoneNum)) {
            mIsRun = false;
            Toast.makeText(this, getResources().getString(R.string.repeated_phonenum), Toast.LENGTH_SHORT).show();
            return;
        }

        // JSONObject.quote escapes and wraps the number in quotes, so an input of 123 gives the
        // body {"data":{"mobileNo":"123"}}.
        final String requestBody = "{\"data\":{" + "\"mobileNo\":" + JSONObject.quote(memberPhoneNum) + "}" + "}";

        final String url = "https://app.backend.example/app/validateVip";
        // The JSON request argument is null; the body comes from the getBody override below and
        // the headers from RequestHelper.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Every response clears the guard first, whichever branch follows.
                mIsRun = false;
                int errCode = response.optInt("errorCode");
                JSONObject addressons = null;

                if (errCode == 9000) {

                    try {
                        // The data field is read as a string and parsed again; a parse failure
                        // leaves addressons null, so nothing is added.
                        addressons = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the errorStatu value E011 adds an entry; any other value under
                    // errorCode 9000 ends without a message. The entry is built from the input
                    // fields as they read when the response arrives.
                    if (addressons != null && addressons.optString("errorStatu").equals("E011")) {
                        mContestantList.setVisibility(View.VISIBLE);
                        Contestant vContestant = new Contestant();
                        vContestant.competitorName = mCotestantName.getText().toString().trim();
                        vContestant.mobileNo = mContestantPhone.getText().toString().trim();
                        vContestant.remark = mContestantRemark.getText().toString().trim();
                        mResult.add(vContestant);

                        if (isExitThisActivity) {
                            mHandler.sendEmptyMessage(0);

                        } else {
                            updateUIStatus();
                        }
                    }

                } else if (errCode == 9011) {
                    // token错误
                    checkLogonIn();

                } else { // 其他的Code均出现toast

                    // Any other code shows the server's errorMessage text and adds nothing.
                    String message = response.optString("errorMessage");
                    Toast.makeText(ContestantActivity.this, message, Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only release the guard; no message is shown and nothing
                // is added.
                mIsRun = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the prepared body as UTF-8; if encoding throws, null is returned in
                    // place of the body.
                    return requestBody.toString().getBytes("UTF-8");

                } catch (Exception uee) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(objectRequest);
    }

    /**
     * Linear scan of mResult comparing each stored number with the trimmed input by exact string
     * equality; true means the number is already listed.
     */
    private boolean checkExistPhoneNum(final String memberPhoneNum) {

        for (int index = 0; index < mResult.size(); index++) {
            Contestant item = mResult.get(index);
            if (item.mobileNo.equals(memberPhoneNum)) {
                return true;
            }
        }

        return false;
    }

    private void updateUIStatus() {

        // Rebuilds every row from mResult rather than appending, so deletions show too; with an
        // empty list the container is simply emptied.
        mContestantList.removeAllViews();
        for (int index = 0; index < mResult.size(); index++) {
            Contestant item = mResult.get(index);
            View listItem = LayoutInflater.from(this).inflate(R.layout.contestant_list_item, null);
            TextView name = (TextView) listItem.findViewById(R.id.contestant_name_tv);
            TextView phoneNumber = (TextView) listItem.findViewById(R.id.contestant_phone_tv);
            TextView remark = (TextView) listItem.findViewById(R.id.remark_tv);
            name.setText(item.competitorName);
            phoneNumber.setText(item.mobileNo);
            remark.setText(item.remark);
            // Both the row and its phone text carry the Contestant as a tag, so mOnClickListener
            // finds the tapped entry whichever of the two receives the click.
            phoneNumber.setTag(item);
            phoneNumber.setOnClickListener(mOnClickListener);
            listItem.setTag(item);
            listItem.setOnClickListener(mOnClickListener);

            mContestantList.addView(listItem);
            mContestantList.setVisibility(View.VISIBLE);
        }

        // Clearing the inputs after each rebuild empties the form once an entry has been added.
        mCotestantName.setText("");
        mContestantPhone.setText("");
        mContestantRemark.setText("");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // If all three fields are filled when a row is tapped, the typed entry is checked
            // first; an invalid number shows a hint and returns before the delete dialog.
            if (!"".equals(mCotestantName.getText().toString().trim()) && !"".equals(mContestantPhone.getText().toString()
                    .trim())
                    && !"".equals(mContestantRemark.getText().toString().trim())) {

                // 1.查看有没有填写选手信息
                if (!AccountValidatorUtil.isMobile(mContestantPhone.getText().toString().trim())) {
                    Toast.makeText(ContestantActivity.this, getResources().getString(R.string.notice_phone_number),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // 2.检查用户vip身份,更需要刷新UI
                checkUserVIP(false);
            }

            Contestant vContestant = (Contestant) v.getTag();
            if (vContestant != null) {

                // Confirming removes the tagged entry from mResult and rebuilds the rows;
                // cancelling only closes the dialog.
                mDeleteDialog = new AlertDialog.Builder(ContestantActivity.this)
                        .setTitle(getResources().getString(R.string.dialog_tips))
                        .setMessage(getResources().getString(R.string.delete_contestant))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener
                                () {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeleteDialog.dismiss();
                                mResult.remove(vContestant);
                                updateUIStatus();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeleteDialog.dismiss();
                            }
                        }).create();

                // The dialog is shown only while the activity is not finishing.
                if (!isFinishing() && !mDeleteDialog.isShowing()) {
                    mDeleteDialog.show();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so whenever extras exist mResult is replaced by the CONTESTANTS
        // list from the launching intent; rows are rebuilt only when that list is non-empty.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mResult = args.getParcelableArrayList("CONTESTANTS");
            if (mResult != null && mResult.size() > 0) {
                updateUIStatus();
            }
        }
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();

        // Reuses the check with false, so nothing closes; it returns at once when the phone field
        // is empty.
        checkUserVIP(false);
    }
}
