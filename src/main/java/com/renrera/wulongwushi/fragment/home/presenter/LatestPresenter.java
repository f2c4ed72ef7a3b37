/*
 * Loads the home feed of latest posts for a fragment: a banner list and a paged post list, each
 * fetched by a POST request with a JSON body. getNewDatas resets the paging cursor and requests
 * both, while getNextPageDatas moves the cursor to the last loaded post and requests the next
 * page. Each response's "data" string is parsed into banner or post objects and handed back to the
 * fragment. Posts build up in one shared list that is replaced only when a first-page response
 * arrives, and the like filter from setLike is sent with every page request.
 */
package com.renrera.wulongwushi.fragment.home.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.home.LatestFragment;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestPresenter extends BasePresenter {

    /**
     * Reused for every banner response: cleared and refilled on each success, and this same list
     * object is passed to the fragment.
     */
    private List<BannerData> bannerDatas = new ArrayList<>();
    /**
     * Filter value sent as "like" in each post-list request body; it stays "N" until setLike
     * changes it.
     */
    protected String like = "N";
    private LatestFragment fragment;
    /**
     * All posts loaded so far across pages; getPostItemInfos returns this same list object, not a
     * copy.
     */
    private List<PostItemInfo> postItemInfos = new ArrayList<>();
    /**
     * Paging cursor sent as requestId: "0" for the first page, otherwise the postId of the last
     * loaded post.
     */
    private String mRequestId = "0";

    public LatestPresenter(Activity activity, LatestFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    public List<PostItemInfo> getPostItemInfos() {
        return postItemInfos;
    }

    public void getNewDatas() {
        // Resetting to "0" first makes the coming page response replace the list instead of
        // appending to it.
        mRequestId = "0";
        getBannerDatas();
        getPageDatas();
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void getNextPageDatas() {
        // With nothing loaded there is no last post id to page from, so no request is sent.
        if (postItemInfos.isEmpty()) {
            return;
        }
        // the next page starts after the last loaded post
        mRequestId = postItemInfos.get(postItemInfos.size() - 1).postId;
        getPageDatas();
    }

    private void getPageDatas() {
        // With the default filter on the first page this sends {"data":{"like":"N", "requestId":
        // "0"}}.
        String body = "{\"data\":{\"like\":\"" + like + "\", \"requestId\": \""+mRequestId+"\"}}";
        NetHelper helper = new NetHelper();
        helper.post("https://api.example/app/postList", body, new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {
                // Tells the fragment that loading ended without checking the success flag.
                fragment.onLoadDataComplete();
            }

            @Override
            public void onSuccess(JSONObject response, Object stringExt) {
                response.toString();
                JSONObject dataJson = null;
                try {
                    // The "data" field is read as a string and parsed again; if that fails,
                    // dataJson stays null and the fragment gets no success call.
                    dataJson = new JSONObject(response.optString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataJson != null) {
                    JSONArray postArray = dataJson.optJSONArray("postList");
                    // A missing "postList" counts as an empty page, so a first-page response still
                    // clears the list and still reports success.
                    if (postArray == null) postArray = new JSONArray();
                    List<PostItemInfo> postInfos = new Gson().fromJson(postArray.toString(), (new TypeToken<List<PostItemInfo>>(){}).getType());
                    // request id "0" means the first page, so the old list is replaced
                    if(mRequestId.equals("0")){
                        postItemInfos.clear();
                    }
                    postItemInfos.addAll(postInfos);
                    // The fragment receives both the whole accumulated list and only the posts
                    // from this page.
                    fragment.onLoadSuccess(postItemInfos, postInfos);
                }
            }

            @Override
            public void onFail(VolleyError error, int code) {

            }
        });
    }

    private void getBannerDatas() {
        String body = "{\"data\":{\"bannerType\":\"discover\",\"bannerGroup\":\"1\"}}";
        NetHelper helper = NetHelper.newInstance();
        helper.post("https://api.example/app/banner", body, new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(JSONObject response, Object stringExt) {
                JSONObject dataJson = null;
                try {
                    dataJson = new JSONObject(response.optString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataJson != null) {
                    JSONArray bannerArray = dataJson.optJSONArray("bannerList");
                    if (bannerArray == null) bannerArray = new JSONArray();
                    // Each successful response replaces all banners rather than adding to those
                    // already held.
                    bannerDatas.clear();
                    for (int i = 0; i < bannerArray.length(); i++) {
                        JSONObject temp = bannerArray.optJSONObject(i);
                        String bannerHtml = temp.optString("bannerHtml");
                        String bannerPath = temp.optString("bannerPath");

                        BannerData bannerData = new BannerData();
                        bannerData.bannerHtml = bannerHtml;
                        bannerData.bannerPath = bannerPath;
                        bannerData.isUrl = temp.optString("isUrl");
                        bannerData.url = temp.optString("url");
                        bannerDatas.add(bannerData);
                    }
                    fragment.setBannerData(bannerDatas);
                }
            }

            @Override
            public void onFail(VolleyError error, int code) {

            }
        });
    }

}
