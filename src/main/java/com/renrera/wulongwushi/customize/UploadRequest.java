/*
 * Sends one file together with form fields as a multipart POST through Volley and delivers the
 * reply as a JSONObject. The constructor stores the fields, an optional Authorization value and
 * the file bytes, disables caching and lengthens the per-attempt timeout. Volley then calls
 * getHeaders, getBodyContentType and getBody to build the request. On the reply it calls
 * parseNetworkResponse, and deliverResponse then hands the result to the listener. Undecodable or
 * non-JSON replies reach the error listener as a ParseError.
 */
package com.renrera.wulongwushi.customize;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends Request<JSONObject> {
    /**
     * Declared bare in the Content-Type header. In the body, each part is preceded by "--" plus
     * this value, and the body ends with the same followed by a trailing "--".
     */
    private static final String BOUNDARY = "------------------------------QuillNimbus";
    /**
     * Timeout per attempt, in milliseconds; retries use Volley's default count and backoff
     * multiplier.
     */
    private static final int TIME_OUT = 300000;// Over the time 300 seconds

    private final Response.Listener<JSONObject> mListener;

    private Map<String, Object> mParams;
    private byte[] mFileByte;
    private String mAuthorization = null;

    public UploadRequest(String url, Map<String, Object> params, String authorization, byte[] fileByte,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);

        mParams = params;
        mAuthorization = authorization;
        mFileByte = fileByte;

        mListener = listener;

        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.putAll(super.getHeaders());

        // The header is sent only for a non-null, non-empty value.
        if (null != mAuthorization && !mAuthorization.isEmpty()) {
            headers.put("Authorization", mAuthorization);
        }

        headers.put("Accept", "*/*");

        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // With no fields there is no body at all, so the file bytes are not sent either.
        if (mParams == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer();

        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();

                sb.append("--" + BOUNDARY + "\r\n");
                // Keys and values are written by string concatenation, so a null value becomes the
                // text null and other objects become their toString.
                sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
                sb.append("\r\n");
                sb.append(value + "\r\n");
            }

            sb.append("--" + BOUNDARY + "\r\n");
            // The file part is always named filecontent and labelled text/plain, whatever the
            // bytes contain.
            sb.append("Content-Disposition: form-data; name=\"filecontent\"" + "\r\n");
            sb.append("Content-Type: text/plain" + "\r\n");
            sb.append("\r\n");

            bos.write(sb.toString().getBytes("utf-8"));
            bos.write(mFileByte);

            sb = new StringBuffer();
            sb.append("\r\n" + "--" + BOUNDARY + "--" + "\r\n");
            bos.write(sb.toString().getBytes("utf-8"));

        } catch (IOException e) {
            // An encoding or write failure is only printed, and whatever was written so far is
            // still returned as the body.
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }
}
