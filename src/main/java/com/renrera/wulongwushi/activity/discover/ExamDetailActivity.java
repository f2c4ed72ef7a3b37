/*
 * Shows the details of a submitted exam application and lets the user withdraw it. onCreate reads
 * the title and exam id from the intent extras, binds the views and calls loadExamInfo.
 * loadExamInfo posts the exam id and, on a 9000 errorCode, parses the data field into an ApplyInfo
 * and hands it to updateViewData. updateViewData either fills the screen or, when the record or
 * its picture lists are missing, switches to ApplyExamActivity. The submit button runs
 * cancelApply, guarded by the shared mInProcess flag, and a matching cancel response broadcasts a
 * refresh and closes the screen.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.renrera.wulongwushi.entity.discover.ApplyInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class ExamDetailActivity extends BaseActivity {
    private final String TAG = "ExamDetailActivity";

    /**
     * Stays -1 when the intent carries no extras or no EXAM_ID; it is still sent to the server as
     * the string "-1" and passed on to ApplyExamActivity.
     */
    private long mExamId = -1;

    private TextView mTitleView;
    private TextView mSuccessTimeTV;
    private TextView mRealName;
    private TextView mGender;
    private TextView mCardNo;
    private TextView mPhoneNo;
    private LinearLayout mCardPositiveArea;
    private LinearLayout mCardNegativeArea;
    private TextView mExamLevel;
    private RelativeLayout mEvidenceArea;
    private TextView mSubmitBtn;

    /**
     * Set only by loadExamInfo's Gson parse, so it is null until the first response arrives;
     * cancelApply refuses to run while it is null.
     */
    private ApplyInfo mApplyInfo = null;

    /**
     * Set by the submit click and cleared on every outcome of cancelApply (the early return, any
     * response, a network error), so repeated taps while a cancel request is pending are ignored.
     */
    private boolean mInProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolBarContentView(R.layout.activity_exam_detail);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        // Both extras are read only if a bundle exists; the title set here is later copied into
        // the intent for ApplyExamActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitleView.setText(bundle.getString("TITLE"));
            mExamId = bundle.getLong("EXAM_ID", -1);
        }

        mSuccessTimeTV = (TextView) findViewById(R.id.success_time_tv);
        mRealName = (TextView) findViewById(R.id.real_name);
        mGender = (TextView) findViewById(R.id.gender_tv);
        mCardNo = (TextView) findViewById(R.id.card_no);
        mPhoneNo = (TextView) findViewById(R.id.phone_no);
        mCardPositiveArea = (LinearLayout) findViewById(R.id.card_positive_area);
        mCardNegativeArea = (LinearLayout) findViewById(R.id.card_negative_area);
        mExamLevel = (TextView) findViewById(R.id.exam_level);
        mEvidenceArea = (RelativeLayout) findViewById(R.id.evidence_area);
        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
        // Runs after every view is bound, because the response may call updateViewData, which
        // writes to those fields.
        loadExamInfo();
    }

    /**
     * Fills the screen from mApplyInfo, or redirects to the apply screen when there is no complete
     * record to show.
     */
    private void updateViewData() {
        // A null record or a null picture list counts as no application: the evidence image and
        // submit button are hidden, ApplyExamActivity is started with the same TITLE and EXAM_ID,
        // and this activity finishes so Back does not return to an empty detail page.
        if (mApplyInfo == null || mApplyInfo.claimPictureList == null || mApplyInfo.identifyPictureList == null) {
            mEvidenceArea.getChildAt(0).setVisibility(View.GONE);
            mSubmitBtn.setVisibility(View.GONE);
            Intent intent = new Intent(this, ApplyExamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", mTitleView.getText().toString());
            bundle.putLong("EXAM_ID", mExamId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
        // The apply_time string resource takes createTime as its format argument.
        String text = getResources().getString(R.string.apply_time, mApplyInfo.createTime);
        mSuccessTimeTV.setText(text);
        mRealName.setText(mApplyInfo.realName);
        mGender.setText(mApplyInfo.sex);
        mCardNo.setText(mApplyInfo.identifyNo);
        mPhoneNo.setText(mApplyInfo.mobileNo);
        // Every ImageView child of the front-side area gets the first identify picture and any
        // other child is hidden; this loop relies on identifyPictureList holding at least one
        // entry, and the back-side loop below needs two.
        for (int i = 0; i < mCardPositiveArea.getChildCount(); i++) {
            final View view = mCardPositiveArea.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
                // Fresh LinearLayout params that match the parent replace the layout's own size so
                // the picture fills the area; the params type has to match the LinearLayout
                // parent.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                // The callback sets the loaded drawable itself and applies CENTER_CROP, so the
                // image fills the view and is cropped rather than shrunk to fit.
                GlideUtils.with(this)
                        .load(mApplyInfo.identifyPictureList.get(0).spicPath)
                        .skipMemoryCache(false)
                        //磁盘缓存选项
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(1)
                        //错误时显示的图片
                        .error(R.mipmap.sign_in_head_portrait_selected)
                        .into((drawable, bitmap) -> {
                            ((ImageView) view).setImageDrawable(drawable);
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        });
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // Same as the front-side loop, but loads the second identify picture.
        for (int i = 0; i < mCardNegativeArea.getChildCount(); i++) {
            final View view = mCardNegativeArea.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                GlideUtils.with(this)
                        .load(mApplyInfo.identifyPictureList.get(1).spicPath)
                        .skipMemoryCache(false)
                        //磁盘缓存选项
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(1)
                        //错误时显示的图片
                        .error(R.mipmap.sign_in_head_portrait_selected)
                        .into((drawable, bitmap) -> {
                            ((ImageView) view).setImageDrawable(drawable);
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        });
            } else {
                view.setVisibility(View.GONE);
            }
        }
        mExamLevel.setText(mApplyInfo.examLevel);

        // The evidence area's first child is cast to ImageView in the callback, so the layout must
        // put an ImageView there; it shows the first claim picture.
        final View view = mEvidenceArea.getChildAt(0);
        view.setVisibility(View.VISIBLE);
        // RelativeLayout params here because the evidence area is a RelativeLayout.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        GlideUtils.with(this)
                .load(mApplyInfo.claimPictureList.get(0).spicPath)
                .skipMemoryCache(false)
                //磁盘缓存选项
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(1)
                //错误时显示的图片
                .error(R.mipmap.sign_in_head_portrait_selected)
                .into((drawable, bitmap) -> {
                    ((ImageView) view).setImageDrawable(drawable);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                });

        // The cancel button is shown and wired only once a complete record has been displayed.
        mSubmitBtn.setVisibility(View.VISIBLE);
        mSubmitBtn.setOnClickListener(mCancelApplyListener);
    }

    /**
     * Test-and-set on mInProcess: the first tap sets it and goes on, and any tap before it is
     * cleared returns at once.
     */
    private View.OnClickListener mCancelApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mInProcess) {
                mInProcess = true;
            } else {
                return;
            }
            cancelApply();
        }
    };

    /**
     * Posts the examinee id to the cancel endpoint; mInProcess is reset on the null-record exit,
     * on every response and on a network error.
     */
    private void cancelApply() {
        if (mApplyInfo == null) {
            mInProcess = false;
            return;
        }

        // Built by concatenation, so examineeId 77 gives {"data":{"examineeId":"77"}}, with the
        // value quoted as a string.
        final String body = "{\"data\":{\"examineeId\":\"" + mApplyInfo.examineeId + "\"}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/examCancel", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before the errorCode checks so every response path re-enables
                        // the button, including a 9000 whose inner code is not E0012.
                        mInProcess = false;
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            JSONObject data = null;
                            try {
                                // The data field is parsed as a JSON object in its own right; if
                                // it does not parse, data stays null and nothing happens.
                                data = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only this inner errorCode ends the screen: a toast, a refresh
                            // broadcast, then finish. Any other inner code leaves the page as it
                            // is with no message.
                            if (data != null && data.optString("errorCode").equals("E0012")) {
                                String showMsg = getResources().getString(R.string.cancel_apply_success);
                                Toast.makeText(ExamDetailActivity.this, showMsg, Toast.LENGTH_SHORT).show();
                                sendRefreshBroadcast();
                                finish();
                            }
                        } else if (errorCode == 9011) {
                            // 9011 is handed to the base class's checkLogonIn instead of showing a
                            // message.
                            checkLogonIn();
                        } else {
                            // Any other code shows the server's errorMessage as a toast; optString
                            // yields an empty string when it is missing.
                            String showMsg = response.optString("errorMessage");
                            Toast.makeText(ExamDetailActivity.this, showMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mInProcess = false;
                    }
                }) {
            // Both requests in this class take their headers from RequestHelper.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            // The request is built with a null JSON body, so this override supplies the hand-built
            // string as UTF-8 bytes; returning null sends no body.
            @Override
            public byte[] getBody() {
                try {
                    return body.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Requests the application record for mExamId; a non-null parsed result goes to
     * updateViewData, which either fills the page or switches to the apply screen.
     */
    private void loadExamInfo() {
        final String body = "{\"data\":{\"examId\":\"" + mExamId + "\"}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/examineeInfo", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            String dataStr = response.optString("data");
                            Gson gson = new Gson();
                            // Gson returns null for an empty data string, and in that case the
                            // view update is skipped.
                            mApplyInfo = gson.fromJson(dataStr, ApplyInfo.class);
                            if (mApplyInfo != null) {
                                updateViewData();
                            }
                        }
                        else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String showMsg = response.optString("errorMessage");
                            Toast.makeText(ExamDetailActivity.this, showMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                    return body.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Reloads the record whenever the base class triggers its page reload hook.
     */
    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadExamInfo();
    }
}
