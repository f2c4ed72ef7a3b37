/*
 * Logs in again with the credentials SharePreferenceUtil holds and stores the fresh session.
 * checkUserLogonIn tells whether any stored login exists. requestSession uses the password login
 * when USER_NAME and USER_PASSWORD are both set, and the third-party login otherwise. It posts the
 * JSON body through the application's Volley queue. On success it writes COOKIE, which
 * RequestHelper.getHead then sends on later requests.
 */
package com.renrera.wulongwushi.network;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Renews the session from the stored login (phone + password, or a third-party login), the same
 * requests as fragment/login/MainFragment.
 */
public class AppSessionUtil {
    /**
     * Created eagerly; the instance holds no state of its own.
     */
    private static final AppSessionUtil mInstance = new AppSessionUtil();

    public static AppSessionUtil getInstance() {
        return mInstance;
    }

    private static String pref(String key) {
        return SharePreferenceUtil.getInstance().getString(key);
    }

    /** Whether a login is stored to log in again with. */
    public boolean checkUserLogonIn() {
        // Either pair is enough. requestSession prefers the password pair when both are present.
        return (!TextUtils.isEmpty(pref("USER_NAME")) && !TextUtils.isEmpty(pref("USER_PASSWORD")))
                || (!TextUtils.isEmpty(pref("UNION_ID")) && !TextUtils.isEmpty(pref("LOGIN_TYPE")));
    }

    /**
     * Logs in again and stores the new COOKIE, USER_INFO and USER_ID; then handler (if any) gets
     * message 110.
     */
    public void requestSession(final Handler handler) {
        String url;
        final String requestBody;
        // The same test as the first half of checkUserLogonIn.
        if (!TextUtils.isEmpty(pref("USER_NAME")) && !TextUtils.isEmpty(pref("USER_PASSWORD"))) {
            url = "https://app.example/app/LoginByPassword";
            // JSONObject.quote escapes and wraps the stored values, so quotes or backslashes in a
            // password keep the body valid JSON.
            requestBody = "{\"versionNo\":\"1\",\"pageSize\": \"1\",\"pageNo\": \"1111\"," +
                    "\"requestId\": 1,\"requestTime\": \"1\"," +
                    "\"data\":{\"userName\":" + JSONObject.quote(pref("USER_NAME")) + ",\"password\":" + JSONObject.quote(pref("USER_PASSWORD")) + "}}";
        } else {
            url = "https://app.example/app/LoginByDiSanFang";
            // Used whenever the password pair is incomplete; the body carries only the data
            // object.
            requestBody = "{\"data\":{\"openId\":" + JSONObject.quote(pref("UNION_ID")) + ", \"loginType\":" + JSONObject.quote(pref("LOGIN_TYPE")) + "}}";
        }
        // A one-element array lets the anonymous request write Set-Cookie in parseNetworkResponse
        // and the listener read it afterwards.
        final String[] cookies = {""};
        // The JSON argument is null; the body comes from the getBody override instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only errorCode 9000 stores anything. Any other code or a failed request
                        // leaves the old COOKIE in place and sends no message.
                        if (response.optInt("errorCode") == 9000) {
                            SharePreferenceUtil.getInstance().put("COOKIE", cookies[0]);
                            // USER_INFO gets data in string form, and USER_ID gets data's userId
                            // field.
                            SharePreferenceUtil.getInstance().put("USER_INFO", response.optString("data"));
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                SharePreferenceUtil.getInstance().put("USER_ID", data.optString("userId"));
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(110);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The renewal request itself carries the stored cookie, if there is one.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encoded as UTF-8 so that non-ASCII stored values arrive intact.
                    return requestBody.getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Runs on a Volley worker thread before the response is delivered, so
                    // cookies[0] is already set when onResponse reads it.
                    cookies[0] = response.headers.get("Set-Cookie");
                    String jsonString = new String(response.data, "UTF-8");
                    return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Queued only; the outcome arrives later through the listeners.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
