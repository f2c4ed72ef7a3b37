/*
 * Saves a person record in two steps: an optional image upload, then an upsert of the person's
 * fields. uploadPersonData either reuses the image of an already selected person, or compresses
 * the chosen file and uploads it. The picType returned by that upload is handed to addPerson,
 * which posts the fields. The id field is sent with every upsert, so setId must run before
 * uploadPersonData to target a given record; otherwise an empty id is sent. A progress dialog held
 * in a field spans both network calls.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.discover.AddPersonActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.FileUpload;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.BitmapUtils;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AddPersonPresenter extends BasePresenter {

    private ProgressDialog progressDialog;

    /**
     * Sent as the record id in each upsert; stays an empty string unless setId is called.
     */
    private String id = "";

    public void setId(String id) {
        this.id = id;
    }

    public AddPersonPresenter(Activity activity) {
        super(activity);
    }

    /**
     * imgUrl is a local file path of a newly picked image, or null. When selectPerson is given and
     * imgUrl is null, the stored image of selectPerson is reused and no upload happens; any other
     * combination goes through compression and upload.
     */
    public void uploadPersonData(final String name, final String sex, final String card, String imgUrl, final SelectPerson selectPerson) {
        // Dismissed by the upload's onFinished, by the upsert's onComplete, or when compression
        // fails, whichever path runs.
        progressDialog = NetHelper.showProgressDiloag("处理中");
        if (selectPerson != null && imgUrl == null) {
            addPerson(name, sex, card, selectPerson.getImg());
        } else {

            // One fixed cache file receives the compressed image, so each call overwrites the
            // previous one.
            final String path = activity.getExternalCacheDir().getPath() + "/temp.png";
            // The compression result decides the path: true continues to the upload, false ends
            // the flow with a toast and sends no request.
            if (BitmapUtils.compress(new File(imgUrl), path, 200)) {

                HashMap<String, String> map = new HashMap<>();
                map.put("token", RequestHelper.getToken());
                HashMap<String, File> fileMap = new HashMap<>();
                fileMap.put("file", new File(path));
                // The token goes as a form field next to the file part named file, and the
                // response is parsed as JSON in onSuccess.
                FileUpload.upload("https://api.sample-host.example/app/picUpload", map, fileMap, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // picType from the upload response becomes the img value of the
                            // upsert; a response without it lands in the catch, and no upsert is
                            // sent.
                            addPerson(name, sex, card, jsonObject.getString("picType"));
                        } catch (JSONException e) {
                            ToastUtils.showShort("服务器配置错误，处理失败，请重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("des", "onError");
                        ToastUtils.showShort("处理失败，请重试");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                        Log.e("des", "onCancelled");
                    }

                    @Override
                    public void onFinished() {
                        Log.e("des", "onFinished");
                        progressDialog.dismiss();
                    }
                });
            } else {
                progressDialog.dismiss();
                ToastUtils.showShort("图片处理失败，请重试");
            }
        }
    }

    private void addPerson(final String name, final String sex, String card, String picType) {
        // Each value passes through JSONObject.quote, which adds the surrounding quotes and
        // escapes characters such as double quotes and backslashes, so a name containing a quote
        // still yields valid JSON.
        NetHelper.newInstance().post("https://api.sample-host.example/app/playerUpsert",
                "{\"data\":{\"id\":" + JSONObject.quote(id) + ",\"name\":" + JSONObject.quote(name) + ",\"idCard\":" + JSONObject.quote(card) + ",\"sex\":" + JSONObject.quote(sex) + ",\"img\":" + 
                        JSONObject.quote(picType) + "}}", new NetHelper.OnRequestListener() {
                    @Override
                    public void onComplete(boolean success) {
                        if (null != progressDialog)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFail(VolleyError error, int code) {
                        ToastUtils.showShort("处理失败，请重试");
                    }

                    @Override
                    public void onSuccess(JSONObject result, Object extra) {
                        // The activity is cast to AddPersonActivity here, so this presenter must
                        // be built with that activity type or the cast throws.
                        ToastUtils.showShort("处理成功");
                        ((AddPersonActivity) activity).uploadSuccess();
                    }
                });
    }

}
