/*
 * Base for screens that pick and upload pictures. selectPic opens PhotoPicker, and the selection
 * arrives through BaseActivity's handleImageSelected and goes to onFinishSelectPic. uploadPic
 * posts one file and hands the returned address to onFinishUploadPic. showProgressDialog and
 * hideProgressDialog share one dialog field, and uploadPic only ever hides it.
 */
package com.renrera.wulongwushi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.http.FileUpload;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * A screen that picks pictures (PhotoPicker, result through BaseActivity) and uploads one to
 * picUpload, whose top-level "picType" is the stored picture's address.
 */
public class UploadPicActivity extends BaseActivity {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity decides when this runnable runs; the runnable forwards the selected paths
        // to the subclass hook.
        handleImageSelected(new Runnable() {
            @Override
            public void run() {
                onFinishSelectPic((ArrayList<String>) getPhoto_pick_selected_images());
            }
        });
    }

    protected void selectPic() {
        // getPicNum caps how many pictures can be chosen, the camera entry is hidden, and preview
        // follows showSelected.
        PhotoPicker.builder().setPhotoCount(getPicNum()).setShowCamera(false).setPreviewEnabled(showSelected()).start(this);
    }

    /**
     * Uploads the file at path; onFinishUploadPic gets its address, a failure hides the progress
     * dialog.
     */
    protected void uploadPic(String path) {
        HashMap<String, File> fileMap = new HashMap<>();
        // "file" is the multipart part name under which the picture is sent.
        fileMap.put("file", new File(path));
        FileUpload.upload(AppConfigure.getUrl("picUpload"), null, fileMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // url stays null when the reply is not JSON, and optString gives "" when picType
                // is missing. Both cases take the failure branch below, as does a reply such as
                // {"picType":""}.
                String url = null;
                try {
                    url = new JSONObject(result).optString("picType");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    hideProgressDialog();
                    ToastUtil.getInstance().showMessage(getString(R.string.upload_fail));
                } else {
                    // The success path leaves the progress dialog open, so onFinishUploadPic is
                    // where it has to be hidden.
                    onFinishUploadPic(url);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideProgressDialog();
                ToastUtil.getInstance().showMessage(getString(R.string.upload_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                hideProgressDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    protected void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.dealing));
    }

    protected void hideProgressDialog() {
        // The null check lets hide run before any dialog has been shown.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected boolean showSelected() {
        return true;
    }

    protected int getPicNum() {
        return 1;
    }

    protected void onFinishSelectPic(ArrayList<String> dataList) {
    }

    protected void onFinishUploadPic(String url) {
    }
}
