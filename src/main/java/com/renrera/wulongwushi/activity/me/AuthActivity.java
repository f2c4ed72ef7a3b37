/*
 * Runs a role-qualification screen where the user supplies two ID-card photos and one proof photo,
 * then submits or revokes an application through Volley requests. Tapping a picture area stores it
 * as mActiveView and opens a popup to take or pick a photo; onActivityResult draws the chosen
 * image into that area and stores the file path as its tag. Submitting checks the three tags, then
 * uploads the files one at a time through a Handler stepped by mOrderIndex (0, 1, 2), collecting
 * the returned identifiers and calling submitData after the third. For roles already applied for,
 * checkAuthData fetches the application, draws the server pictures and status row, and records
 * qualificationId for cancelAuthData. mIsRun, mLockedBack and the loading layer are set when an
 * action starts and cleared through restoreStatus.
 */
package com.renrera.wulongwushi.activity.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.renrera.wulongwushi.entity.PictureInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.FileUtil;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the three picture areas and the three popup items through onClick; the submit
 * button has its own listener, mSubmitBtnClickListener.
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each area's tag stays null until the user picks or shoots a photo for it, and then holds
     * that local file path; checkData and the upload handler read these tags.
     */
    private LinearLayout mEvidenceArea;             // 事业证明图像容器
    private LinearLayout mIDCardPositiveArea;       // 身份证正面
    private LinearLayout mIDCardNegativeArea;       // 身份证反面
    private PopupWindow mPopupWindow;
    private TextView mTitleView;                    // 标题
    private TextView mSubmitBtn;                    // 提交按钮
    /**
     * Picture area waiting for a photo; it is set when an area is tapped and cleared when the
     * image is drawn or the popup is cancelled, so a later result does not land in the wrong area.
     */
    private View mActiveView;
    private final String TAG = AuthActivity.class.getSimpleName();
    /**
     * Camera output file and its Uri are created in openCamera before the capture intent starts,
     * because the camera result branch of onActivityResult reads them back.
     */
    private File phoneFile;
    private Uri phoneUri;
    /**
     * While true, both the toolbar arrow and the back key are ignored, so the screen cannot close
     * during a submit or revoke request.
     */
    private boolean mLockedBack = false;                    //  锁定返回动作
    /**
     * -1 means no role was passed; submitData and checkAuthData then return without sending
     * anything.
     */
    private int roleId = -1;
    /**
     * Filled from the status response in checkAuthData; while it is -1, cancelAuthData only resets
     * the busy flags.
     */
    private int qualificationId = -1;

    private String roleName = "";                         // 角色名称
    private String roleStatus= "";

    /**
     * Built during upload, e.g. identifiers "p0" then "p1" become "p0,p1"; the third upload's
     * identifier goes to mClaimPicture instead.
     */
    private String mIdentifyPictures = "";                  // 身份证图片地址（逗号间隔）
    private String mClaimPicture = "";                      // 论文资质证明文件


    // 已上传的图片信息
    private List<PictureInfo> mListPicIdCard;
    private List<PictureInfo> mListPicClaim;

    // 顺序上传图片

    private Handler mHandler;                               // 顺序调用函数
    /**
     * Upload step read by the handler: 0 is the positive ID side, 1 the negative side, 2 the proof
     * picture.
     */
    private int mOrderIndex = -1;
    private LinearLayout llStatus;
    private ImageView icon;
    private TextView tvRegisterTime;
    private TextView tvRegisterStatus;
    /**
     * Set when a revoke request gets errorCode 9011, so that loadPageData repeats cancelAuthData
     * instead of submitting.
     */
    private boolean isCancel  = false;//是否点击取消认证

    /**
     * Once the user taps a picture area, onResume and loadPageData stop reloading server pictures,
     * so photos picked locally are not covered by the old ones.
     */
    private boolean  mChangeByUser = false ;  //是否用户更改了图片

    /**
     * Guards the submit button against a second tap while an upload, submit or revoke is running.
     */
    private boolean mIsRun = false;                         // 是否正在执行提交或撤销


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_auth);

        // 初始化一些默认值
        this.mListPicIdCard = new ArrayList<>();
        this.mListPicClaim  = new ArrayList<>();
        // The starting intent must carry extras with the role id, name and status keys;
        // getExtras() returning null would end onCreate here.
        roleId = getIntent().getExtras().getInt("key_auth_roleid");
        roleName =  getIntent().getExtras().getString("key_auth_NAME");
        roleStatus =getIntent().getExtras().getString("key_auth_status");

        // 初始化标题
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation arrow obeys the same lock as onBackPressed.
                if(!mLockedBack)
                    finish();
            }
        });
        mTitleView = (TextView)mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(roleName);

        initView();
        initPopupWindow();//初始化拍照弹窗
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        icon= (ImageView) findViewById(R.id.img);
        tvRegisterTime = (TextView) findViewById(R.id.tv_register_time);
        tvRegisterStatus= (TextView) findViewById(R.id.tv_register_status);
        // roleStatus must not be null, since equals is called on it here and in onResume; the
        // status row is shown only when the role has already been applied for.
        if (roleStatus.equals(getString(R.string.not_apply))){  //未认证
            llStatus.setVisibility(View.GONE);
        }else {
            llStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 更新认证状态

        if(!roleStatus.equals(getString(R.string.not_apply))){   // 已认证
            // Returning from the camera or picker also runs onResume; skipping the refresh after a
            // user tap keeps the freshly chosen pictures on screen.
            if (!mChangeByUser){
                checkAuthData();
            }
        }

    }

    /**
     * 初始化整个界面组件
     *
     */
    private void initView() {
        mIDCardPositiveArea = (LinearLayout)findViewById(R.id.card_positive_area);
        mIDCardPositiveArea.setOnClickListener(this);
        mIDCardNegativeArea = (LinearLayout)findViewById(R.id.card_negative_area);
        mIDCardNegativeArea.setOnClickListener(this);
        mEvidenceArea = (LinearLayout)findViewById(R.id.evidence_area);
        mEvidenceArea.setOnClickListener(this);
        mSubmitBtn = (TextView)findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(mSubmitBtnClickListener);

        // For an existing application the button starts in revoke mode; checkAuthData later sets
        // the final text from the status.
        if(!roleStatus.equals(getString(R.string.not_apply))){
            mSubmitBtn.setText(R.string.revocate_certification);
        }
    }

    /**
     * 初始化拍照弹窗
     *
     */
    private void initPopupWindow() {
        View rootView = LayoutInflater.from(AuthActivity.this).inflate(R.layout.pop_window_photo,  null);
        TextView takePhoto = (TextView)rootView.findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);
        TextView choosePhoto = (TextView)rootView.findViewById(R.id.choose_photo);
        choosePhoto.setOnClickListener(this);
        TextView cancel = (TextView)rootView.findViewById(R.id.cancel_action);
        cancel.setOnClickListener(this);
        // Passing true makes the popup focusable, so touches outside it and the back key dismiss
        // it.
        mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setTouchable(true);
        // Any dismissal, including a tap outside, undoes the dimming set in onClick.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 修改背景透明度
                restoreLayer();
            }
        });
    }

    /**
     * 恢复Layer视图的亮度
     *
     */
    private void restoreLayer() {
        // Resets window alpha to fully opaque, undoing the 0.4 applied when the popup opens.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while mLockedBack is set, leaving the loading layer up until
        // restoreStatus runs.
        if(!mLockedBack) {
            super.onBackPressed();
        }
    }
    /**
     * 提交按钮
     *
     */
    private View.OnClickListener mSubmitBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mIsRun is cleared again by checkData on failure or by restoreStatus after a request.
            if (mIsRun) return;
            mIsRun = true;
            // IF the button display "Submit"
            if (mSubmitBtn.getText().toString().contains(getString(R.string.submit))) {
                if (checkData()) {
                    // SHOW the loading view
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mLoadingLayer.setVisibility(View.VISIBLE);
                    // Locks back navigation until a request path calls restoreStatus.
                    mLockedBack = true;
                    uploadImages();
                }
            } else if (mSubmitBtn.getText().equals(AuthActivity.this.getString(R.string.revocate_certification))) { // CANCEL
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mLoadingLayer.setVisibility(View.VISIBLE);
                mLockedBack = true;
                // REVOCATE
                cancelAuthData();
            }
        }
    };

    /**
     * 检查输入数据是否存在相关标签 有且表示是选过照片了 才能进入下一步
     */
    private boolean checkData(){
        // Tags are set only by onActivityResult, not by pictures loaded from the server, so an
        // existing application still needs all three photos chosen again before it can be
        // resubmitted.
        if (mIDCardPositiveArea.getTag() == null) {

            // Wording depends on roleStatus: a failed status asks to redo the photo, a not-applied
            // status shows the plain prompt, any other status asks for an update.
            if(roleStatus.contains("失败")){
                Toast.makeText(this,"请重新" + getResources().getString(R.string.card_positive), Toast.LENGTH_SHORT).show();
            }else if(roleStatus.contains(getString(R.string.not_apply))){
                Toast.makeText(this,getResources().getString(R.string.card_positive), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"请更新" + getResources().getString(R.string.card_positive), Toast.LENGTH_SHORT).show();
            }
            // Each failed check releases the busy flag, since no request will call restoreStatus.
            mIsRun = false;
            return false;
        }
        if (mIDCardNegativeArea.getTag() == null) {
            if(roleStatus.contains("失败")){
                Toast.makeText(this,"请重新" + getResources().getString(R.string.card_negative), Toast.LENGTH_SHORT).show();
            }else if(roleStatus.contains(getString(R.string.not_apply))){
                Toast.makeText(this,getResources().getString(R.string.card_negative), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"请更新" + getResources().getString(R.string.card_negative), Toast.LENGTH_SHORT).show();
            }
            mIsRun = false;
            return false;
        }
        if (mEvidenceArea.getTag() == null) {
            if(roleStatus.contains("失败")){
                Toast.makeText(this,"请重新" + getString(R.string.upload_certification), Toast.LENGTH_SHORT).show();
            }else if(roleStatus.contains(getString(R.string.not_apply))){
                Toast.makeText(this,getString(R.string.upload_certification), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"请更新" + getString(R.string.upload_certification), Toast.LENGTH_SHORT).show();
            }
            mIsRun = false;
            return false;
        }
        return true;
    }

    /**
     * 上传图片
     *
     */
    private void uploadImages() {
        // The handler is bound to the UI thread's looper; each empty message makes it read
        // mOrderIndex and upload the path stored in the matching area's tag.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String filePath = null;
                super.handleMessage(msg);
                // mOrderIndex outside 0 to 2 leaves filePath null.
                switch(mOrderIndex){
                    case 0:
                        filePath = (String)mIDCardPositiveArea.getTag();
                        break;
                    case 1:
                        filePath = (String)mIDCardNegativeArea.getTag();
                        break;
                    case 2:
                        filePath = (String)mEvidenceArea.getTag();
                        break;
                    default:
                        break;
                }
                startLooper(filePath);
            }
        };
        // Clearing the joined identifiers lets a retried submit start from an empty list.
        mIdentifyPictures = "";
        mOrderIndex = 0;
        // Starts step 0; later steps are queued from the upload response.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 上传照片
     *
     * @param filePath 图片路径
     */
    private void startLooper(final String filePath) {
        // Posts a single file as a multipart body; the response's picType is the identifier kept
        // for the application.
        JsonObjectRequest targetRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/picUpload",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 存储mIdentifyPictures
                String  picType = response.optString("picType");
                // An empty picType stops the chain: the busy flags are reset and no further step
                // is queued.
                if(!"".equals(picType)){
                    // The third upload is the proof picture, so its identifier is kept separately
                    // and the application is submitted right away.
                    if(mOrderIndex == 2){
                        mClaimPicture = picType;
                        submitData();
                    }else{
                        // The first ID identifier is stored as-is and the second is appended after
                        // a comma.
                        if(mIdentifyPictures.equals("")){
                            mIdentifyPictures = picType;
                        }else{
                            mIdentifyPictures += ("," + picType);
                        }
                    }

                    // 准备下一个图片
                    if(-1 != mOrderIndex && mOrderIndex < 2 ){
                        // Only steps 0 and 1 queue the next message, so after step 2 the chain
                        // ends with the submitData call above.
                        mOrderIndex ++ ;
                        mHandler.sendEmptyMessage(0);
                    }
                }else{
                    // Reached when picType is missing or empty; flags are reset so the user can
                    // tap submit again.
                    restoreStatus();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
            }
        }) {
            // The same boundary string is used in the headers, in the body separators and in
            // getBodyContentType.
            private String BOUNDARY = "----FormBoundary";
            private String MULTIPART_FORM_DATA = "multipart/form-data";

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Common headers from RequestHelper, plus the stored cookie read from preferences
                // under "COOKIE".
                Map<String, String> headers = RequestHelper.getHead();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
                headers.put("Cookie", SharePreferenceUtil.getInstance().getString("COOKIE"));
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Body layout: an opening boundary line, a Content-Disposition line with the file
                // name, a Content-Type line, a blank line, the raw file bytes, CRLF, then the
                // closing boundary.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                StringBuffer strBuf = new StringBuffer();

                // FIRST LINE
                strBuf.append("--" + BOUNDARY).append("\r\n");
                // SECOND LINE
                strBuf.append("Content-Disposition: form-data;").append("name=\"file\";");
                // GET THE FILE NAME
                String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                // The file name is the text after the last slash, e.g. "/sdcard/DCIM/photo.jpg"
                // gives "photo.jpg".
                strBuf.append("filename=\"").append(name).append("\"").append("\r\n");
                // THE THRID LINE
                strBuf.append("Content-Type: ");
                // The image subtype is the text after the first dot of the file name, e.g.
                // "photo.jpg" gives "image/jpg".
                String filename = name.substring(name.indexOf(".") + 1, name.length());
                strBuf.append("image/").append(filename).append("\r\n");
                strBuf.append("\r\n");
                // If writing the header or reading the file throws, the stack trace is printed and
                // the closing boundary is still appended.
                try {
                    bos.write(strBuf.toString().getBytes("utf-8"));
                    bos.write(FileUtil.getBytes(filePath));
                    bos.write("\r\n".getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                strBuf = new StringBuffer();
                // Closing boundary ends with "--", marking the last part of the multipart body.
                strBuf.append("--" + BOUNDARY + "--\r\n");
                try {
                    bos.write(strBuf.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "---------data format-------------->\n" + bos.toString());
                return bos.toByteArray();
            }

            @Override
            public String getBodyContentType() {
                return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(targetRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        // 2017 is the request code used by openCamera; the photo is already written to phoneFile
        // through EXTRA_OUTPUT.
        if(resultCode == RESULT_OK && requestCode == 2017) {
            // Asks the media scanner to index the new photo at phoneUri.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this.phoneUri));
            if(phoneFile != null) {
                GlideUtils.with(this).load(phoneUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(1)
                        // 出错显示的图片
                        .error(R.mipmap.sign_in_head_portrait_selected)
                        // 加载
                        .into((drawable, bitmap) -> {
                            // mActiveView may have been cleared when the popup was cancelled, in
                            // which case the loaded image is dropped and no tag is set.
                            if (mActiveView != null) {
                                // SET THE PATH
                                mActiveView.setTag(phoneFile.getPath());
                                updateActiveViewStatus(drawable);
                            }
                        });
            }
        } else if(resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            // Picker results return their paths in "SELECTED_PHOTOS"; an absent intent or empty
            // list leaves the area unchanged.
            List<String> photos = null;
            if (imageReturnIntent != null) {
                photos = imageReturnIntent.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null && photos.size() > 0) {
                // The picker is started with a photo count of 1, so only the first path is used.
                final File file = new File(photos.get(0));
                Uri uriSelected = Uri.fromFile(file);
                if(uriSelected != null && !"".equals(uriSelected.toString().trim())) {
                    GlideUtils.with(this).load(uriSelected).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(1)
                            // 出错显示的图片
                            .error(R.mipmap.sign_in_head_portrait_selected)
                            // 加载
                            .into((drawable, bitmap) -> {
                                if (mActiveView != null) {
                                    mActiveView.setTag(file.getPath());
                                    updateActiveViewStatus(drawable);
                                }
                            });
                }
            }
        }
    }

    /**
     * 修改Active视图状态
     *
     * @param resource
     */
    private void updateActiveViewStatus(Drawable resource) {
        // IF the view is instance of LinearLayout
        if(mActiveView instanceof LinearLayout) {
            // Replaces the area's placeholder children with one ImageView of the chosen photo, for
            // either layout type, then clears mActiveView so the next result needs a new tap.
            int count = ((LinearLayout)mActiveView).getChildCount();
            for(int index = 0; index < count; index++) {
                ((LinearLayout)mActiveView).getChildAt(index).setVisibility(View.GONE);
            }
            ((LinearLayout)mActiveView).removeAllViews();
            ImageView view = new ImageView(AuthActivity.this);
            view.setImageDrawable(resource);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((LinearLayout) mActiveView).addView(view);
        } else if(mActiveView instanceof RelativeLayout) {
            int count = ((RelativeLayout)mActiveView).getChildCount();
            for(int index = 0; index < count; index++) {
                ((RelativeLayout)mActiveView).getChildAt(index).setVisibility(View.GONE);
            }
            ((RelativeLayout)mActiveView).removeAllViews();
            ImageView view = new ImageView(AuthActivity.this);
            view.setImageDrawable(resource);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((RelativeLayout) mActiveView).addView(view);
        }
        // RESET
        mActiveView = null;
    }

    /**
     * 提交操作
     *
     */
    private void submitData() {
        // Returns without a request until both ID identifiers and the proof identifier exist and
        // roleId is set; loadPageData relies on this to skip when nothing was uploaded.
        if("".equals(mIdentifyPictures.trim())||"".equals(mClaimPicture.trim())||-1 == roleId){
            return;
        }

        // Body is built by string concatenation, e.g. roleId 5 with "p0,p1" and "c0" gives
        // {"data":{"roleId":"5","identifyPic":"p0,p1","claimPic":"c0"}}.
        final String requestBody = "{\"data\":{\"roleId\":\"" + roleId + "\",\"identifyPic\":\"" +mIdentifyPictures + "\",\"claimPic\":\""
                + mClaimPicture + "\"}" + "}";
        JsonObjectRequest targetRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/qualificationApply", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Flags are reset before the errorCode is examined, so every response to
                        // this request ends the busy state.
                        restoreStatus();
                        int errorCode = response.optInt("errorCode");
                        if(errorCode == 9000) {
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The data field is parsed as a JSON string; success needs both the
                            // outer errorCode 9000 and the inner errorCode "E0012".
                            if(dataObject != null && dataObject.optString("errorCode").equals("E0012")) {
                                //成功
                                mSubmitBtn.setText(R.string.revocate_certification);

                                // The status row shows the local submit time until checkAuthData
                                // replaces it with the server's date.
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                tvRegisterTime.setText(df.format(new Date(System.currentTimeMillis())));
                                llStatus.setVisibility(View.VISIBLE);
                                Toast.makeText(AuthActivity.this,getResources().getString(R.string.success_certification), Toast.LENGTH_SHORT).show();

                                // Switching roleStatus to the checking string makes checkAuthData
                                // draw the in-review style and keeps onResume refreshing.
                                roleStatus = getResources().getString(R.string.checking);
                                checkAuthData();

                            }

                        } else if(errorCode == 9011) {

                            // errorCode 9011 is passed to checkLogonIn; a later loadPageData call
                            // runs submitData again with the identifiers already collected.
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(AuthActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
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
        WuLongWuShiApplication.getInstance().getRequestQueue().add(targetRequest);

    }

    /**
     * 检查资格
     *
     */
    private void checkAuthData() {
        // Skipped when no role id was passed.
        if(-1 == roleId) return;
        // For roleId 5 the body is {"data":{"roleId":"5"}}.
        final String requestBody = "{\"data\":{\"roleId\":\"" + roleId +"\"}" + "}";
        JsonObjectRequest targetRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/qualification", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // This request also clears the busy flags, so a refresh after submit ends
                        // the loading state too.
                        restoreStatus();
                        int errorCode = response.optInt("errorCode");
                        if(errorCode == 9000) {
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // SET THE ID

                            if(dataObject != null) {


                                //请求认证的id
                                String temp = dataObject.optString("qualificationId");
                                // qualificationId must come back as a decimal integer string;
                                // Integer.valueOf throws NumberFormatException on an empty or
                                // non-numeric value.
                                qualificationId = Integer.valueOf(temp);
                                // 请求日期
                                String dateString = dataObject.optString("date");
                                tvRegisterTime.setText(dateString);
                                // UPDATE THE IMAGES
                                JSONArray piclist = dataObject.optJSONArray("identifyPictureList");
                                // A missing picture list is treated as empty, so Gson yields an
                                // empty list and nothing is drawn.
                                if (piclist == null) piclist = new JSONArray();
                                Gson gson = new Gson();
                                mListPicIdCard = gson.fromJson(piclist.toString(), new TypeToken<List<PictureInfo>>() {}.getType());

                                // 论文证明
                                piclist = dataObject.optJSONArray("claimPictureList");
                                if (piclist == null) piclist = new JSONArray();
                                mListPicClaim = new Gson().fromJson(piclist.toString(), new TypeToken<List<PictureInfo>>() {}.getType());

                                // Server order decides placement: entry 0 goes to the negative
                                // side, entry 1 to the positive side, and any further entries are
                                // ignored.
                                for(int i = 0; i < mListPicIdCard.size(); i++ ) {
                                    // 设置反面图片
                                    if (i == 0) {
                                        updateLLPic(mListPicIdCard.get(i).spicPath,mIDCardNegativeArea);

                                    } else if(i == 1) { // 设置正面图片
                                        updateLLPic(mListPicIdCard.get(i).spicPath,mIDCardPositiveArea);

                                    }
                                }

                                // Only the first proof picture is shown.
                                for(int i = 0; i < mListPicClaim.size(); i++ ) {
                                    // 设置证明图片
                                    if (i == 0) {
                                        updateLLPic(mListPicClaim.get(i).spicPath,mEvidenceArea);

                                    }
                                    }


                                // The status text chooses the style: one containing "失败" shows the
                                // server remark in red and offers resubmission, the checking
                                // status offers revocation, anything else counts as approved.
                                if(roleStatus.contains("失败")){
                                    //失败

                                    icon.setImageResource(R.mipmap.help_normal);
                                    tvRegisterTime.setText(dataObject.optString("remark"));
                                    tvRegisterTime.setTextColor(getResources().getColor(R.color.red));
                                    tvRegisterStatus.setVisibility(View.INVISIBLE);
                                    mSubmitBtn.setText(getResources().getString(R.string.submit));

                                }else if(roleStatus.contains(getString(R.string.checking))){//认证中
                                    icon.setImageResource(R.mipmap.circle_normal);
                                    tvRegisterTime.setTextColor(getResources().getColor(R.color.yellow_gold));
                                    tvRegisterStatus.setTextColor(getResources().getColor(R.color.yellow_gold));
                                    tvRegisterStatus.setVisibility(View.VISIBLE);
                                    mSubmitBtn.setText(getResources().getString(R.string.revocate_certification));

                                }else {//认证通过
                                    // For an approved role the time field shows the server's level
                                    // value instead of a date.
                                    icon.setImageResource(R.mipmap.circle_normal);
                                    String dataLenvel = dataObject.optString("level");
                                    tvRegisterTime.setText(dataLenvel);
                                    tvRegisterTime.setTextColor(getResources().getColor(R.color.green));
                                    tvRegisterStatus.setText(getResources().getString(R.string.already_approve));
                                    tvRegisterStatus.setTextColor(getResources().getColor(R.color.green));
                                    tvRegisterStatus.setVisibility(View.VISIBLE);
                                    mSubmitBtn.setText(getResources().getString(R.string.update_info_and_submit));


                                }

                            }
                        } else if(errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(AuthActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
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
                } catch (Exception uee) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(targetRequest);
    }

    /**
     * @param identifyPic   认证图片Path
     * @param parentView    父视图
     *
     */
    private void updateLLPic(final String identifyPic,final View parentView) {
        // A null path draws nothing. On load, the area's existing children are hidden rather than
        // removed and the new ImageView is appended; the parent must be a LinearLayout for the
        // casts.
        if(identifyPic != null) {
            GlideUtils.with(this).load(identifyPic).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)

                    .thumbnail(1)
                    // 出错显示的图片
                    .error(R.mipmap.sign_in_head_portrait_selected)
                    // 加载
                    .into((drawable, bitmap) -> {
                        // Unlike updateActiveViewStatus, this does not set a tag, so server
                        // pictures do not satisfy checkData.
                        int count = ((LinearLayout)parentView).getChildCount();
                        for(int index = 0; index < count; index++) {
                            ((LinearLayout)parentView).getChildAt(index).setVisibility(View.GONE);
                        }
                        ImageView view = new ImageView(AuthActivity.this);
                        view.setImageDrawable(drawable);
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ((LinearLayout) parentView).addView(view);
                    });
        }
    }

    /**
     * 取消认证
     *
     */
    private void cancelAuthData() {
        // With no qualification id loaded there is nothing to revoke, so only the loading state is
        // undone.
        if(-1 == qualificationId) { restoreStatus(); return; }
        final String requestBody = "{\"data\":{\"qualificationId\":\"" + qualificationId + "\"}" + "}";
        JsonObjectRequest targetRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/qualificationCancel", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        restoreStatus();
                        int errorCode = response.optInt("errorCode");
                        if(errorCode == 9000) {
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Revocation counts as done only for errorCode 9000 with an inner
                            // errorCode "E0012", after which the screen closes.
                            if(dataObject != null && dataObject.optString("errorCode").equals("E0012")) {
                                Toast.makeText(AuthActivity.this,getResources().getString(R.string.cancel_certification), Toast.LENGTH_SHORT).show();
                                mSubmitBtn.setText(R.string.submit);

                                // The screen closes after revocation, so the reset button text is
                                // not seen here.
                                finish();

                            }
                        } else if(errorCode == 9011) {
                            // Marks the pending revoke so loadPageData retries cancelAuthData
                            // rather than submitData.
                            isCancel = true;
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(AuthActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                restoreStatus();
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
                } catch (Exception uee) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(targetRequest);
    }

    /**
     * 恢复标志
     *
     */
    private void restoreStatus() {
        // Ends any running action: re-enables the submit button and back navigation and hides the
        // loading layer.
        mIsRun = false;
        mLockedBack = false;
        mLoadingLayer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Picture areas open the photo popup; popup items cancel, pick from the gallery or start
        // the camera.
        switch (v.getId()) {
            case R.id.card_negative_area:
            case R.id.card_positive_area:
            case R.id.evidence_area:
                // From here on onResume no longer reloads server pictures over the user's choice.
                mChangeByUser = true; // 用户点击了某个地方
                mActiveView = v;
                // Hide input method
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims the activity window to 0.4 while the popup is open; restoreLayer sets it
                // back to 1.
                params.alpha = 0.4f;
                getWindow().setAttributes(params);
                mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.cancel_action:
                restoreLayer();
                // Clearing the target makes any later result be ignored by the null checks in
                // onActivityResult.
                mActiveView = null;
                mPopupWindow.dismiss();
                break;
            case R.id.choose_photo:
                restoreLayer();
                // The picker returns one photo with no camera option and no preview; its result
                // reaches onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setPreviewEnabled(false).start(this);
                mPopupWindow.dismiss();
                break;
            case R.id.take_photo:
                // Without camera permission only the permission request (code 11) is sent;
                // openCamera runs on a tap when permission is already granted.
                if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},11);
                }else {
                    openCamera();
                }
                break;
        }
    }

    /**
     * 打开摄像头
     *
     */
    private void openCamera() {
        // Names the output file by the current time to the second inside FileUtil.getDICMPath(),
        // so each capture gets its own file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        // phoneFile and phoneUri are stored on the activity because onActivityResult reads them
        // when the camera returns.
        this.phoneFile = new File(FileUtil.getDICMPath(), formatter.format(curDate) + ".jpg");
        this.phoneUri = Uri.fromFile(this.phoneFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.phoneUri);
        // Request code 2017 is the one the camera branch of onActivityResult checks.
        startActivityForResult(intent, 2017);
        restoreLayer();
        mPopupWindow.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        // A pending revoke marked by isCancel is retried once and the flag is cleared first;
        // otherwise any collected upload identifiers are submitted and, for an existing
        // application the user has not edited, the status is reloaded.
        if(isCancel){
            isCancel = false;
            cancelAuthData();
        }else {
            // 提交之前的图片
            submitData();
            // 更新认证状态
            if(!roleStatus.equals(getString(R.string.not_apply))){   // 已认证
                if (!mChangeByUser){
                    checkAuthData();
                }
            }
        }
    }
}
