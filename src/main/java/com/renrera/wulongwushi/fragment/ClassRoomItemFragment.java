/*
 * One tag's course list with pull-to-refresh, paging and an empty/loading/failure state.
 * ClassRoomItemzView creates it, calls setNewsType, then calls initDatas, which loads it once.
 * getData posts requestId, videoClass and tagCode to the course URL. A requestId of "0" replaces
 * the list, while the last item's courseId appends the next page. If getData runs before the view
 * is bound, it sets needGetData and initView replays the request. An EventBus subscription bumps
 * an item's watch count when a video is watched.
 */
package com.renrera.wulongwushi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.contants.EventBusContents;
import com.renrera.wulongwushi.event.BaseEvent;
import com.renrera.wulongwushi.fragment.adapter.ClassRoomItemAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.http.pojo.ClassRoomTag;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.views.EmptyView;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomItemFragment extends Fragment {
    /**
     * Request id meaning "first page"; a response to it clears the list before adding rows.
     */
    private static final String REQUESTID_DEF = "0";
    ListView listView;
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    View emptyView;


    /**
     * The adapter holds this same list instance, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<ClassRoomItemData> datas = new ArrayList<ClassRoomItemData>();
    ClassRoomItemAdapter adapter;

    ClassRoomTag newsType;
    View view;
    private EmptyView eView;
    private String emptyText;
    /**
     * Set after the first response reaches onSuccess, even when parsing throws, after which
     * initDatas does nothing.
     */
    private boolean isInited;//是否初始化过

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.lay_listview, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The guard stops a second register call when the view is rebuilt; EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }
    Unbinder unbinder;

    ///中间件，用来View与Model两层间通信
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(BaseEvent event) {

        if (event.type == EventBusContents.EVENT_SEE_VEDIO){//课程观看数加一
            // For EVENT_SEE_VEDIO, msg must be a String course id or the cast throws.
            String courseId = (String) event.msg;
            // Only the first item with a matching courseId is updated. A watchNum that does not
            // parse counts as 0, so "abc" becomes "1" and "12" becomes "13".
            for (ClassRoomItemData itemData:datas){
                if (itemData.courseId.equals(courseId)){
                    Integer num  = 0;
                    try {
                        num = Integer.parseInt(itemData.watchNum);
                    }catch (Exception e){}
                    itemData.watchNum = (num+1)+"";
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than when the view goes, so events can arrive while the
        // view is detached.
        EventBus.getDefault().unregister(this);
        if (unbinder!=null)
            unbinder.unbind();
    }

    /**
     * Set when getData is called before emptyView is bound; initView then makes the deferred
     * first-page request.
     */
    private boolean needGetData = false;//需要加载数据

    @SuppressWarnings("deprecation")
    protected void initView() {
        // The empty layout starts in its loading state until a response or a failure changes it.
        eView = new EmptyView(emptyView);
        if (emptyText != null) {
            eView.setEmptyDecStr(emptyText);
        }
        eView.loading();
        //加载更多
        adapter = new ClassRoomItemAdapter(getActivity(), datas) {
            @Override
            public void loadMore() {
                getMore();
            }
        };
        listView.setAdapter(adapter);
        adapter.setLoadMoreViewBg(-1);
        listView.setEmptyView(view.findViewById(R.id.lay_empty));
        // When the view is rebuilt: existing rows show the list, an initialized empty list shows
        // the empty state, and anything else stays loading.
        if (datas.size() > 0) {
            eView.onSuccess();
        }else if (isInited && datas.isEmpty()){
            eView.isEmpty();
        }

        // Pulling down always reloads the first page, which replaces the list.
        RefreshHelper.initHead(this, mPtrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                getData(REQUESTID_DEF, 1);
            }
        });

        if (needGetData){
            getData(REQUESTID_DEF, 1);
        }
    }

    public ClassRoomItemFragment() {
    }

    /**
     * Must be called before any request, since getData reads newsType.type and tagCode. It also
     * builds the empty-state text from tagName, both now and on an existing EmptyView.
     */
    public ClassRoomItemFragment setNewsType(ClassRoomTag tag) {
        newsType = tag;
        emptyText = "没有"+newsType.tagName+"内容";
        if(eView!=null)
            eView.setEmptyDecStr(emptyText);
        return this;
    }

    private boolean isLoading;

    /**
     * Runs at most one load at a time and none after the first success. isLoading is cleared in
     * onComplete.
     */
    public void initDatas() {
        if (isInited || isLoading) return;
        isLoading =true;
        getData(REQUESTID_DEF,1);
    }


    /**
     * Paging uses the last row's courseId as a cursor. With no rows there is nothing to page
     * after, so the adapter is told the list has ended.
     */
    public void getMore() {
        if (datas.size()>0){
            getData(datas.get(datas.size()-1).courseId, 1);

        }else{
            adapter.loadMoreComplete(true);

        }
    }

    private void getData(final String requestId, final int page) {
        // A null emptyView means ButterKnife has not bound the view yet.
        if (emptyView == null) {
            needGetData = true;
            return;
        }
        needGetData = false;
        if (eView == null)
            eView = new EmptyView(emptyView);
        // Body is built by string joining; for example requestId "0", type "course" and tagCode
        // "t1" give {"data":{"requestId":"0","videoClass":"course","tagCode":"t1"}}.
        NetHelper.newInstance().post(AppConfigure.getUrl("course"),
                "{" +
                        "\"data\":" +
                        "{" +
                        "\"requestId\":\"" + requestId + "\"," +
                        "\"videoClass\":\""+this.newsType.type+"\"," +
                        "\"tagCode\":\"" +this.newsType.tagCode+"\"" +
                        "}" +
                        "}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                isLoading = false;
                // Ends the pull-to-refresh header animation that getData may have been started
                // for.
                mPtrClassicFrameLayout.refreshComplete();
            }

            @Override
            public void onFail(VolleyError result, int errorno) {
                eView.onNetFail(null);

            }


            @Override
            public void onSuccess(JSONObject response, Object isCace) {
                try {
                    JSONArray js = response.getJSONObject("data").getJSONArray("courseList");
                    // Only a first-page response clears the list; a page after a cursor is
                    // appended.
                    if (requestId.equals(REQUESTID_DEF)) {

                        datas.clear();
                    }
                    for (int i = 0; i < js.length(); i++) {
                        datas.add(new Gson().fromJson(js.opt(i).toString(), ClassRoomItemData.class));
                    }
                    // A page with zero rows marks the end, so load-more stops asking.
                    adapter.loadMoreComplete(js.length()==0?true:false);
                    adapter.notifyDataSetChanged();
                    // onSuccess is followed by isEmpty when the list is still empty, so an empty
                    // first page ends in the empty state.
                    eView.onSuccess();
                    if (datas.isEmpty()){
                        eView.isEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isInited = true;

            }
        });
    }
}
