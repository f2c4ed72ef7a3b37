/*
 * Fetches the course banner list for a classroom screen and hands it to the fragment given at
 * construction. getData posts a request with bannerType "course"; on success each entry of the
 * reply's data.bannerList is parsed by Gson into a BannerData, the shared list is refilled, and
 * the fragment's refreshBannerData receives it.
 */
package com.renrera.wulongwushi.fragment.prenseter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.fragment.ClassRoomFragment;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomPresenter extends BasePresenter {
    /**
     * Each successful reply refills this one list object and passes it to the fragment again,
     * rather than a new list.
     */
    private List<BannerData> bannerData = new ArrayList<BannerData>();
    private ClassRoomFragment classRoomFragment;
    public ClassRoomPresenter(Activity activity,ClassRoomFragment classRoomFragment) {
        super(activity);
        this.classRoomFragment = classRoomFragment;
    }

    public void getData() {
        getBannerData();
    }

    private void getBannerData() {
        new NetHelper().post("https://app.training-site.example/app/banner",
               "{\"data\":{\"bannerType\":\"course\"}}",new NetHelper.OnRequestListener() {
                    @Override
                    public void onComplete(boolean isSuceess) {

                    }
                    @Override
                    public void onSuccess(JSONObject object,Object extra) {
                        try {
                            // Clearing first makes each reply replace the banners instead of
                            // appending, so calling getData twice never doubles them.
                            bannerData.clear();
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("bannerList");

                            for (int i = 0;i < jsonArray.length(); i++) {
                                bannerData.add(new Gson().fromJson(jsonArray.optString(i),BannerData.class));
                            }
                            classRoomFragment.refreshBannerData(bannerData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(VolleyError error,int errorId) {
                    }
                }
        );
    }

}
