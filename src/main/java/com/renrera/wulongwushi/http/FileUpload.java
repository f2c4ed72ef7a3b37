/*
 * Sends a multipart POST through xUtils to the URL as rewritten by AppConfigure, carrying the
 * common request headers, text fields and files. Either map may be null.
 */
package com.renrera.wulongwushi.http;

import com.renrera.wulongwushi.utils.AppConfigure;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUpload {

    public static void upload(String url, HashMap<String,String> params, HashMap<String, File>fileMap, Callback.CommonCallback callback) {
        RequestParams requestParams = new RequestParams(AppConfigure.rewrite(url));
        // a form even for one file alone, which xUtils would otherwise send as the bare body
        requestParams.setMultipart(true);
        // Uses the same header source as NetHelper, so uploads carry the same headers as JSON
        // requests.
        Map<String, String> head = RequestHelper.getHead();
        for (String key : head.keySet()) {
            requestParams.addHeader(key, head.get(key));
        }
        if (params!=null)
        for (String key : params.keySet()) {
            requestParams.addBodyParameter(key, params.get(key));
        }
        if (fileMap!=null){
            for (String key : fileMap.keySet()) {
                requestParams.addBodyParameter(key, fileMap.get(key));
            }
        }
        // Runs asynchronously, and the outcome arrives only through the callback.
        x.http().post(requestParams,  callback);
    }
}
