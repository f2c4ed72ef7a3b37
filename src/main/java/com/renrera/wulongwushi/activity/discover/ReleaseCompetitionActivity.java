/*
 * Lets a user enter a competition by picking a video from the media store, saving its first frame
 * as a cover image and choosing contestants in ContestantActivity, then uploading it all.
 * Submission runs as a chain: onClick checks the network and the form and may ask for confirmation
 * when not on Wi-Fi, rightButtonClick shows the progress layer and locks navigation, getUploadSign
 * fetches a signature, uploadOpus publishes the video and cover, and the listener reports progress
 * and then calls submitOpusData with the returned video id. The mIsRun flag and the inherited
 * mLockedBack flag are set when a submission starts and are cleared by restoreStatus on failure or
 * once the final response arrives. restoreStatus also undoes the window dimming that getUploadSign
 * applies.
 */
package com.renrera.wulongwushi.activity.discover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.entity.discover.Contestant;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.FileUtil;
import com.renrera.wulongwushi.utils.NetworkUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCompetitionActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "ReleaseCompetitionActivity";
    /**
     * Request codes that route onActivityResult: 44 for the system video picker and 45 for the
     * contestant list.
     */
    private final int SYSTEM_VOIDE_CODE = 44;
    private final int REQUEST_CONTESTANT_CODE = 45;
    /**
     * File system path of the picked video and of the JPEG cover written from its first frame;
     * checkData refuses to submit unless both are non-blank.
     */
    private String mOpusPath = null;
    private String mCoverPath = null;
    private TextView mTitleView;
    private TextView mRightBtn;
    private TextView mVideoInfo, mContestantNames, mCompetitionTitle;
    private String mCompetitionId = null;
    private ImageView mUploadVideo;
    private LinearLayout mSelectContestant;
    private EditText mTeamRealName, mOpusDesc;
    /**
     * Contestants returned by ContestantActivity; passed back to it when the picker is reopened,
     * and serialized with Gson into the apply request.
     */
    private ArrayList<Contestant> mContestants;
    private AlertDialog mNoWifiDialog = null;
    private ProgressBar mProgressBar;
    private TextView mPercent;
    /**
     * Guards against a second submission while one is in flight; only restoreStatus sets it back
     * to false.
     */
    private boolean mIsRun = false;

    /**
     * 上传进度监听接口
     */
    private TXUGCPublishTypeDef.ITXVideoPublishListener mOpusUploadListener = new TXUGCPublishTypeDef.ITXVideoPublishListener() {
        public void onPublishProgress(long uploaded, long total) {
            // rightButtonClick sets the max to 0, so a max of 0 marks the first progress callback
            // of this upload; switching it to 100 lets the percentage below be shown directly.
            if (mProgressBar.getMax() == 0) {
                mProgressBar.setMax(100);
                System.out.println("Bright---u--->"+uploaded+"---t---->"+total);
            }
            // Float arithmetic avoids long overflow and integer truncation before scaling, e.g.
            // uploaded 512 of total 2048 gives 512 * 100.0 / 2048 = 25.0, shown as 25%.
            int percent = (int) (uploaded * 100.0F / total);
            System.out.println("Bright----percent-->"+percent);
            mProgressBar.setProgress(percent);
            mPercent.setText(getResources().getString(R.string.video_upload)+percent+"%");
        }

        /**
         * 上传发布回调
         */
        public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
            // Swaps the loading layer back from the percentage panel to the plain spinner while
            // the form data is posted.
            for (int i = 0; i < mLoadingLayer.getChildCount(); i++) {
                View v = mLoadingLayer.getChildAt(i);
                if (v instanceof LinearLayout) {
                    v.setVisibility(View.GONE);
                } else if (v instanceof ProgressBar) {
                    v.setVisibility(View.VISIBLE);
                }
            }
            // An empty video id is handled inside submitOpusData, which resets the page instead of
            // posting.
            submitOpusData(result.videoId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_release_competition);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // mLockedBack is true while a submission runs, so the navigation arrow does
                // nothing until restoreStatus clears it.
                if (!mLockedBack) {
                    finish();
                }
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.submit_opus));
        mRightBtn = (TextView) mToolBar.findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getResources().getString(R.string.ok));
        mRightBtn.setOnClickListener(this);
        mSelectContestant = (LinearLayout) findViewById(R.id.select_contestant);
        mContestantNames = (TextView) findViewById(R.id.names);
        mSelectContestant.setOnClickListener(this);
        mUploadVideo = (ImageView) findViewById(R.id.upload_video);
        mUploadVideo.setOnClickListener(this);
        mVideoInfo = (TextView) findViewById(R.id.video_info);
        mTeamRealName = (EditText) findViewById(R.id.real_name);
        mOpusDesc = (EditText) findViewById(R.id.opus_desc);
        mCompetitionTitle = (TextView) findViewById(R.id.competition_title);
        // Without these extras mCompetitionId stays null, and checkData then rejects every
        // submission with the data error toast.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mCompetitionId = b.getString("COMPETITION_ID", "");
            if (!TextUtils.isEmpty(b.getString("COMPETITION_TITLE"))) {
                mCompetitionTitle.setText(b.getString("COMPETITION_TITLE"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // The order is fixed: connectivity first, then form validation, then the Wi-Fi
                // check, so the confirmation dialog only appears for a complete form.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkData()) {
                    if (!NetworkUtil.isWifi(this)) {
                        // The dialog is built once and reused; its positive button continues
                        // through the same rightButtonClick path used on Wi-Fi.
                        if (mNoWifiDialog == null) {
                            mNoWifiDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_tips)).setMessage(getResources().getString(R.string.no_wifi_upload)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mNoWifiDialog.dismiss();
                                    rightButtonClick();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    mNoWifiDialog.dismiss();
                                }
                            }).create();
                        }
                        // Skips showing the dialog when the activity is closing or the dialog is
                        // already up.
                        if (!isFinishing() && !mNoWifiDialog.isShowing()) {
                            mNoWifiDialog.show();
                        }
                    } else {
                        rightButtonClick();
                    }
                }
                break;
            case R.id.select_contestant:
                // Both pickers are blocked during a submission so the contestants and video cannot
                // change mid-upload.
                if (!mLockedBack) {
                    Intent intent = new Intent(this, ContestantActivity.class);
                    if (mContestants != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("CONTESTANTS", mContestants);
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, REQUEST_CONTESTANT_CODE);
                }
                break;
            case R.id.upload_video:
                if (!mLockedBack) {
                    // The picked item comes back in onActivityResult under SYSTEM_VOIDE_CODE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SYSTEM_VOIDE_CODE);
                }
                break;
        }
    }

    private void rightButtonClick() {
        if (!mIsRun) {
            mIsRun = true;
            // Hides the keyboard and drops focus so the overlay is not partly covered and text
            // fields stop taking input.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getCurrentFocus().clearFocus();
            }
            // The loading layer holds a LinearLayout percentage panel and a bare ProgressBar; this
            // shows the panel and caches its progress bar and text, which the upload listener
            // later writes to.
            for (int i = 0; i < mLoadingLayer.getChildCount(); i++) {
                View v = mLoadingLayer.getChildAt(i);
                if (v instanceof LinearLayout) {
                    v.setVisibility(View.VISIBLE);
                    mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                    mPercent = (TextView) v.findViewById(R.id.percent_str);
                } else if (v instanceof ProgressBar) {
                    v.setVisibility(View.GONE);
                }
            }
            mPercent.setText(getResources().getString(R.string.video_upload)+"0%");
            // A max of 0 is the marker the listener checks on its first progress callback.
            mProgressBar.setMax(0);
            mProgressBar.setProgress(0);
            mLoadingLayer.setVisibility(View.VISIBLE);
            // Back is locked before the first network call so the user cannot leave while requests
            // are pending.
            mLockedBack = true;
            //获得签名
            getUploadSign();
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast; whitespace-only
     * text counts as empty, and at least one contestant is needed for the result to be true.
     */
    private boolean checkData() {
        boolean result = false;
        if (mCompetitionId == null || "".equals(mCompetitionId.trim())) {
            Toast.makeText(this, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        } else if ("".equals(mTeamRealName.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.name_it), Toast.LENGTH_SHORT).show();
        } else if ("".equals(mOpusDesc.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.opus_desc_hint), Toast.LENGTH_SHORT).show();
        } else if (mOpusPath == null || mCoverPath == null || "".equals(mOpusPath.trim()) || "".equals(mCoverPath.trim())) {
            Toast.makeText(this, getResources().getString(R.string.opus_notice), Toast.LENGTH_SHORT).show();
        } else if (mContestants == null || mContestants.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.contestant_notice), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled picker leaves the earlier selection
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CONTESTANT_CODE) {
            mContestants = data.getExtras().getParcelableArrayList("CONTESTANTS");
            updateUIStatus();
        } else if (resultCode == RESULT_OK && requestCode == SYSTEM_VOIDE_CODE) {
            Uri selectedVideo = data.getData();
            // 视频类型判断
            if (selectedVideo.toString().toLowerCase().contains("video")) {
                // The DATA column gives the file path, and DURATION is the length in milliseconds,
                // later formatted by FileUtil.getTime.
                String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                mOpusPath = cursor.getString(columnIndex);

                columnIndex = cursor.getColumnIndex(filePathColumn[1]);
                int videoDuration = cursor.getInt(columnIndex);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mOpusPath);
                // A null frame means no usable video; the path is cleared so checkData fails until
                // another video is picked.
                Bitmap bitmap = mmr.getFrameAtTime(0);//取第一帧的数据
                if (bitmap == null) {
                    mOpusPath = null;
                    cursor.close();
                    Toast.makeText(this, "请选择视频上传！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cover always uses the same file name, so each pick replaces the previous
                // cover; an old file is deleted first, otherwise the folder is created if missing.
                File myCaptureFile = new File(Environment.getExternalStorageDirectory(), "/WuLongWuShi/OpusCover.jpg");
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                } else {
                    try {
                        File myCapturePath = new File(Environment.getExternalStorageDirectory(), "/WuLongWuShi/");
                        if (!myCapturePath.exists()) {
                            myCapturePath.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The saved cover is a third of the frame on each side, e.g. 1920x1080 becomes
                // 640x360, while the on-screen preview keeps the full-size frame.
                Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);
                try {
                    FileOutputStream out = new FileOutputStream(myCaptureFile);
                    b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even if writing failed, because exceptions above are only printed.
                mCoverPath = myCaptureFile.getPath();
                mUploadVideo.setImageBitmap(bitmap);
                mUploadVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mVideoInfo.setVisibility(View.VISIBLE);
                mVideoInfo.setText(FileUtil.getTime(videoDuration));
                cursor.close();
            } else {
                Toast.makeText(this, "请选择视频上传！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back is ignored while a submission is in progress, matching the toolbar arrow.
        if (!mLockedBack) {
            super.onBackPressed();
        }
    }

    /**
     * The single reset point for every failure path and for the final apply response: it unlocks
     * navigation, hides the overlay, allows a new submission and undims the window.
     */
    private void restoreStatus() {
        mLockedBack = false;
        mLoadingLayer.setVisibility(View.GONE);
        mIsRun = false;
        restoreLayer();
    }

    /**
     * 恢复Window图层
     */
    private void restoreLayer() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1F;
        getWindow().setAttributes(lp);
    }

    /**
     * 更新页面状态
     */
    private void updateUIStatus() {
        // Joins names with "、", e.g. A, B and C become "A、B、C"; an empty list sets empty text.
        if (mContestants != null) {
            String names = "";
            for (int i = 0; i < mContestants.size(); i++) {
                if ("".equals(names)) {
                    names = mContestants.get(i).competitorName;
                } else {
                    names += "、" + mContestants.get(i).competitorName;
                }
            }
            mContestantNames.setText(names);
        }
    }

    /**
     * 获得上传签名
     */
    private void getUploadSign() {
        // Dims the window to 0.4 alpha for the whole submission; restoreLayer sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/uploadSign", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only 9000 goes on to read "data", which is itself a JSON string and is parsed a
                // second time; 9011 hands off to the inherited checkLogonIn, and any other code
                // resets the page and shows the server's errorMessage.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (obj != null) {
                        String sign = obj.optString("sign");
                        // A blank signature ends the attempt here, since the upload cannot start
                        // without it.
                        if (sign == null || "".equals(sign.trim())) {
                            restoreStatus();
                        } else {
                            //拿到签名之后，上传
                            uploadOpus(sign);
                        }
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    restoreStatus();
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(ReleaseCompetitionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
                ToastUtil.getInstance().showMessage("ReleaseCompetitionActivity" + error.getMessage());
            }
        }) {
            //设置 Headers
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            // The body is a fixed wrapper with an empty data object, sent in place of the null
            // request object given to the constructor.
            public byte[] getBody() {
                byte[] bt = null;
                try {
                    bt = "{\"data\":{}}".toString().getBytes("UTF-8");
                } catch (Exception e2) {
                }
                return bt;
            }
        };
        mQueue.add(postRequest);
    }


    /**
     * 上传作品
     */
    private void uploadOpus(String sign) {
        // A new publisher is made for each attempt; progress and completion are reported to
        // mOpusUploadListener.
        TXUGCPublish mVideoPublish = new TXUGCPublish(this, "uploader@mail.example");
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = sign;//上传视频签名
        param.videoPath = mOpusPath;
        param.coverPath = mCoverPath;
        mVideoPublish.publishVideo(param);
        mVideoPublish.setListener(mOpusUploadListener);
    }

    /***
     * 提交作品数据
     */
    private void submitOpusData(String videoId) {
        // An empty id means the upload produced no video id, so the page is reset and nothing is
        // posted.
        if (TextUtils.isEmpty(videoId)) {
            restoreStatus();
            return;
        }
        // Contestants go through Gson and are parsed back into a JSONArray so they nest in the
        // payload as an array rather than as a quoted string.
        String vCompetitorList = new Gson().toJson(mContestants);
        JSONObject dataField = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(vCompetitorList);
            dataField.put("teamName", mTeamRealName.getText().toString().trim());
            dataField.put("teamDesc", mOpusDesc.getText().toString().trim());
            dataField.put("competitionId", mCompetitionId);
            dataField.put("competitorList", jsonArray);
            dataField.put("fileId", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final body shape: {"data":{"teamName", "teamDesc", "competitionId", "competitorList",
        // "fileId"}}.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("data", dataField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = dataJson.toString();
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/competitionApply", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The page is reset before the reply is inspected, so any answer unlocks the form;
                // it closes with a success toast only for errorCode 9000 whose nested data carries
                // errorCode "E0012".
                restoreStatus();
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (obj != null) {
                        if (obj.optString("errorCode").equals("E0012")) {
                            Toast.makeText(ReleaseCompetitionActivity.this, getResources().getString(R.string.apply_success), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(ReleaseCompetitionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
                ToastUtil.getInstance().showMessage("ReleaseCompetitionActivity" + error.getMessage());
            }
        }) {
            //设置 Headers
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            // Sends the prebuilt JSON captured in requestBody as UTF-8 bytes.
            public byte[] getBody() {
                byte[] bt = null;
                try {
                    bt = requestBody.toString().getBytes("UTF-8");
                } catch (Exception e2) {
                }
                return bt;
            }
        };
        mQueue.add(postRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        if (checkData()) {
            getUploadSign();
        } else {
            restoreStatus();
        }
    }
}
