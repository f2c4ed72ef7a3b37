/*
 * Lets the user compose and publish a post to a chosen circle, with text, up to nine photos and a
 * city and district looked up from the device location. Tapping release runs checkData, then
 * doFocus, then uploadImages, which compresses the photos on a background thread and hands back to
 * the main thread. startStack then uploads the photos one at a time, and each response chains the
 * next upload through mHandler until submitData posts the final JSON. mSelectPhotos,
 * mStackPosition and mImageIDs are shared by these steps. mIsRun and mLockedBack block a second
 * submit, and block back navigation, until restoreStatus clears them.
 */
package com.renrera.wulongwushi.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.renrera.wulongwushi.control.listener.RecyclerItemClickListener;
import com.renrera.wulongwushi.customize.PhotoAdapter;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.BitmapUtils;
import com.renrera.wulongwushi.utils.FileUtil;
import com.renrera.wulongwushi.utils.PermissionUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

/**
 * description:发布新闻
 */
public class ReleaseNewsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Prefixed to every network error toast in this class.
     */
    private final String TAG = "ReleaseNewsActivity";

    /**
     * Both views are looked up inside the toolbar in onCreate; the right button is the release
     * trigger handled in onClick.
     */
    private TextView mRightBtn, mTitleView;

    private RecyclerView mRecyclerView;

    /**
     * One list instance is shared with PhotoAdapter. Picker results replace its contents, camera
     * shots are appended, and uploadImages swaps in compressed paths. startStack reads it by
     * mStackPosition.
     */
    private ArrayList<String> mSelectPhotos = new ArrayList<>();

    /**
     * Wraps mSelectPhotos, so in-place list changes show up once notifyDataSetChanged is called.
     */
    private PhotoAdapter mPhotoAdapter;

    // 选择的圈子名称
    private String mQuanZiValue;

    /**
     * Tapping this row opens SelectChannelActivity for result code 10.
     */
    private LinearLayout mSelectQuanZi;

    private TextView mQuanZiTV;

    // 输入框
    private EditText mContextView;

    /**
     * Built once in initView and reused. Its take, choose and cancel buttons all route to onClick.
     */
    private PopupWindow mPopupWindow = null;

    // 圈子id
    private int mQuanZiId = -1;

    // 城市，区县
    private String mCurrentCity = "", mCurrentDistrict = "";

    // 上传图片后返回的id，逗号分隔
    private String mImageIDs = "";

    /**
     * The setup order matters: the popup and adapter are created before any location or intent
     * handling. locationManager must be assigned before checkLocationPermission runs, because that
     * method dereferences it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_release_news);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches onBackPressed: while an upload or submit holds mLockedBack, the toolbar
                // arrow does nothing.
                if (!mLockedBack) {
                    finish();
                }
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.release_news));
        mRightBtn = (TextView) mToolBar.findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getResources().getString(R.string.release));
        mRightBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Photos are laid out in three vertical staggered columns.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Taps go through mOnItemClickListener, which asks for storage and camera permission
        // before addPic.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mOnItemClickListener));

        mSelectQuanZi = (LinearLayout) findViewById(R.id.select_quanzi);
        mSelectQuanZi.setOnClickListener(this);
        mQuanZiTV = (TextView) findViewById(R.id.quanzi_value);
        mContextView = (EditText) findViewById(R.id.msg_tv);

        // initData wraps the same mSelectPhotos instance that later code mutates, so the grid
        // always reflects that list.
        initView();
        initData();

        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The rationale dialog only appears when either location permission is missing. With both
        // already granted, the location lookup is started directly.
        if (ContextCompat.checkSelfPermission(ReleaseNewsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ReleaseNewsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Tapping cancel leaves mCurrentCity and mCurrentDistrict as empty strings, and
            // submitData then sends them empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("权限请求提示");
            builder.setMessage("发布可能需要您的精确地址信息，您是否同意APP获取您的定位权限？");
            builder.setPositiveButton("同意", (di, i) -> {
                di.dismiss();
                checkLocationPermission();
            });

            builder.setNegativeButton("取消", (di, i) -> {
                di.dismiss();
            });
            builder.show();
        } else {
            checkLocationPermission();
        }

        // 根据传递过来的数据：id，圈子名称  进行初始值设置
        Bundle bundle = getIntent().getExtras();
        // Extras preset the circle, for example when opened from a circle page. Bundle.getInt
        // returns 0 when "circleId" is absent, not -1.
        if (bundle != null) {
            mQuanZiValue = bundle.getString("circleName");
            mQuanZiTV.setText(mQuanZiValue);
            mQuanZiId = bundle.getInt("circleId");
        }
    }

    // 检查获取位置权限
    private void checkLocationPermission() {
        // The network provider's last fix is tried first, and GPS only if that gave null. If
        // either permission is missing, both are requested with code 12, and
        // onRequestPermissionsResult handles the reply.
        if (ContextCompat.checkSelfPermission(ReleaseNewsActivity.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ReleaseNewsActivity.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            String provider = null;
            Location location = null;
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
                location = locationManager.getLastKnownLocation(provider);
            }

            if (location == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
                location = locationManager.getLastKnownLocation(provider);
            }
            // location can still be null here, either because no provider is enabled or because
            // there is no cached fix; getLocationInfo then does nothing.
            getLocationInfo(location);
        } else {
            ActivityCompat.requestPermissions(ReleaseNewsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
        }
    }

    /**
     * Reverse-geocodes the fix with a Volley GET and stores the city and district for submitData.
     * The request is asynchronous, so if release is tapped before the reply arrives, the empty
     * defaults are sent.
     */
    private void getLocationInfo(Location location) {
        if (location == null) {
            return;
        }
        // 通过百度接口获取经纬度对应的城市和区县
        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getCurrentURL(location), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only status 0 is read; any other status leaves the previous city and district
                // untouched.
                if (response.optInt("status") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    JSONObject addressComponent = result.optJSONObject("addressComponent");
                    mCurrentCity = addressComponent.optString("city");
                    mCurrentDistrict = addressComponent.optString("district");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A lookup failure only shows a toast and does not block publishing.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    // 获取请求url
    private String getCurrentURL(Location location) {
        // Latitude comes before longitude, comma-joined; for example 39.9 and 116.4 give
        // location=39.9,116.4. JSON output is requested with pois=0.
        return "https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=" + location.getLatitude() + "," + location.getLongitude() + "&output=json&pois=0";
    }

    /** 压缩并上传图片 */
    private void uploadImages() {
        // With no photos, mImageIDs stays empty and the post is submitted straight away.
        if (mSelectPhotos.isEmpty()) {
            submitData();
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("图片处理中");
            dialog.show();
            // Compression runs off the main thread. The dialog is dismissed from a main-looper
            // Handler once every file is processed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    // Outputs are named temp0, temp1 and so on by position, so a later attempt
                    // writes to the same names.
                    String path = getExternalCacheDir().getPath() + "/wulongwushitemp";
                    new File(path).delete();
                    new File(path).mkdirs();
                    List<String> picPath = new ArrayList<String>();
                    File file = null;
                    for (String item:mSelectPhotos) {
                        file = new File(item);
                        String outputPath = path + "/" + "temp" + index++;
                        // If compression fails, the original path is kept, so picPath always has
                        // one entry per selected photo, in the same order.
                        if (BitmapUtils.compress(file, outputPath, 800)) {
                            picPath.add(outputPath);
                        } else {
                            picPath.add(item);
                        }

                    }
                    // The list is replaced in place, so the adapter's list now holds the
                    // compressed paths as well.
                    mSelectPhotos.clear();
                    mSelectPhotos.addAll(picPath);
                    // This Handler is bound to the main looper, so dialog dismissal and starting
                    // the Volley upload happen on the UI thread.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            dialog.dismiss();
                            // The list is non-empty here because it holds one entry per original
                            // photo, so the chain starts at index 0.
                            if (mSelectPhotos.size() > 0) {
                                mStackPosition = 0;
                                startStack(mStackPosition);
                            } else {
                                submitData();
                            }
                        }
                    }.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * The index of the photo currently uploading. A value of -1 means no chain is active;
     * submitData resets it, and mHandler checks it before advancing.
     */
    private int mStackPosition = -1;

    /**
     * Uploads one photo as a multipart POST. On success the returned picType is appended to
     * mImageIDs, then either the last photo triggers submitData or mHandler advances to the next
     * index. Because uploads run strictly one after another, three photos returning a, b and c
     * give "a,b,c" in photo order.
     */
    private void startStack(final int currentIndex) {
        final String filePath = mSelectPhotos.get(currentIndex);
        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        com.android.volley.Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://app.example/app/picUpload", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String picType = response.optString("picType");
                // A missing or empty picType stops the chain via restoreStatus without submitting.
                // The ids gathered so far are discarded on the next attempt.
                if (picType != null && !"".equals(picType)) {
                    if (mImageIDs.equals("")) {
                        mImageIDs = picType;
                    } else {
                        mImageIDs = mImageIDs + "," + picType;
                    }

                    // Comparing against the last index is what ends the chain; for example, with
                    // three photos, index 2 calls submitData.
                    if (currentIndex == mSelectPhotos.size() - 1) {
                        submitData();
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    restoreStatus();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server's error body, if any, is printed before the UI is unlocked.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String s = new String(error.networkResponse.data);
                    System.out.println(s);
                }
                restoreStatus();
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            // The same boundary must appear in the header, the body delimiters and
            // getBodyContentType.
            private String BOUNDARY = "----FormBoundary";
            private String MULTIPART_FORM_DATA = "multipart/form-data";

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The shared base headers are extended with the multipart content type and the
                // cookie stored under "COOKIE".
                Map<String, String> headers = RequestHelper.getHead();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", MULTIPART_FORM_DATA + ";" + "boundary=" + BOUNDARY);
                headers.put("Cookie", SharePreferenceUtil.getInstance().getString("COOKIE"));
                return headers;
            }

            @Override
            public byte[] getBody() {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                StringBuffer sb = new StringBuffer();
                sb.append("--" + BOUNDARY).append("\r\n");
                sb.append("Content-Disposition: form-data;").append("name=\"file\";");
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                sb.append("filename=\"").append(fileName).append("\"").append("\r\n");
                sb.append("Content-Type: ");
                String suffix = fileName.substring(fileName.indexOf(".") + 1, fileName.length());
                sb.append("image/").append(suffix).append("\r\n").append("\r\n");
                // An IOException is only printed, and the closing boundary is still appended after
                // it.
                try {
                    bos.write(sb.toString().getBytes("utf-8"));
                    bos.write(FileUtil.getBytes(filePath));
                    bos.write("\r\n".getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                StringBuffer sb2 = new StringBuffer();
                sb2.append("--" + BOUNDARY + "--\r\n");
                try {
                    bos.write(sb2.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                byte[] multipartBody = bos.toByteArray();
                return multipartBody;
            }

            @Override
            public String getBodyContentType() {
                // Volley sends this as the request content type, so it repeats the boundary from
                // getHeaders.
                return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    // 弹窗关闭时恢复窗口透明度
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            restoreLayer();
        }
    };

    // 依次上传下一张图片
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mStackPosition != -1) {
                mStackPosition++;
                startStack(mStackPosition);
            }
        }
    };

    // RecyclerView点击事件
    private RecyclerItemClickListener.OnItemClickListener mOnItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
        // addPic(position) is handed to PermissionUtils as the action to run for this request of
        // storage and camera permission.
        @Override
        public void onItemClick(View view, int position) {
            // 申请权限
            PermissionUtils.requestPermissions(ReleaseNewsActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, "APP需要您的摄像头权限以及您的手机SD卡读取权限以便获取相册图片以及拍摄图片，您是否同意？", () -> addPic(position));
        }
    };

    // 检测填写信息
    private boolean checkData() {
        // -1 means no circle has been chosen. Clearing mIsRun on a failed check lets the release
        // button be tapped again.
        if (mQuanZiId == -1) {
            Toast.makeText(this, getResources().getString(R.string.select_shequan),
                    Toast.LENGTH_SHORT).show();
            mIsRun = false;
            return false;
        }

        // Text made only of whitespace counts as empty.
        if ("".equals(mContextView.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.release_info),
                    Toast.LENGTH_SHORT).show();
            mIsRun = false;
            return false;
        }
        return true;
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        if (checkData()) {
            mLoadingLayer.setVisibility(View.VISIBLE);
            mLockedBack = true;
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getCurrentFocus().clearFocus();
            }
            doFocus();
            // Clearing the ids keeps a retry from appending to ids left over from an earlier,
            // failed attempt.
            mImageIDs = "";
            uploadImages();
        }
    }

    // 提交发布内容
    private void submitData() {
        // Ends the upload chain, so any message still queued in mHandler is ignored.
        mStackPosition = -1;
        // Carriage returns, newlines and tabs are removed rather than replaced, so "a\nb" becomes
        // "ab".
        String context = mContextView.getText().toString().trim().replaceAll("\r|\n|\t", "");
        // JSONObject.quote escapes the string fields, while the int circle id is wrapped in quotes
        // by hand. For example, id 5 and city X give {"data":{"circleId":"5","city":"X",...}}.
        final String requestBody =
                "{\"data\":{\"circleId\":\"" + mQuanZiId +
                        "\",\"city\":" + JSONObject.quote(mCurrentCity) +
                        ",\"district\":" + JSONObject.quote(mCurrentDistrict) +
                        ",\"content\":" + JSONObject.quote(context) +
                        ",\"picGroup\":" + JSONObject.quote(mImageIDs) + "}}";

        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.example/app/postPublish", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The UI is unlocked on every reply, before the code is inspected.
                restoreStatus();
                String errorCode = null;
                int error_code = response.optInt("errorCode");
                // The nested data arrives as a string and is parsed again. Only an inner errorCode
                // of "E0012" broadcasts a refresh and closes the screen; any other value leaves
                // the user on this screen.
                if (error_code == 9000) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != data) {
                        errorCode = data.optString("errorCode");
                        if (errorCode.equals("E0012")) {
                            // 刷新列表广播
                            sendRefreshBroadcast();
                            // 返回到列表界面
                            ReleaseNewsActivity.this.finish();
                        }
                    }
                } else if (error_code == 9011) {
                    // Error code 9011 is handed to checkLogonIn.
                    checkLogonIn();
                } else {
                    // For any other code, the server's errorMessage is shown as is.
                    String error_message = response.optString("errorMessage");
                    Toast.makeText(ReleaseNewsActivity.this, error_message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> headers = RequestHelper.getHead();
                return headers;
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

        requestQueue.add(jsonObjectRequest);
    }

    // 初始化pop
    private void initView() {
        // The popup view is inflated once here. Its three buttons share the activity's onClick.
        View transparentView = LayoutInflater.from(this).inflate(R.layout.pop_window_photo, null);
        TextView takePicture = (TextView) transparentView.findViewById(R.id.take_photo);
        takePicture.setOnClickListener(this);
        TextView pickPhoto = (TextView) transparentView.findViewById(R.id.choose_photo);
        pickPhoto.setOnClickListener(this);
        TextView cancelAction = (TextView) transparentView.findViewById(R.id.cancel_action);
        cancelAction.setOnClickListener(this);
        // The fourth argument makes the popup focusable. Dismissing it fires mOnDismissListener.
        mPopupWindow = new PopupWindow(transparentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOnDismissListener(mOnDismissListener);
    }

    /**
     * Sets the window alpha back to fully opaque.
     */
    private void restoreLayer() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Ignored while an upload is locking the screen. On an item of view type 1, the picker opens
     * with the current selection and no explicit code; other items open a fresh picker with code
     * 233. Both cap the selection at nine.
     */
    private void addPic(int position) {
        if (!mLockedBack){
            if (mPhotoAdapter.getItemViewType(position) == 1){
                PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setSelected(mSelectPhotos).start(ReleaseNewsActivity.this);
            }else {
                PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).start(ReleaseNewsActivity.this, 233);
            }
        }
    }

    private void initData() {
        //设置adapter
        mPhotoAdapter = new PhotoAdapter(this, mSelectPhotos);
        mRecyclerView.setAdapter(mPhotoAdapter);
    }

    /**
     * Back is swallowed while mLockedBack is set, so an in-flight submit can't be abandoned.
     */
    @Override
    public void onBackPressed() {
        if (!mLockedBack){
            super.onBackPressed();
        }
    }

    /**
     * Guards the release button against repeated taps. It is cleared by a failed checkData and by
     * restoreStatus.
     */
    private boolean mIsRun = false;

    /**
     * The single place where the lock is released after an upload failure or a server reply.
     */
    private void restoreStatus() {
        mLockedBack = false;
        mIsRun = false;
        mContextView.setEnabled(true);
        mLoadingLayer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // mIsRun is set before checkData so that a failed check can clear it again.
                if (!mIsRun) {
                    mIsRun = true;
                    if (checkData()) {
                        mLoadingLayer.setVisibility(View.VISIBLE);
                        mLockedBack = true;
                        // Input is frozen during upload and re-enabled by restoreStatus.
                        mContextView.setEnabled(false);
                        if (getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            getCurrentFocus().clearFocus();
                        }
                        doFocus();
                        mImageIDs = "";
                        uploadImages();
                    }
                }
                break;
            case R.id.take_photo:
                // 拍照
                restoreLayer();
                // A missing camera permission is requested with code 11;
                // onRequestPermissionsResult then opens the camera.
                if (ContextCompat.checkSelfPermission(ReleaseNewsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ReleaseNewsActivity.this, new String[]{Manifest.permission.CAMERA}, 11);
                } else {
                    openCamera();
                }
                break;
            case R.id.choose_photo:
                // 从相册选择
                restoreLayer();
                // The gallery picker starts with the current selection and returns through
                // onActivityResult.
                PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setSelected(mSelectPhotos).start(ReleaseNewsActivity.this);
                mPopupWindow.dismiss();
                break;
            case R.id.cancel_action:
                restoreLayer();
                mPopupWindow.dismiss();
                break;
            case R.id.select_quanzi:
                // The current id is passed to the selector, and the reply comes back with code 10.
                if (!mLockedBack) {
                    Intent intent = new Intent(this, SelectChannelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("circleId", mQuanZiId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                }
                break;
            default:
        }
    }

    /**
     * Does nothing until a circle is chosen. Otherwise it posts a focus relation for that circle
     * alongside the photo uploads. It neither waits for nor blocks the publish, and failures only
     * toast.
     */
    private void doFocus() {
        if (-1 == mQuanZiId) {
            return;
        }

        final String requestBody =
                "{\"data\":{" +
                        "\"classes\": \"circle\", " +
                        "\"isRelated\": \"1\", " +
                        "\"id\": \"" + mQuanZiId +
                        "\", " +
                        "\"type\": \"focus\"}}";

        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://app.example/app/Related", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int error_code = response.optInt("errorCode");

                        if (error_code == 9000) {
                            JSONObject data = null;
                            try {
                                data = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (null != data) {
                                // The isRelated value is read but not used; only the refresh
                                // broadcast follows.
                                data.optString("isRelated");
                                sendRefreshBroadcast();
                            }
                        } else if (error_code == 9011) {
                            checkLogonIn();
                        } else {
                            String error_message = response.optString("errorMessage");
                            Toast.makeText(ReleaseNewsActivity.this, error_message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = RequestHelper.getHead();
                return headers;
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
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Set by openCamera, then read when the camera returns with code 2017.
     */
    private File phoneFile = null;
    private Uri phoneUri = null;

    // 打开相机拍照
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String diskCacheDir = FileUtil.getDICMPath();
        // The file is named from the current time plus .jpg and placed in FileUtil's DICM path.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyymmddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String name = sdf.format(date);
        phoneFile = new File(diskCacheDir, name + ".jpg");
        phoneUri = Uri.fromFile(phoneFile);
        // The camera writes the full image to this file Uri instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, phoneUri);
        startActivityForResult(intent, 2017);
        mPopupWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results replace the whole selection; if the extra is missing, the list is left
        // empty.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            mSelectPhotos.clear();
            if (photos != null) {
                mSelectPhotos.addAll(photos);
            }
            mPhotoAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 2017) {
            // The media scanner is told about the new file so that galleries can see it.
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", phoneUri));
            if (phoneFile != null) {
                // Below nine entries the shot is appended. At nine it is inserted at index 8,
                // shifting the old last entry to index 9, so the list grows to ten.
                if (mSelectPhotos.size() < 9) {
                    mSelectPhotos.add(phoneFile.toString());
                } else {
                    mSelectPhotos.add(mSelectPhotos.size() - 1, phoneFile.toString());
                }
                mPhotoAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == 10) {
            // Reply from SelectChannelActivity (code 10): it updates the shown circle name and the
            // id used by checkData and the requests.
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                mQuanZiValue = bundle.getString("circleName");
                mQuanZiTV.setText(mQuanZiValue);
                mQuanZiId = bundle.getInt("circleId");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11 (camera) calls openCamera directly.
        if (requestCode == 11) {
            openCamera();
        } else if (requestCode == 12) {
            // Returns only when fine and coarse location are both still denied. Unlike
            // checkLocationPermission, this path prefers GPS and falls back to the network
            // provider.
            if (ActivityCompat.checkSelfPermission(ReleaseNewsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ReleaseNewsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ReleaseNewsActivity.this, "未获得授权！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            String provider = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            getLocationInfo(location);
        }
    }

    /**
     * Assigned in onCreate, before any permission callback can use it.
     */
    private LocationManager locationManager = null;

    @Override
    public void onResume() {
        super.onResume();
        // After 500 ms the text box is focused. This uses post rather than a message, so it never
        // triggers the upload-advancing handleMessage.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContextView.requestFocus();
                mContextView.requestFocusFromTouch();
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
