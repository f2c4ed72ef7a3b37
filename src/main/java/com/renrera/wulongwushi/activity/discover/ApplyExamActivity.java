/*
 * Collects an applicant's details for an exam claim form. A user-information request prefills
 * name, gender and phone, and an exam-level request shows its first level. Tapping one of the
 * three picture areas opens a photo picker; the chosen image is drawn into that area and its file
 * path is kept as the area's view tag. On submit, checkData validates in a fixed order, then a
 * Handler uploads the three tagged files one at a time, stepping mOrderIndex and collecting the
 * returned picType values, and the last upload calls submitData. mLockedBack and mIsRun block back
 * navigation and repeat submits until restoreStatus clears them.
 */
package com.renrera.wulongwushi.activity.discover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.renrera.wulongwushi.entity.UserInfo;
import com.renrera.wulongwushi.entity.discover.ExamLevel;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.AccountValidatorUtil;
import com.renrera.wulongwushi.utils.FileUtil;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.PermissionUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报名认领考级
 */

public class ApplyExamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefixed to Volley error messages in toasts, so each failure message starts with this
     * activity's tag.
     */
    private final String TAG = "ApplyExamActivity";

    /**
     * Request code for opening ExamLevelActivity; onActivityResult matches it before copying the
     * returned LEVEL_NAME into the level label.
     */
    private final int REQUEST_EXAM_LEVEL = 10;

    //布局小组件
    private TextView mTitleView;
    private LinearLayout mSelectGrade;
    private TextView mExamLevelTV;
    private EditText mRealNameET;
    private RadioGroup mGenderGroup;
    private EditText mCardNoET;
    private EditText mPhoneNoET;

    /**
     * The three picture areas carry no tag until a picture is loaded into them; afterwards the tag
     * holds the picked file's path, which checkData tests for null and the upload chain reads.
     */
    private LinearLayout mIDCardPositiveArea;
    private LinearLayout mIDCardNegativeArea;
    private RelativeLayout mEvidenceArea;
    private TextView mSubmitBtn;


    //锁定返回按钮
    private boolean mLockedBack = false;

    /**
     * Stays -1 when no extras arrive; it is then sent as the string "-1" in the level and apply
     * requests.
     */
    private long mExamId = -1;
    //成功上传的图片用英文逗号分隔
    private String mIdentifyPictures = "";
    //认领人证言照片，只允许一张
    private String mClaimPicture = "";

    /**
     * Built once in initPopupWindow; however it is dismissed, its listener restores the window
     * alpha.
     */
    private PopupWindow mPopupWindow = null;

    /**
     * The area the user tapped last; the image-load callback writes into it, and
     * updateActiveViewStatus and the cancel action reset it to null.
     */
    private View mActiveView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_apply_exam);
        //设置返回按钮
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a submit is running, mLockedBack is true and the toolbar arrow does
                // nothing, matching onBackPressed.
                if (mLockedBack) {

                } else {
                    finish();
                }
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);

        //上个页面传递过来的数据
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // The same title is passed on to ExamDetailActivity after a successful apply.
            mTitleView.setText(data.getString("TITLE"));
            // getLong returns -1 when EXAM_ID is absent, keeping the field's initial value.
            mExamId = data.getLong("EXAM_ID", -1);
        }

        // Views must be bound before the two network loads below, because their response callbacks
        // write straight into mRealNameET, mGenderGroup, mPhoneNoET and mExamLevelTV.
        initView();

        initPopupWindow();

        loadUserInfo();

        loadExamLevel();
    }

    /**
     * 初始化页面上的widget
     */
    private void initView() {
        mSelectGrade = findViewById(R.id.select_grade);
        // The grade row uses its own listener, which opens the level picker, rather than this
        // activity's onClick switch.
        mSelectGrade.setOnClickListener(mExamLevelListener);

        mExamLevelTV = findViewById(R.id.exam_level);

        mRealNameET = findViewById(R.id.real_name);

        mGenderGroup = findViewById(R.id.gender);

        mCardNoET = findViewById(R.id.card_no);

        mPhoneNoET = findViewById(R.id.phone_no);

        mIDCardPositiveArea = findViewById(R.id.card_positive_area);
        // Clicks on the three picture areas go to onClick(View), which handles them by view id.
        mIDCardPositiveArea.setOnClickListener(this);

        mIDCardNegativeArea = findViewById(R.id.card_negative_area);
        mIDCardNegativeArea.setOnClickListener(this);

        mEvidenceArea = findViewById(R.id.evidence_area);
        mEvidenceArea.setOnClickListener(this);

        mSubmitBtn = findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(mSubmitBtnClickListener);

    }


    private void initPopupWindow() {
        //初始化弹出的窗体
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the popup's own width and height arguments set its size.
        View contentView = inflater.inflate(R.layout.pop_window_photo, null);

        TextView takePhotoBtn = contentView.findViewById(R.id.take_photo);
        takePhotoBtn.setOnClickListener(this);

        TextView choosePhotoBtn = contentView.findViewById(R.id.choose_photo);
        choosePhotoBtn.setOnClickListener(this);

        TextView cancelBtn = contentView.findViewById(R.id.cancel_action);
        cancelBtn.setOnClickListener(this);

        //第二步：创建PopupWindow
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is focusable (last constructor argument true) and touchable, so taps reach its
        // three buttons.
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);  //设置加载动画
        mPopupWindow.setTouchable(true);

        //第三步：添加相关监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from the cancel button, the choose button or an
                // outside tap, so the window never stays dimmed.
                restoreLayer();
            }
        });
    }

    /**
     * Sets the activity window's alpha back to 1 (fully opaque); the cancel and choose actions
     * also call it directly before dismissing.
     */
    private void restoreLayer() {
        WindowManager.LayoutParams lp = ApplyExamActivity.this.getWindow().getAttributes();
        lp.alpha = 1f;
        ApplyExamActivity.this.getWindow().setAttributes(lp);
    }

    private void loadUserInfo() {
        // The request object is null, so getBody below supplies the fixed payload and getHeaders
        // the shared headers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.exam-portal.example/app/userInformation",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errorCode = jsonObject.optInt("errorCode");
                // Only errorCode 9000 has its data parsed; 9011 goes to checkLogonIn, and any
                // other code toasts the server's errorMessage.
                if (errorCode == 9000) {
                    UserInfo userInfo = null;
                    try {
                        //优先读取Data部分
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        // A parse failure is caught and printed, leaving userInfo null;
                        // addDefaultValues then returns without touching the form.
                        userInfo = new Gson().fromJson(data.toString(), new TypeToken<UserInfo>() {
                        }.getType());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    addDefaultValues(userInfo);
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = jsonObject.optString("errorMessage");
                    Toast.makeText(ApplyExamActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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
                    // This endpoint always receives an empty data object, {"data":{}}.
                    String transferData = "{\"data\":{}}";
                    return transferData.getBytes("UTF-8");
                } catch (Exception ex) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private void loadExamLevel() {
        // examId is written as a quoted string, e.g. 42 becomes {"data":{"examId":"42"}}.
        String transferData = "{\"data\":{\"examId\":\"" + mExamId + "\"}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.exam-portal.example/app/examLevel",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errorCode = jsonObject.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject responseData = null;
                    List<ExamLevel> levels = null;
                    try {
                        responseData = new JSONObject(jsonObject.optString("data"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (responseData != null) {
                        JSONArray levelList = responseData.optJSONArray("examLevelList");
                        // A missing examLevelList becomes an empty array, so Gson parses "[]"
                        // instead of failing.
                        if (levelList == null) levelList = new JSONArray();
                        levels = new Gson().fromJson(levelList.toString(), new TypeToken<List<ExamLevel>>() {
                        }.getType());

                        // Only the first level's name is shown. With zero levels the label keeps
                        // its layout text, which checkData rejects if it is empty or equals
                        // please_select.
                        if (levels.size() > 0) {
                            //选择第一个
                            ExamLevel level = levels.get(0);
                            mExamLevelTV.setText(level.levelName);
                        }
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = jsonObject.optString("errorMessage");
                    Toast.makeText(ApplyExamActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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
                    return transferData.toString().getBytes("UTF-8");
                } catch (Exception ex) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Starts the whole submit flow: validation, then the chained picture uploads, then the form
     * post.
     */
    private View.OnClickListener mSubmitBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //检查数据是否正确
            boolean valid = checkData();

            // mIsRun stops a second tap from starting another upload chain while one is running;
            // restoreStatus clears it on every failure path and after the apply response.
            if (valid && !mIsRun) {
                mIsRun = true;
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mLoadingLayer.setVisibility(View.VISIBLE);
                // Locks both back paths until restoreStatus runs.
                mLockedBack = true;

                // Pictures are uploaded first because the form post needs the picType values they
                // return.
                uploadImages();
            }
        }
    };

    /**
     * 添加默认值
     *
     * @param userInfo
     */
    private void addDefaultValues(UserInfo userInfo) {
        // userInfo is null when the response data could not be parsed.
        if (userInfo == null) return;
        //真实姓名
        if (!TextUtils.isEmpty(userInfo.getRealName())) {
            mRealNameET.setText(userInfo.getRealName());
        }

        //性别
        if (!TextUtils.isEmpty(userInfo.getSex())) {
            // Compares each RadioButton's label with the sex string; with no exact match nothing
            // is checked, and checkData later requires a choice. Every child is cast to
            // RadioButton.
            for (int i = 0; i < mGenderGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) mGenderGroup.getChildAt(i);
                if (radioButton.getText().equals(userInfo.getSex())) {
                    mGenderGroup.check(radioButton.getId());
                    break;
                }
            }
        }

        //电话号码
        if (!TextUtils.isEmpty(userInfo.getMobileNo())) {
            mPhoneNoET.setText(userInfo.getMobileNo());
        }
    }

    @Override
    public void onBackPressed() {
        // An empty branch swallows the back press while a submit is locked.
        if (mLockedBack) {

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast. For example, an empty
     * name with a bad phone number reports only the name.
     */
    private boolean checkData() {
        boolean flag = true;
        if ("".equals(mRealNameET.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.real_name_hint), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (-1 == mGenderGroup.getCheckedRadioButtonId()) {
            Toast.makeText(this, getResources().getString(R.string.select_gender), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if ("".equals(mCardNoET.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.card_hint), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!AccountValidatorUtil.isIDCard(mCardNoET.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.check_id_card), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if ("".equals(mPhoneNoET.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.phone_hide), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!AccountValidatorUtil.isMobile(mPhoneNoET.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.notice_phone_number), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (mIDCardPositiveArea.getTag() == null) {
            Toast.makeText(this, getResources().getString(R.string.card_positive), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (mIDCardNegativeArea.getTag() == null) {
            Toast.makeText(this, getResources().getString(R.string.card_negative), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (mExamLevelTV.getText().toString().trim().equals(getResources().getString(R.string.please_select)) || "".equals(mExamLevelTV.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.notice_exam_level), Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (mEvidenceArea.getTag() == null) {
            Toast.makeText(this, getResources().getString(R.string.evidence_notice), Toast.LENGTH_SHORT).show();
            flag = false;
        }

        return flag;
    }

    private File phoneFile = null;     // 照片文件
    private Uri phoneUri = null;       // 照片URI路径

    /**
     * A new Handler is made for each submit; each empty message it receives starts the upload for
     * the current mOrderIndex.
     */
    private Handler mHandler = null;
    /**
     * Upload position: 0 is the front card, 1 the back card, 2 the evidence picture; -1 before any
     * submit.
     */
    private int mOrderIndex = -1;

    private void uploadImages() {
        //异步执行上传图片到服务器
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path = null;
                //正面照片、反面照片、认领人证言
                switch (mOrderIndex) {
                    case 0: {
                        path = (String) mIDCardPositiveArea.getTag();
                        break;
                    }
                    case 1: {
                        path = (String) mIDCardNegativeArea.getTag();
                        break;
                    }
                    case 2: {
                        path = (String) mEvidenceArea.getTag();
                        break;
                    }
                }
                // Each handled message sends one request; the next message is sent only from that
                // request's success callback.
                startLooper(path);
            }
        };

        // Clearing both results means a retry after a failure starts fresh instead of appending to
        // the previous run's list.
        mIdentifyPictures = "";
        mClaimPicture = "";
        mOrderIndex = 0;
        // Kicks off index 0; the message what value is not read.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Sends one file as a multipart body to the upload endpoint; the success callback either moves
     * to the next index or, at index 2, hands off to submitData.
     */
    private void startLooper(final String filePath) {
        //首先上传图片
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.exam-portal.example/app/picUpload",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // An empty picType ends the chain through restoreStatus, leaving the collected
                // values unsent.
                String picType = jsonObject.optString("picType");
                if (!"".equals(picType)) {
                    //开始接着上传图片
                    if (mOrderIndex == 2) {
                        //这里才是最后一个动作
                        mClaimPicture = picType;
                        //提交数据
                        submitData();
                    } else {
                        // Indexes 0 and 1 are joined with a comma, e.g. front "a" then back "b"
                        // gives "a,b".
                        if (mIdentifyPictures.equals("")) {
                            mIdentifyPictures = picType;
                        } else {
                            mIdentifyPictures = mIdentifyPictures + "," + picType;
                        }
                    }
                    // Advances only from 0 or 1, so the trace is 0 → 1 → 2 and no message follows
                    // index 2.
                    if (-1 != mOrderIndex && mOrderIndex < 2) {
                        mOrderIndex++;
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    //恢复继续触摸屏幕
                    restoreStatus();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //恢复继续触摸屏幕
                restoreStatus();
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = RequestHelper.getHead();
                // Adds the multipart Content-Type with the same boundary used in the body, plus
                // the session cookie stored under COOKIE.
                params.put("Charset", "UTF-8");
                params.put("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
                String cookiesSession = SharePreferenceUtil.getInstance().getString("COOKIE");
                params.put("Cookie", cookiesSession);

                return params;
            }

            @Override
            public byte[] getBody() {
                //boundary就是请求头和上传文件或者上传参数的分隔符
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Builds the part header: the boundary line, Content-Disposition naming the field
                // "file", Content-Type, then a blank line.
                StringBuffer sb = new StringBuffer();
                //第一行
                sb.append("--" + BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data;");
                sb.append("name=\"file\";");
                //获得图片名字
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                sb.append("filename=\"" + fileName + "\"" + "\r\n");

                //第二行
                sb.append("Content-Type: ");
                //获取图片格式
                String imgType = fileName.substring(fileName.indexOf(".") + 1, fileName.length());
                // The image subtype is the text after the first dot of the file name, e.g. "b.jpg"
                // gives "image/jpg".
                sb.append("image/" + imgType + "\r\n");
                //第三行
                sb.append("\r\n");

                try {
                    // The body order is header bytes, raw file bytes, then CRLF. An IOException is
                    // only printed, so the request is still sent with whatever was written.
                    bos.write(sb.toString().getBytes("utf-8"));
                    //第四行输入文件的内容
                    bos.write(FileUtil.getBytes(filePath));
                    //我这里把这里的\r\n认为是第五行
                    bos.write("\r\n".getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //为了区分输入文本的内容的结束，在最后加一个分隔符
                String endStr = "--" + BOUNDARY + "--" + "\r\n";
                try {
                    // The closing boundary carries a trailing "--", which marks the end of the
                    // multipart body.
                    bos.write(endStr.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Logs the whole body as text, file bytes included.
                Log.v("UploadDemo", "---------data format-------------->\n" + bos.toString());

                return bos.toByteArray();
            }

            @Override
            public String getBodyContentType() {
                // Volley reads the body type from here, so it repeats the boundary from
                // getHeaders.
                return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
            }

            // The boundary separates the parts; per the multipart format it must not appear inside
            // the file bytes.
            private String BOUNDARY = "----ExampleFormBoundary";
            private String MULTIPART_FORM_DATA = "multipart/form-data";
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; a cancelled level picker leaves the label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EXAM_LEVEL: {
                    mExamLevelTV.setText(data.getStringExtra("LEVEL_NAME"));
                    break;
                }
            }
        }
    }

    /**
     * Hides and removes every child of the tapped area, then adds one center-cropped ImageView
     * with the picture. LinearLayout and RelativeLayout are handled separately because the areas
     * are of those two types. It then clears mActiveView, so a later load cannot draw into this
     * area.
     */
    private void updateActiveViewStatus(Drawable drawable) {
        if (mActiveView instanceof LinearLayout) {
            int count = ((LinearLayout) mActiveView).getChildCount();
            for (int i = 0; i < count; i++) {
                ((LinearLayout) mActiveView).getChildAt(i).setVisibility(View.GONE);
            }
            ((LinearLayout) mActiveView).removeAllViews();
            ImageView iv = new ImageView(ApplyExamActivity.this);
            iv.setImageDrawable(drawable);
            //居中裁剪显示
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((LinearLayout) mActiveView).addView(iv);
        } else if (mActiveView instanceof RelativeLayout) {
            int count = ((RelativeLayout) mActiveView).getChildCount();
            for (int i = 0; i < count; i++) {
                ((RelativeLayout) mActiveView).getChildAt(i).setVisibility(View.GONE);
            }
            ((RelativeLayout) mActiveView).removeAllViews();
            ImageView iv = new ImageView(ApplyExamActivity.this);
            iv.setImageDrawable(drawable);
            //居中裁剪显示
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((RelativeLayout) mActiveView).addView(iv);
        }
        mActiveView = null;
    }

    /**
     * 提交用户报名数据
     */
    private void submitData() {
        // Either value empty means an upload gave no picType, so the page is only unlocked and
        // nothing is posted.
        if (mIdentifyPictures.equals("") || mClaimPicture.equals("")) {
            //图片上传失败
            //恢复继续触摸屏幕
            restoreStatus();
        } else {
            //获取真实姓名
            String realName = mRealNameET.getText().toString().trim();
            //获取性别
            int genderNo = mGenderGroup.getCheckedRadioButtonId();
            // Looks up the checked button by its id; its label text becomes the sex value.
            RadioButton selectedGender = (RadioButton) findViewById(genderNo);
            String sex = selectedGender.getText().toString().trim();
            //获取证件号码
            String identifyNo = mCardNoET.getText().toString().trim();
            //获取电话号码
            String mobileNo = mPhoneNoET.getText().toString().trim();
            //获取考级级别
            String examLevel = mExamLevelTV.getText().toString().trim();

            //创建JSON请求，输入的文本需转义
            String transferData = "{\"data\":{\"examId\":\"" + mExamId + "\",\"realName\":" + JSONObject.quote(realName) + ",\"sex\":" + JSONObject.quote(sex) + ",\"identifyNo\":" + JSONObject.quote(identifyNo) + ",\"mobileNo\":" + JSONObject.quote(mobileNo) + ",\"examLevel\":" + JSONObject.quote(examLevel) + ",\"identifyPicture\":\"" + mIdentifyPictures + "\",\"claimPicture\":\"" + mClaimPicture + "\"}}";
            // The typed fields go through JSONObject.quote, so quotes and backslashes in them are
            // escaped; examId and the two picture values are inserted between plain quotes.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://app.exam-portal.example/app/examApply",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    //恢复继续触摸屏幕
                    restoreStatus();

                    // restoreStatus has already run above, so the page is unlocked whatever this
                    // response holds.
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == 9000) {
                        JSONObject responseData = null;
                        try {
                            responseData = new JSONObject(jsonObject.optString("data"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (responseData != null) {
                            // The data object carries its own errorCode; only the value E0012
                            // opens the detail page with the same TITLE and EXAM_ID, sends the
                            // refresh broadcast and finishes. Any other value leaves the form
                            // open.
                            String applyState = responseData.optString("errorCode");
                            if (applyState.equals("E0012")) {
                                //跳转到考级详情
                                Intent intentDetail = new Intent(ApplyExamActivity.this, ExamDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("TITLE", mTitleView.getText().toString().trim());
                                bundle.putLong("EXAM_ID", mExamId);
                                intentDetail.putExtras(bundle);
                                startActivity(intentDetail);
                                //通知刷新
                                sendRefreshBroadcast();

                                // Finishing removes the form from the back stack, so Back from the
                                // detail page does not return to it.
                                finish();
                            }
                        }
                    } else if (errorCode == 9011) {
                        checkLogonIn();
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        Toast.makeText(ApplyExamActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //恢复继续触摸屏幕
                    restoreStatus();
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
                        return transferData.toString().getBytes("UTF-8");
                    } catch (Exception ex) {
                        return null;
                    }
                }
            };
            WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * Set when the upload chain starts and cleared by restoreStatus; the submit listener checks
     * it.
     */
    private boolean mIsRun = false;

    /**
     * 重置页面
     */
    private void restoreStatus() {
        // Unlocks back navigation, hides the loading layer and allows the next submit; every
        // failure path and the apply response call it.
        mLockedBack = false;
        mLoadingLayer.setVisibility(View.GONE);
        mIsRun = false;
    }

    /**
     * Opens the level picker with the exam id and the level text now shown; onActivityResult
     * receives the result under REQUEST_EXAM_LEVEL.
     */
    private View.OnClickListener mExamLevelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //跳转查看考级级别的页面
            Intent intent = new Intent(ApplyExamActivity.this, ExamLevelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("EXAM_ID", mExamId);
            bundle.putString("LEVEL_NAME", mExamLevelTV.getText().toString().trim());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_EXAM_LEVEL);
        }
    };


    @Override
    public void onClick(View view) {
        // Handles the popup's three buttons and the three picture areas by view id.
        switch (view.getId()) {
            case R.id.cancel_action: {
                //恢复父窗体的透明度
                restoreLayer();
                // Forgets the tapped area so no later image load writes into it.
                mActiveView = null;

                mPopupWindow.dismiss();
                break;
            }
            case R.id.choose_photo: {
                restoreLayer();
                // A picker limited to one photo, with no camera tile and no preview.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setPreviewEnabled(false)
                        .start(ApplyExamActivity.this);

                mPopupWindow.dismiss();
                break;
            }
            case R.id.take_photo: {
                // Asks for CAMERA with request code 11 only when it is not granted yet.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //在Activity中申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                }
                break;
            }
            case R.id.card_positive_area:
            case R.id.card_negative_area:
            case R.id.evidence_area: {
                // Remembers which of the three areas was tapped; the load callback below writes
                // the path and image into it.
                mActiveView = view;
                // The picker launch and the result handling run inside the callback passed to
                // PermissionUtils.requestCamaraPermission, with one photo and the camera tile
                // shown.
                PermissionUtils.requestCamaraPermission(ApplyExamActivity.this, () -> {
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .start(ApplyExamActivity.this);
                    //根据照片的路径，显示用户选择的图像
                    handleImageSelected(() -> {
                        // Only the first selected path is used, matching the one-photo limit.
                        List<String> photos = getPhoto_pick_selected_images();
                        if (photos != null && photos.size() > 0) {
                            File file = new File(photos.get(0));
                            Uri photoUri = Uri.fromFile(file); //从图库中选择
                            // Memory and disk caching are skipped, so picking a file again always
                            // loads its current contents.
                            if (photoUri != null && !"".equals(photoUri.toString().trim())) {
                                //加载选中的图片
                                GlideUtils.with(ApplyExamActivity.this).load(photoUri)
                                        .skipMemoryCache(true) //跳过内存缓存
                                        .diskCacheStrategy(DiskCacheStrategy.NONE) //跳过磁盘缓存
                                        .thumbnail(1.0f) //创建一个原始缩略图
                                        .error(R.mipmap.sign_in_head_portrait_selected).into((resource, bitmap) -> {
                                    // mActiveView is null after cancel or after an earlier load
                                    // into an area; the picture is then neither tagged nor shown.
                                    if (mActiveView != null) {
                                        // The tag is set before updateActiveViewStatus, because
                                        // that method resets mActiveView to null.
                                        mActiveView.setTag(file.getPath());
                                        updateActiveViewStatus(resource);
                                    }
                                });
                            }
                        }
                    });
                });
                break;
            }
            default:

        }
    }

    @Override
    protected void loadPageData() {
        // Reloads user info and exam levels. The submitData call posts only when both picture
        // values are filled; otherwise it just unlocks the page through restoreStatus.
        super.loadPageData();
        //重新调用获取用户的流程
        loadUserInfo();
        loadExamLevel();
        submitData();
    }
}
