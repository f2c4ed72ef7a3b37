/*
 * Loads two paged feeds, events and training, plus a home banner, for a discover fragment, and
 * tracks which feed's tab is current in cusTab. The constructor starts loading at once through
 * getDatas, which fetches the current tab's first page and the banner. Paging sends the id of the
 * last item held as requestId, with "0" for the first page: a "0" reply replaces the list and goes
 * to the fragment's refreshData, a later reply is appended and reported to the ILoadMore from
 * setLoadMore. Reply handlers read cusTab when the reply arrives, not when it was sent, so a tab
 * switch in between changes which callbacks fire.
 */
package com.renrera.wulongwushi.fragment.prenseter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.fragment.ILoadMore;
import com.renrera.wulongwushi.fragment.NewDisconverFragment;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.NetHelper.OnRequestListener;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisconverPresenter {
	/**
	 * Tab ids stored in cusTab and returned by getEventTabType and getTrainTabType.
	 */
	public static final int TAB_EVENT = 0x1;
	public static final int TAB_TRAIN = 0x2;

	private int cusTab = TAB_EVENT;  //当前状态，默认是赛事
	private List<BannerData> bannerData = new ArrayList<BannerData>();

	private List<Competition.Item> eventDatas = new ArrayList<Competition.Item>();
	/**
	 * Package-private, unlike eventDatas, but filled and paged the same way.
	 */
	List<TrainBean> trainDatas = new ArrayList<TrainBean>();

	private Context mContext ;
	private NewDisconverFragment fragment ;
	public DisconverPresenter(Context mContext, NewDisconverFragment fragment) {
		this.mContext = mContext;
		this.fragment = fragment;

		// This first event reply calls loadMore when cusTab is TAB_EVENT, so setLoadMore has to be
		// called before that reply arrives.
		getDatas();
	}

	/**
	 * Called without a null check by toTab and by the reply handlers.
	 */
	ILoadMore loadMore ;
	public void setLoadMore(ILoadMore loadMore){
		this.loadMore = loadMore ;
	}

	/**
	 * Sets the banner height to 310/750 of the screen width; a 1080 px wide screen gives 310 *
	 * 1080 / 750 = 446.4, cast down to 446. The banner must already have layout params.
	 */
	public void controllBannerSize(Banner banner){
		WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		float height = 310.0f * width / 750.0f ;
		LayoutParams lp = banner.getLayoutParams() ;
		lp.height = (int) height ;
	}

	/**
	 * Always asks for page "0", so it reloads from scratch, and refetches the banner every time.
	 */
	public void getDatas(){
		if(cusTab == TAB_EVENT) {
			getEventDatas();
		}else {
			getTrainDatas();
		}
		getBannerData();
	}
	/**
	 * Continues from the last item held in the current tab's list.
	 */
	public void getNextDatas(){
		if(cusTab==TAB_EVENT) getNextEventData();
		else getNextTrainData();
	}

	/**
	 * Resets the footer and records the tab but loads nothing; callers load the new tab's data
	 * themselves.
	 */
	public void toTab(int tab){
		loadMore.refreshLoadMoreState();
		this.cusTab = tab;
	}

	public int getCusTab() {
		return cusTab;
	}

	/**
	 * Same parse as the classroom banner, but for bannerType "home" in bannerGroup "1"; a JSON
	 * error after the clear leaves the list empty and the fragment unrefreshed.
	 */
	private void getBannerData() {
		new NetHelper().post("https://app.training-site.example/app/banner",
				"{\"data\":{\"bannerType\":\"home\",\"bannerGroup\":\"1\"}}",new OnRequestListener() {
					@Override
					public void onComplete(boolean isSuceess) {

					}
					@Override
					public void onSuccess(JSONObject object, Object extra) {
						try {
							bannerData.clear();
							JSONArray jsonArray = object.getJSONObject("data").getJSONArray("bannerList");

							for (int i = 0;i < jsonArray.length(); i++) {
								bannerData.add(new Gson().fromJson(jsonArray.optString(i),BannerData.class));
							}
							fragment.refreshBannerData(bannerData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(VolleyError error, int erroId) {

					}
				}
		);
	}


	public List<Competition.Item> getExistEventDatas(){
		return eventDatas;
	}
	/**
	 * Kept between calls: a filter set through the four-argument overload stays in every later
	 * request, paging and getEventDatas() included, until another call replaces it, and null drops
	 * it.
	 */
	private String eventState ;
	/**
	 *
	 * @param requestId  (上一页最后一条的id，"0"表示第一页)
	 * @param eventState  (赛事状态筛选，null表示不筛选)
	 * @param handler  (完成刷新后的动作)
	 * @param checkExist (是否显示加载对话框)
	 */
	public void getEventDatas(String requestId,String eventState,final Handler handler,boolean checkExist){

		this.eventState = eventState;
		getEventDatas(requestId,handler,checkExist);
	}
	/**
	 * No handler and no loading dialog.
	 */
	public void getEventDatas(String requestId){
		getEventDatas(requestId, null, false);
	}
	/**
	 * With requestId "0" and eventState null the body is {"data":{"requestId":"0"}}; with
	 * eventState "2" it gains ,"competitionStatu":"2".
	 */
	public void getEventDatas(final String requestId,final Handler handler,boolean checkExist){

		NetHelper helper= new NetHelper().post("https://app.training-site.example/app/competition",
				"{\"data\":{\"requestId\":\"" + requestId + "\""+(eventState==null?"":(",\"competitionStatu\":\"" + eventState + "\""))+"}}",
				new OnRequestListener() {
					@Override
					public void onComplete(boolean isSuceess) {
						// Ends the fragment's refresh indicator whatever isSuceess says.
						fragment.onRefreshComplte();
					}
					@Override
					public void onSuccess(JSONObject object, Object extra) {
						try {
							// Any requestId other than "0" counts as a further page.
							boolean isMore  = !requestId.equals("0") ;
							if(!isMore)
								eventDatas.clear();
							JSONArray jsonArray = object.getJSONObject("data").getJSONArray("competitionList");

							for (int i = 0;i < jsonArray.length(); i++) {
								eventDatas.add(new Gson().fromJson(jsonArray.optString(i),Competition.Item.class));
							}
							// This also runs for the first page, so an empty first page tells
							// loadMore there is nothing more to load.
							if(cusTab == TAB_EVENT)
							loadMore.loadMoreComplete(jsonArray.length()==0);
							// Only the first page is pushed to the fragment, and only while the event
							// tab is current; later pages are added to the list it already received.
							if(!isMore && cusTab == TAB_EVENT)
								fragment.refreshData(eventDatas);

								// Message 1 is sent after any parsed reply, first page or not and
								// whichever tab is current.
								if(handler!=null){
									handler.sendEmptyMessage(1);
								}
						
							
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
		
		// The dialog is asked for on the helper post returned, after the request is issued.
		if(checkExist)
			helper.showDiloag("获取中...");
	}

	/**
	 * If the last event's competitionId is "57" the next request sends "57"; an empty list sends
	 * "0", which reloads and replaces instead of appending.
	 */
	public void getNextEventData(){
		String requestId;
		if(eventDatas.isEmpty()) requestId = "0" ;
		else  requestId = eventDatas.get(eventDatas.size()-1).competitionId;
		getEventDatas(requestId);
	}
	public void getNextTrainData(){
		String requestId;
		if(trainDatas.isEmpty()) requestId = "0" ;
		else  requestId = trainDatas.get(trainDatas.size()-1).trainId;
		getTrainDatas(false, requestId);
	}
	public void getEventDatas(){
		getEventDatas("0");
	}

	/**
	 * Returns null while empty and starts a first-page load whose result reaches the fragment
	 * through refreshData, so callers must handle null.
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
		getTrainDatas(checkExist, "0");
	}
	//获取培训
	public void getTrainDatas(boolean checkExist, final String requestId){
		// The training body carries only requestId, never the event filter.
		NetHelper helper = new NetHelper().post(
				"https://app.training-site.example/app/train",
				"{\"data\":{\"requestId\":\"" + requestId + "\"}}",
				new OnRequestListener() {
					@Override
					public void onComplete(boolean isSuceess) {
						fragment.onRefreshComplte();
					}
					@Override
					public void onSuccess(JSONObject object, Object extra) {
						// Switches the fragment to the training tab on every successful reply,
						// paging replies included, before parsing.
						fragment.toTrainTab();
						try {
							boolean  isMore = !requestId.equals("0");
							if(!isMore)
								trainDatas.clear();
							JSONArray jsonArray = object.getJSONObject("data").getJSONArray("trainList");
							for (int i = 0;i < jsonArray.length(); i++) {
								trainDatas.add(new Gson().fromJson(jsonArray.optString(i),TrainBean.class));
							}
							// First-page training replies never touch loadMore and go to the
							// fragment whatever tab is current; a paging reply that arrives after
							// a switch to events is appended without any callback.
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
		if(checkExist)
			helper.showDiloag("请求中...");
		

	}
	
	
	

	/**
	 * 头部浮动的效果
	 * @param listView
	 */
	public void createNavHeadView(final ListView listView){
		// Builds a second copy of adapter row 1 and adds it to the list's parent, so the adapter
		// needs at least two rows and the parent must be a RelativeLayout.
		final View navView = listView.getAdapter().getView(1, null, null);
		navView.setVisibility(View.GONE);
		((RelativeLayout)listView.getParent()).addView(navView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once row 0 has scrolled out of view the copy is shown over the top of the
				// parent, giving a header that stays in place; scrolling back hides it.
				navView.setVisibility(listView.getFirstVisiblePosition()>=1?View.VISIBLE:View.GONE);
			}
		});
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
