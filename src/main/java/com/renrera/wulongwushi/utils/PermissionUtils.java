/*
 * Runs runtime permission requests for a BaseActivity in two steps. requestPermissions explains
 * the need in a dialog, then asks the system only for permissions not yet granted. The activity
 * must pass the system's result on to onRequestPermissionsComplete, which runs the stored callback
 * if everything was granted. The pending callback and the open dialog live in static fields, so a
 * second request replaces the first one's callback.
 */
package com.renrera.wulongwushi.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.renrera.wulongwushi.activity.BaseActivity;

import java.util.ArrayList;

public class PermissionUtils {
    /**
     * Request code sent to the system; onRequestPermissionsComplete ignores results that carry any
     * other code.
     */
    public final static int PERMISSION_REQUEST_CODE = 138;
    private static AlertDialog dialog_;
    /**
     * Callback of the request in progress. It is cleared after each outcome, so it never runs
     * twice.
     */
    private static OnRequestPermissionResult request_callback_;

    /**
     * 权限请求
     *
     * @param activity            当前宿主
     * @param permissions_request 待申请权限
     * @param message_request     权限申请提示消息
     * @param onRequestResult     申请结果
     */
    public static void requestPermissions(final BaseActivity activity, String[] permissions_request, String message_request, OnRequestPermissionResult onRequestResult) {
        // Before Android 6.0 permissions are granted at install, so the callback runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestResult.result();
            return;
        }

        request_callback_ = onRequestResult;

        //检查权限
        final ArrayList<String> request_list = new ArrayList<>();
        for (int i = 0; i < permissions_request.length; ++i) {
            if (ContextCompat.checkSelfPermission(activity, permissions_request[i]) != PackageManager.PERMISSION_GRANTED) {
                request_list.add(permissions_request[i]);
            }
        }

        // If the user declines the explanation dialog, the callback is dropped and never runs.
        if (!request_list.isEmpty()) {
            showRequestPermissionWarningDialog(activity, message_request, isAgreeRequest -> {
                if (isAgreeRequest) {
                    //发起权限请求
                    String[] req = new String[request_list.size()];
                    req = request_list.toArray(req);
                    ActivityCompat.requestPermissions(activity, req, PERMISSION_REQUEST_CODE);
                } else {
                    request_callback_ = null;
                }
            });
        } else {
            //所有权限都已通过
            onRequestResult.result();
            request_callback_ = null;
        }
    }

    /**
     * 权限申请结果处理
     *
     * @param activity   宿主
     * @param resultCode 请求码
     * @param permission 权限列表
     * @param grantRes   权限结果列表
     */
    public static void onRequestPermissionsComplete(BaseActivity activity, int resultCode, String[] permission, int[] grantRes) {
        switch (resultCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array counts as not granted.
                boolean all_granted = grantRes.length > 0;
                for (int g : grantRes) {
                    // One denial is enough: the hint is shown once and the callback is skipped.
                    if (g != PackageManager.PERMISSION_GRANTED) {
                        all_granted = false;
                        ToastUtil.showMessage(activity, "请设置必要权限，如禁止请在系统设置中开启");
                        break;
                    }
                }

                if (all_granted && request_callback_ != null) {
                    request_callback_.result();
                }

                // Cleared whether or not the callback ran, so a later duplicate result does
                // nothing.
                request_callback_ = null;
                break;
        }
    }

    /**
     * 显示权限请求提示框，可选择同意或拒绝
     *
     * @param message 提示消息
     */
    public static void showRequestPermissionWarningDialog(BaseActivity activity, String message, BoolCallback callback) {
        // The shown dialog is kept in dialog_ so the button handlers can dismiss it; the callback
        // runs before the dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("权限请求提示");
        builder.setMessage(message);
        builder.setPositiveButton("是", (dialog, which) -> {
            callback.result(true);
            dialog_.dismiss();
            dialog_ = null;
        });
        builder.setNegativeButton("否", (dialog, which) -> {
            callback.result(false);
            dialog_.dismiss();
            dialog_ = null;
        });
        dialog_ = builder.show();
    }

    public interface OnRequestPermissionResult {
        void result();
    }

    //申请相机拍照权限
    public static void requestCamaraPermission(BaseActivity activity, OnRequestPermissionResult onRequestResult) {
        // Storage write and camera are asked for together, so the callback runs only when both are
        // granted.
        String[] permissions_request = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        requestPermissions(activity, permissions_request, "APP需要您的摄像头权限以及您的手机SD卡读取权限以便获取相册图片以及拍摄图片，您是否同意？", onRequestResult);
    }

}
