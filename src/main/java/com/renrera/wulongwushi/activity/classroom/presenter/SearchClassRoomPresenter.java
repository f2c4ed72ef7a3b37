/*
 * Runs paged course searches for SearchClassRoomActivity against one of two endpoints, chosen by
 * cusTab: the course list for TAB_SSDP and the train list otherwise. getDatas asks for page "0"
 * and replaces the cached list. getNextDatas sends the id of the last cached item as requestId and
 * appends the reply. A successful reply passes the whole cached list to refreshData. A reply also
 * goes to the ILoadMore from setLoadMore, so setLoadMore must be called before any reply arrives.
 * searchKey and searchTag are read when a request is built, so their setters must run before
 * getDatas.
 */
package com.renrera.wulongwushi.activity.classroom.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.classroom.SearchClassRoomActivity;
import com.renrera.wulongwushi.fragment.ILoadMore;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassRoomPresenter {
    public static final int TAB_SSDP=1;
    public static final int TAB_KZKT=2;
    private Context mContext;
    private SearchClassRoomActivity fragment;
    ILoadMore loadMore;
    String searchKey="";
    /**
     * The videoClass sent with course searches. The activity's buttons switch it between
     * "competition" and "course".
     */
    String searchTag="competition";
    private int cusTab=SearchClassRoomPresenter.TAB_SSDP;
    private List<ClassRoomItemData> eventDatas = new ArrayList<>();
    List<TrainBean> trainDatas=new ArrayList<>();
    public SearchClassRoomPresenter(Context mContext, SearchClassRoomActivity fragment){
        this.mContext=mContext;
        this.fragment=fragment;
    }

    public void setLoadMore(ILoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setCusTab(int cusTab) {
        this.cusTab = cusTab;
    }
    public void getDatas(boolean needShowLoading){
        if(cusTab==SearchClassRoomPresenter.TAB_SSDP){
            getEventDatas(needShowLoading);
        }else{
            getTrainDatas(needShowLoading);
        }
    }
    public void getNextDatas(){
        if(cusTab==SearchClassRoomPresenter.TAB_SSDP){
            getNextEventData();
        }else{
            getNextTrainData();
        }
    }
    /**
     * Resets the paging state before switching, so an end-of-list flag from the old tab does not
     * block paging on the new one.
     */
    public void toTab(int currentTab){
        loadMore.refreshLoadMoreState();
        this.cusTab=currentTab;
    }
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
    public int getCusTab() {
        return cusTab;
    }

    /*************************************** 赛事大厅  *****************************************/
    public int getEventTabType() {
        return TAB_SSDP;
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public List<ClassRoomItemData> getExistEventDatas() {
        return eventDatas;
    }

    public void getEventDatas(boolean needShowLoading) {
        getEventDatas("0",needShowLoading);
    }

    /**
     * 获取赛事大厅的数据
     */
    public void getEventDatas(final String requestId, boolean needShowLoading) {
        // The search key passes through JSONObject.quote, so quotes and backslashes in it become
        // JSON escapes. requestId and searchTag are inserted as they are.
        NetHelper helper = new NetHelper().post("https://service.example/app/course", "{\"data\":{\"requestId\":\"" + requestId + "\",\"search\":" + JSONObject.quote(searchKey) + ",\"tagCode\":\"\",\"videoClass\":\""+searchTag+"\"}}", new NetHelper.OnRequestListener() {

            @Override
            public void onSuccess(JSONObject response, Object data) {
                try {
                    // "0" means the first page. Any other value is a cursor: the courseId of the
                    // last item already held.
                    boolean isLoadMore = !requestId.equals("0");

                    if (!isLoadMore) {
                        eventDatas.clear();
                    }
                    JSONArray arr = response.getJSONObject("data").getJSONArray("courseList");
                    if (requestId.equals("0")) {
                        eventDatas.clear();
                    }

                    for (int i = 0; i < arr.length(); i++) {
                        ClassRoomItemData eventBean;
                        // Each array element is parsed by Gson into a ClassRoomItemData and
                        // appended in reply order.
                        eventBean = new Gson().fromJson(arr.opt(i).toString(), ClassRoomItemData.class);
                        eventDatas.add(eventBean);
                    }
                    // A page reply is reported only while cusTab is still TAB_SSDP, so a late
                    // reply after a switch to the train tab leaves that tab's paging alone. A page
                    // of 0 items passes true to loadMoreComplete; any other page passes false.
                    if (isLoadMore && cusTab==TAB_SSDP) {
                        loadMore.loadMoreComplete(arr.length() != 0 ? false : true);
                        fragment.refreshData(eventDatas);
                    } else if (!isLoadMore) {
                        // A new search may page again, even after the last one reached its end.
                        loadMore.refreshLoadMoreState();
                        fragment.refreshData(eventDatas);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onFail(VolleyError error, int statusCode) {
                // A failed page ends paging like an empty one; with more pages left, the footer
                // still on screen would retry at once, again and again.
                if (!requestId.equals("0") && cusTab==TAB_SSDP) {
                    loadMore.loadMoreComplete(true);
                }
            }
        });
        // The dialog is shown after the request is issued, and only for calls that asked for it.
        if(needShowLoading) {
            helper.showDiloag("搜索中...");
        }
    }

    //事件大厅获取下一页数据
    public void getNextEventData() {
        String requestId;
        // With nothing cached, the next page falls back to a first-page request, which replaces
        // the list instead of appending.
        if (eventDatas.isEmpty()) {
            requestId = "0";
        } else {
            // For example, if the last cached item has courseId "57", the request goes out with
            // requestId "57".
            requestId = eventDatas.get(eventDatas.size() - 1).courseId;
        }
        getEventDatas(requestId,false);

    }
    /*************************************** 赛事大厅  *****************************************/
    /*************************************** 课程直播  *****************************************/
    public int getTrainTabType() {
        return TAB_KZKT;
    }
    public List<TrainBean> getExistTrainDatas() {
        // When nothing is cached, this starts a train request without a dialog and returns null
        // instead of an empty list. The fetched items arrive later through refreshData.
        if (trainDatas.isEmpty()) {
            getTrainDatas();
            return null;
        } else {
            return trainDatas;
        }
    }

    public void getTrainDatas() {
        getTrainDatas( false);
    }
    /**
     * 获取课程直播的数据
     */
    public void getTrainDatas(boolean needShowLoading){
        getTrainDatas(needShowLoading,"0");
    }
    public void getTrainDatas(boolean needShowLoading,final String requestId){
        NetHelper helper = new NetHelper().post("https://service.example/app/train", "{\"data\":{\"requestId\":\"" + requestId + "\",\"search\":" + JSONObject.quote(searchKey) + "}}", new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject response, Object data) {
                try {
                    boolean isLoadMore = !requestId.equals("0");

                    if (!isLoadMore) {
                        trainDatas.clear();
                    }
                    // Elements are read with optString and parsed by Gson into TrainBean.
                    JSONArray arr = response.getJSONObject("data").getJSONArray("trainList");
                    for (int i = 0; i < arr.length(); i++) {
                        TrainBean trainBean = new Gson().fromJson(arr.optString(i), TrainBean.class);
                        trainDatas.add(trainBean);
                    }
                    // This mirrors the course path, except that a first page does not call
                    // refreshLoadMoreState here.
                    if(isLoadMore&&cusTab!=TAB_SSDP){
                        loadMore.loadMoreComplete(arr.length() != 0 ? false : true);
                        fragment.refreshData(trainDatas);
                    }else if(!isLoadMore){
                        fragment.refreshData(trainDatas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onFail(VolleyError error, int statusCode) {
                // Only page requests made while the train tab is current end paging on failure.
                if(!requestId.equals("0")&&cusTab!=TAB_SSDP){
                    loadMore.loadMoreComplete(true);
                }
            }
        });
        if(needShowLoading) {
            helper.showDiloag("搜索中...");
        }
    }

    //培训大厅获取下一页数据
    public void getNextTrainData() {
        String requestId;
        if (trainDatas.isEmpty()) {
            requestId = "0";
        } else {
            // The trainId of the last cached item is the cursor for the next page.
            requestId = trainDatas.get(trainDatas.size() - 1).trainId;
        }
        getTrainDatas(false, requestId);
    }
}
