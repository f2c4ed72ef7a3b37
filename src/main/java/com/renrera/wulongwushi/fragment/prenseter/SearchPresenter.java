/*
 * Runs keyword searches over the same two paged feeds, events and training, for a search activity.
 * setSearchKey and setCusTab set state that the next getDatas reads, and every request body
 * carries the key current at send time, so a changed key must be reloaded from "0" before paging
 * or its results are appended to the old search's list. Paging sends the last held item's id as
 * requestId, "0" meaning first page: first-page replies replace the list and go to the activity's
 * refreshData, later pages are appended and reported to the ILoadMore, which must be set before
 * toTab or any paging reply. Nothing loads on construction.
 */
package com.renrera.wulongwushi.fragment.prenseter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.discover.TrainEventSearchActivity;
import com.renrera.wulongwushi.fragment.ILoadMore;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.NetHelper.OnRequestListener;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {
	public static final int TAB_EVENT = 0x1;
	public static final int TAB_TRAIN = 0x2;

	/**
	 * A null key would be sent as the text "null", since String.valueOf turns null into that
	 * string.
	 */
	String searchKey = "" ;
	private int cusTab = TAB_EVENT;  //当前状态，默认是赛事

	private List<Competition.Item> eventDatas = new ArrayList<Competition.Item>();
	List<TrainBean> trainDatas = new ArrayList<TrainBean>();

	private Context mContext ;
	private TrainEventSearchActivity fragment ;
	public SearchPresenter(Context mContext, TrainEventSearchActivity fragment) {
		this.mContext = mContext;
		this.fragment = fragment;
	}

	ILoadMore loadMore ;
	public void setLoadMore(ILoadMore loadMore){
		this.loadMore = loadMore ;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * Unlike toTab, this does not reset the load-more footer.
	 */
	public void setCusTab(int cusTab) {
		this.cusTab = cusTab;
	}

	/**
	 * Loads only page "0" of the current tab, replacing its list.
	 */
	public void getDatas(boolean showDialog){
		if(cusTab == TAB_EVENT) {
			getEventDatas(showDialog);
		}else {
			getTrainDatas(showDialog);
		}
	}
	public void getNextDatas(){
		if(cusTab==TAB_EVENT) getNextEventData();
		else getNextTrainData();
	}

	public void toTab(int tab){
		loadMore.refreshLoadMoreState();
		this.cusTab = tab;
	}

	public int getCusTab() {
		return cusTab;
	}


	public List<Competition.Item> getExistEventDatas(){
		return eventDatas;
	}

	/**
	 * With requestId "0" and key tea the body is {"data":{"requestId":"0","search":"tea"}}.
	 */
	public void getEventDatas(final String requestId,boolean checkExist){
		// the search key is user input, so it is escaped as a JSON string
		NetHelper helper= new NetHelper().post("https://app.training-site.example/app/competition",
				"{\"data\":{\"requestId\":\"" + requestId + "\",\"search\":"+JSONObject.quote(String.valueOf(searchKey))+"}}",
				new OnRequestListener() {
					// No refresh indicator is ended here, unlike the discover presenter.
					@Override
					public void onComplete(boolean isSuceess) {
					}
					@Override
					public void onSuccess(JSONObject object, Object extra) {
						try {
							boolean isMore  = !requestId.equals("0") ;
							if(!isMore)
								eventDatas.clear();
							JSONArray jsonArray = object.getJSONObject("data").getJSONArray("competitionList");

							for (int i = 0;i < jsonArray.length(); i++) {
								eventDatas.add(new Gson().fromJson(jsonArray.optString(i),Competition.Item.class));
							}
							// First-page replies never touch loadMore and reach the activity
							// whatever tab is current; a paging reply after a tab switch is
							// appended silently.
							if(isMore&&cusTab == TAB_EVENT)
							loadMore.loadMoreComplete(jsonArray.length()==0);
							else if(!isMore)
							fragment.refreshData(eventDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(VolleyError error, int erroId) {
						// A failed page ends paging like an empty one; with more pages left, the
						// footer still on screen would retry at once, again and again.
						if(!requestId.equals("0")&&cusTab == TAB_EVENT)
							loadMore.loadMoreComplete(true);
					}
				}
		);
		if(checkExist)
			helper.showDiloag("搜索中...");
	}

	/**
	 * An empty list sends "0", which restarts the search instead of appending.
	 */
	public void getNextEventData(){
		String requestId;
		if(eventDatas.isEmpty()) requestId = "0" ;
		else  requestId = eventDatas.get(eventDatas.size()-1).competitionId;
		getEventDatas(requestId,false);
	}
	public void getNextTrainData(){
		String requestId;
		if(trainDatas.isEmpty()) requestId = "0" ;
		else  requestId = trainDatas.get(trainDatas.size()-1).trainId;
		getTrainDatas(false, requestId);
	}
	public void getEventDatas(boolean checkExist){
		getEventDatas("0", checkExist);
	}

	/**
	 * Returns null while empty and starts a first-page search whose result reaches the activity
	 * through refreshData.
	 */
	public List<TrainBean> getExistTrainDatas(){
		if(trainDatas.isEmpty()) {
			getTrainDatas();
			return null ;
		}
		return trainDatas;
	}

	public void getTrainDatas(){
		getTrainDatas(false);
	}
	public void getTrainDatas(boolean checkExist){
		getTrainDatas(checkExist,"0");
	}
	//获取培训
	public void getTrainDatas(boolean checkExist,final String requestId){
		NetHelper helper = new NetHelper().post(
				"https://app.training-site.example/app/train",
				"{\"data\":{\"requestId\":\"" + requestId + "\",\"search\":"+JSONObject.quote(String.valueOf(searchKey))+"}}",
				new OnRequestListener() {
					@Override
					public void onComplete(boolean isSuceess) {
					}
					@Override
					public void onSuccess(JSONObject object, Object extra) {
						try {
							boolean  isMore = !requestId.equals("0");
							if(!isMore)
								trainDatas.clear();
							JSONArray jsonArray = object.getJSONObject("data").getJSONArray("trainList");
							for (int i = 0;i < jsonArray.length(); i++) {
								trainDatas.add(new Gson().fromJson(jsonArray.optString(i),TrainBean.class));
							}
							if(isMore&&cusTab==TAB_TRAIN)
							loadMore.loadMoreComplete(jsonArray.length()==0);
							else if(!isMore)
								fragment.refreshData(trainDatas);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(VolleyError error, int erroId) {
						// The event rule for failed pages, checked against the training tab.
						if(!requestId.equals("0")&&cusTab==TAB_TRAIN)
							loadMore.loadMoreComplete(true);
					}
				}
		);
		// Both feeds show the same dialog text.
		if(checkExist)
			helper.showDiloag("搜索中...");
		

	}
	/**
	 * Always returns the constant, whatever the current tab.
	 */
	public int getEventTabType(){
		return TAB_EVENT;
	}
	public int getTrainTabType(){
		return TAB_TRAIN;
	}
}
