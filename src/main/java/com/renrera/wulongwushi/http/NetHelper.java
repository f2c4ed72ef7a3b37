/*
 * Wraps Volley JSON requests on the app's shared queue. The body is wrapped in a data envelope,
 * shared headers are sent, and results reach a listener according to the response's errorCode.
 * Each request stores its method, URL, body and listener on the instance so a login check can
 * resend it. When the server answers 9011, a logged-in user gets a new session and the same call
 * is resent on a new instance; otherwise the login screen is opened once. A progress dialog set
 * through showDiloag is dismissed on any response.
 */
package com.renrera.wulongwushi.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.network.AppSessionUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetHelper {
    private String   url;
    private ProgressDialog dialog;
    private int reqMethod;
    String requestBody;
    OnRequestListener onRequestListener;

    /**
     * Use a fresh instance for each request, because request overwrites the fields that
     * checkLogonIn replays.
     */
    public static NetHelper newInstance() {
        return new NetHelper();
    }

    /**
     * Within this class, onSuccess always receives null as the typed argument, so the caller reads
     * the raw JSON.
     */
    public abstract static class OnRequestListener<T> {

        public abstract void onFail(VolleyError error, int errorCode);

        public abstract void onSuccess(JSONObject res, T t);

        public abstract void onComplete(boolean isSuccess);
    }

    public NetHelper post(String url, String params, OnRequestListener onRequestListener) {
        return request(Request.Method.POST, url, null, params, onRequestListener);
    }

    public void showDiloag(String msg) {
        dialog = showProgressDiloag(msg);
    }

    /**
     * Attaches the dialog to whichever Activity is on top at call time.
     */
    public static ProgressDialog showProgressDiloag(String msg) {
        Activity activity = ActivityUtils.getTopActivity();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.show();
        return progressDialog;
    }

    public NetHelper get(String url, String params, OnRequestListener onRequestListener) {
        return request(Request.Method.GET, url, null, params, onRequestListener);
    }

    private NetHelper request(final int method, String url, JSONObject jsonObject, String params,
            final OnRequestListener onRequestListener) {
        this.url = url;
        this.reqMethod = method;
        try {
            // A JSON body without a top-level data key is wrapped as a string, so {"a":1} becomes
            // {"data":"{\"a\":1}"}. A body that already has data is sent unchanged, and a body
            // that is not valid JSON is logged and sent as is.
            if (params != null) {
                JSONObject preRequest = new JSONObject(params);
                if (!preRequest.has("data")) {
                    JSONObject outerRequest = new JSONObject();
                    outerRequest.put("data", params);
                    params = outerRequest.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = params;

        this.onRequestListener = onRequestListener;
        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        // jsonObject is passed to the constructor, but the bytes actually sent come from getBody
        // below.
        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A missing errorCode reads as 0 and takes the failure branch.
                        int errorCode = response.optInt("errorCode");
                        boolean isSuccess = false;
                        if (errorCode == 9000) {
                            isSuccess = true;
                            if (onRequestListener != null) {
                                onRequestListener.onSuccess(response, null);
                            }
                        } else if (errorCode == 9011) {
                            // Returns without onComplete, so the listener hears nothing more
                            // unless the replayed request finishes.
                            reLoad();
                            return;
                        } else {
                            if (onRequestListener != null) {
                                onRequestListener.onFail(null, errorCode);
                            }
                            // The server's message is toasted even when a listener also handles
                            // the failure.
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(WuLongWuShiApplication.getApplication(), errorMessage,
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (onRequestListener != null) {
                            onRequestListener.onComplete(isSuccess);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Transport errors reach the listener with code -1.
                ToastUtil.getInstance().showMessage(error.getMessage());
                if (onRequestListener != null) {
                    onRequestListener.onFail(error, -1);
                    onRequestListener.onComplete(false);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };

        requestQueue.add(request);
        // A 30-second timeout with no retries, so a timed-out POST is not sent a second time.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,//socke返回超时时间
                        0,//重新请求0
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return this;
    }

    public void checkLogonIn() {
        if (AppSessionUtil.getInstance().checkUserLogonIn()) {
            AppSessionUtil.getInstance().requestSession(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Replays the stored method, URL, body and listener. The body already holds
                    // data, so it is not wrapped again.
                    NetHelper.newInstance().request(reqMethod, url,null, requestBody, onRequestListener);
                }
            });
        } else {
            //打开登录页面
            if (!SharePreferenceUtil.getInstance().getBoolean("has_open_login")) {
                // Setting the flag before starting the screen means the login screen opens at most
                // once while this preference stays true, and 107 is the request code returned to
                // that Activity.
                SharePreferenceUtil.getInstance().put("has_open_login", true);

                Activity activity = ActivityUtils.getTopActivity();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, 107);
            }
        }
    }

    private void reLoad() {
        checkLogonIn();
    }
}
