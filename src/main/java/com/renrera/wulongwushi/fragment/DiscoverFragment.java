/*
 * Builds the discover screen: a banner carousel, a fixed row of exam image slots and a list of
 * competitions, each filled by its own POST request on the application's shared Volley queue.
 * onCreateView wires the views and seeds empty lists, and onActivityCreated sends the first three
 * requests. Pull-to-refresh, onResume (when needToRefresh is set) and loadPageData send them
 * again. Each response replaces a field (localImages with URLpaths, mResult, mCompetitionResult)
 * and rebinds its views. Click listeners read those fields or view tags back to open the matching
 * screen. Only the exam request signals mHandler, which closes the refresh header.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.discover.ApplyCloseActivity;
import com.renrera.wulongwushi.activity.discover.ApplyCompetitionActivity;
import com.renrera.wulongwushi.activity.discover.ApplyExamActivity;
import com.renrera.wulongwushi.activity.discover.CompetitionDetailActivity;
import com.renrera.wulongwushi.activity.discover.ExamDetailActivity;
import com.renrera.wulongwushi.activity.discover.TrainEventSearchActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.customize.LocalImageHolderView;
import com.renrera.wulongwushi.entity.discover.CompetitionInfo;
import com.renrera.wulongwushi.entity.discover.ExamInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseFragment, which supplies the toolbar views, the refresh hooks, the VIP and login
 * checks and the needToRefresh flag used below.
 */
public class DiscoverFragment extends BaseFragment {
    private final String TAG = "DiscoverFragment";
    private final int mTotalPage = 500000;
    private int mCurrPage = 0;
    private ConvenientBanner mConvenientBanner = null;
    private ArrayList<String> localImages = null;
    private ArrayList<String> URLpaths = null;
    private List<ExamInfo> mResult;
    private LinearLayout mExamArea = null;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private ScrollView mScrollView;
    private LinearLayout mCompetitionContainer;
    private List<CompetitionInfo> mCompetitionResult;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below relies on fragment_discover holding these ids; the helpers
        // called next read the fields they fill.
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        mConvenientBanner = (ConvenientBanner) view.findViewById(R.id.convenient_banner);

        //设置Banner初始高度，按照310：750的比例
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        // The int product is divided by a double, so the fraction is kept until the cast. A width
        // of 1080 px gives 1080 * 310 / 750.0 = 446.4, truncated to 446 px.
        mConvenientBanner.getLayoutParams().height = (int)(w * 310 / 750.0);

        mConvenientBanner.setOnItemClickListener(bannerClickListener);
        mExamArea = (LinearLayout) view.findViewById(R.id.exam_area);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mCompetitionContainer = (LinearLayout) view.findViewById(R.id.competition_container);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        // Must run after mPtrClassicFrameLayout is assigned just above.
        initPtrParameter();
        // mResult must exist before initExamArea reads its size. While empty it binds no exam
        // slot.
        mResult = new ArrayList<>();
        // Creates localImages and URLpaths, which loadAdData and onResume use without a null
        // check.
        initAdView();
        initExamArea();
        mCompetitionResult = new ArrayList<>();

        updateToolBar();

        // Opens the search screen for training events from the toolbar's search button.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrainEventSearchActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three requests run independently and may answer in any order. Each writes only its
        // own fields and views.
        loadAdData();
        loadExamData();
        loadCompetitionList();
    }

    private void initPtrParameter() {
        // Stops a sideways swipe, such as one on the banner, from being read as a pull.
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrClassicFrameLayout.setResistance(1.7f);
        // The header must be dragged to 1.2 times its height before a release starts a refresh.
        mPtrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrClassicFrameLayout.setDurationToClose(200);
        mPtrClassicFrameLayout.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released past the threshold, not while
        // still pulling.
        mPtrClassicFrameLayout.setPullToRefresh(false);
        // The header stays visible during the refresh until refreshComplete is called from
        // mHandler.
        mPtrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the scroll view is at its top, so dragging down
                // inside scrolled content scrolls it instead.
                return onRefreshStatus();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passes mHandler so that the exam response, or its error, can close the header.
                onRefreshFinish(mHandler);
            }
        });
    }

    private void loadAdData() {
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        final String url = "https://app.martial-events.example/app/banner";
        mQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 when errorCode is missing, so such a response takes the toast
                // branch. Only 9000 is handled as success here.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject result = null;
                    try {
                        // The data value is read as text and parsed again. If parsing fails,
                        // result stays null and both lists keep their previous entries.
                        result = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        JSONArray jsonArray = result.optJSONArray("bannerList");
                        String urlPath = "";
                        String path = "";
                        // Both lists are cleared and filled together, so the image at index i and
                        // its link at index i stay paired. bannerClickListener depends on this.
                        localImages.clear();
                        URLpaths.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.optJSONObject(i);
                            urlPath = jsonItem.optString("bannerHtml");
                            path = jsonItem.optString("bannerPath");
                            localImages.add(path);
                            URLpaths.add(urlPath);
                        }
                    }
                    // If the response has no banners, setPages is not called again, but the banner is
                    // told that its pages are gone.
                    if (localImages.size() > 0) {
                        // Passes the same localImages list object that initAdView gave the banner.
                        // A new holder creator is built each time and carries the shared click
                        // listener.
                        mConvenientBanner.setPages(new CBViewHolderCreator() {
                                                       @Override
                                                       public Object createHolder() {
                                                           LocalImageHolderView localImageHolderView = new LocalImageHolderView();
                                                           localImageHolderView.setOnBannerItemClick(bannerClickListener);
                                                           return localImageHolderView;
                                                       }
                                                   }
                                , localImages);
                        mConvenientBanner.notifyDataSetChanged();
                        // Pages turn on their own every 5000 ms only when there are two or more. A
                        // single page also has manual swiping turned off.
                        if (localImages.size() > 1) {
                            mConvenientBanner.startTurning(5000);
                            mConvenientBanner.setManualPageable(true);
                        } else if (localImages.size() == 1) {
                            mConvenientBanner.setManualPageable(false);
                        }
                    } else {
                        mConvenientBanner.notifyDataSetChanged();
                    }
                } else {
                    String errorMessage = response.optString("errorMessage");
                    // Shows the server's errorMessage. If that field is missing, optString gives
                    // an empty toast.
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // TAG is joined to the Volley message with no separator.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class takes its headers from RequestHelper.getHead.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                byte[] bs = null;
                try {
                    // A fixed body asks for banners of type discover in group 1. UTF-8 is
                    // supported on every Java platform, so the empty catch is not expected to run.
                    bs = "{\"data\":{\"bannerType\":\"discover\",\"bannerGroup\":\"1\"}}".toString().getBytes("UTF-8");
                }
                catch(Exception ex) {

                }
                return bs;
            }
        }.setTag(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the turning stopped in onPause, under the same more-than-one-page rule that
        // loadAdData uses.
        updateVipStatus();
        if (localImages != null && localImages.size() > 1)
            mConvenientBanner.startTurning(5000);
        MobclickAgent.onPageStart(TAG);
        // Reloads exams and competitions, not banners, and clears the flag so the reload happens
        // once each time it is set.
        if(needToRefresh){
            loadExamData();
            loadCompetitionList();
            needToRefresh=false;
        }
    }

    @Override
    public boolean onRefreshStatus() {
        // getScrollY() is 0 only when the content is scrolled to the top. The null check covers
        // calls made before onCreateView.
        return mScrollView != null && mScrollView.getScrollY() == 0;
    }

    @Override
    public void onRefreshFinish(Handler handler) {
        loadAdData();
        loadExamDataByRefresh(handler);
        loadCompetitionList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the auto-turning while the fragment is not visible.
        mConvenientBanner.stopTurning();
        MobclickAgent.onPageEnd(TAG);
    }

    private OnItemClickListener bannerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            int clickPosition;
            // A position of -1 is replaced by the banner's current page.
            if(position==-1){
                clickPosition = mConvenientBanner.getCurrentItem();
            }else{
                clickPosition = position;
            }

            // Reads the link at the same index as the image that was tapped.
            String url = URLpaths.get(clickPosition);
            // Only links that begin with "http", which also covers "https", are opened in
            // WebActivity. Empty or other links are ignored.
            if(url!=null && !"".equals(url.trim()) && url.startsWith("http")){
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * 更新标题
     */
    @Override
    protected void updateToolBar() {
        // Configures the toolbar only if the base class has created it. It hides the back icon,
        // shows search and the title, and removes the home tab layout.
        if (mToolBar != null) {
            mToolBar.setNavigationIcon(null);
            mSearch.setVisibility(View.VISIBLE);
            deleteHomeTabLayout();
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getResources().getString(R.string.discover));
        }

    }

    private void initAdView() {
        // These two lists are created once here and only cleared and refilled afterwards. The
        // banner keeps a reference to localImages.
        localImages = new ArrayList<>();
        URLpaths = new ArrayList<>();

        // Starts with an empty page list so the indicator drawables and their centring are set up
        // once. Later calls in loadAdData only swap the pages.
        mConvenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        LocalImageHolderView localImageHolderView = new LocalImageHolderView();
                        localImageHolderView.setOnBannerItemClick(bannerClickListener);
                        return localImageHolderView;
                    }
                }, localImages)
                //设置底部指示器样式
                .setPageIndicator(new int[]{R.drawable.point_normal, R.drawable.point_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private void initCompetitionList(){
        // The list is rebuilt from scratch each time: old rows are removed, then one row is
        // inflated per competition, in server order.
        mCompetitionContainer.removeAllViews();
        for(int i=0; i<mCompetitionResult.size(); i++){
            final CompetitionInfo info = mCompetitionResult.get(i);
            View viewitem = LayoutInflater.from(getContext()).inflate(R.layout.competition_list_item, null);
            ImageView vCompetitionImg = (ImageView)viewitem.findViewById(R.id.competition_img);
            TextView vCompetitionTitle = (TextView)viewitem.findViewById(R.id.title);
            TextView vCompetitionStatus = (TextView)viewitem.findViewById(R.id.status);
            TextView vApplyNumber = (TextView)viewitem.findViewById(R.id.apply_number);
            TextView vApplyTime = (TextView)viewitem.findViewById(R.id.time);
            TextView vLocation = (TextView)viewitem.findViewById(R.id.location);
            // The tag carries the CompetitionInfo to mCompetitionItemListener when the row is
            // tapped.
            viewitem.setTag(info);
            // Glide first shows a preview at one tenth of the image size and crops the full image
            // to the view. The same mipmap serves as placeholder and error image.
            Glide.with(getContext())
                    .load(info.competitionPic)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.head_portrait_slected)
                    .error(R.mipmap.head_portrait_slected)
                    .into(vCompetitionImg);
            vCompetitionTitle.setText(info.competitionTitle);
            // Codes 1, 2 and 3 each get their own status colour. Any other code keeps the colour
            // set in the layout.
            if (info.competitionCode == 1) {
                vCompetitionStatus.setTextColor(getResources().getColor(R.color.in_apply));
            } else if (info.competitionCode == 2) {
                vCompetitionStatus.setTextColor(getResources().getColor(R.color.in_vote));
            } else if(info.competitionCode == 3){
                vCompetitionStatus.setTextColor(getResources().getColor(R.color.apply_over));
            }
            vCompetitionStatus.setText(info.competitionStatu);
            // A missing applyNum is shown as "0" in the same format string.
            if(info.applyNum != null){
                vApplyNumber.setText(getResources().getString(R.string.competition_apply, info.applyNum));
            } else {
                vApplyNumber.setText(getResources().getString(R.string.competition_apply, "0"));
            }
            // Start and end are joined with " - ", for example "A - B", then put into the
            // apply_time string.
            String applyTime = info.applyStart + " - " + info.applyEnd;
            vApplyTime.setText(getResources().getString(R.string.apply_time, applyTime));
            // The location line is always hidden in this list.
            vLocation.setVisibility(View.GONE);
            viewitem.setOnClickListener(mCompetitionItemListener);
            mCompetitionContainer.addView(viewitem);
        }
    }

    private void initExamArea(){
        // Each child of exam_area is paired with the exam at the same index, so the children must
        // be ImageViews. Children beyond the last exam keep the tag they had. When this is first
        // called from onCreateView, mResult is empty and nothing is bound.
        if(mResult.size()!=0){
            int count = mExamArea.getChildCount();
            for(int i=0; i < count && i < mResult.size(); i++){
                ImageView tv = (ImageView)mExamArea.getChildAt(i);
                ExamInfo info = mResult.get(i);
                tv.setTag(info);
                tv.setOnClickListener(mExamOnClickListener);
            }
        }

    }

    private View.OnClickListener mCompetitionItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CompetitionInfo info = (CompetitionInfo)view.getTag();
            // Code 1 opens the application screen. Every other code opens the detail screen. Both
            // receive the whole info as a Parcelable under "COMP_INFO".
            if (info.competitionCode == 1) {
                Intent intent = new Intent(getContext(), ApplyCompetitionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("COMP_INFO", info);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent2 = new Intent(getContext(), CompetitionDetailActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("COMP_INFO", info);
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        }
    };

    private View.OnClickListener mExamOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Users who are not VIP get the base class's dialog and no screen opens.
            if(isVIP()){
                ExamInfo info = (ExamInfo)view.getTag();
                if(info.examCode == 1){    //在线报名
                    // examCode 1 with no applyCode opens the application form. applyCode "1" opens
                    // the exam details. Any other applyCode does nothing.
                    if(info.applyCode == null || "".equals(info.applyCode)){
                        Intent intent = new Intent(getContext(), ApplyExamActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", info.examName);
                        bundle.putLong("EXAM_ID", info.examId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(info.applyCode.equals("1")){
                        Intent intent = new Intent(getContext(), ExamDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", info.examName);
                        bundle.putLong("EXAM_ID", info.examId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }else if(info.examCode == 0){   //停止报名
                    Intent intent = new Intent(getContext(), ApplyCloseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", info.examName);
                    bundle.putLong("EXAM_ID", info.examId);
                    // The first hyphen becomes 年, the rest become 月, and 日 is appended, so "a-b-c"
                    // turns into "a年b月c日". The two ends are joined with " 至 ".
                    String firstTime = info.firstStart.replaceFirst("-", "年").replace("-", "月") + "日 至 " + info.firstEnd.replaceFirst("-", "年").replace("-", "月") + "日";
                    bundle.putString("FIRST_TIME", firstTime);
                    // The second period is formatted the same way. Both periods need all four
                    // fields to be non-null.
                    String secondTime = info.secondStart.replaceFirst("-", "年").replace("-", "月") + "日 至 " + info.secondEnd.replaceFirst("-", "年").replace("-", "月") + "日";
                    bundle.putString("SECOND_TIME", secondTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }else{
                showNormalDialog();
            }
        }
    };

    private void loadCompetitionList(){
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        final String url = "https://app.martial-events.example/app/competitionList";
        mQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonData != null) {
                        JSONArray jsonArray = jsonData.optJSONArray("competitionList");
                        // A missing competitionList is treated as an empty array, so Gson returns
                        // an empty list rather than null.
                        if (jsonArray == null) jsonArray = new JSONArray();
                        mCompetitionResult = new Gson().fromJson(
                                jsonArray.toString()
                                , new TypeToken<List<CompetitionInfo>>() {
                                }.getType());
                        // When the list is empty, the rows already shown and the visibility of the
                        // empty view and container stay as they were.
                        if(mCompetitionResult.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mCompetitionContainer.setVisibility(View.VISIBLE);
                            initCompetitionList();
                        }
                    }
                } else if (errorCode == 9011) {
                    // For code 9011 the base class's checkLogonIn takes over.
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                byte[] bs = null;
                try {
                    // The competition list is requested with an empty data object.
                    bs = "{\"data\":{}}".toString().getBytes("UTF-8");
                }
                catch(Exception ex) {

                }
                return bs;
            }
        }.setTag(this));
    }

    private void loadExamData() {
        // Passes no handler, because no refresh header is open on these paths.
        loadExamDataByRefresh(null);
    }

    private void loadExamDataByRefresh(final Handler handler) {
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        final String url = "https://app.martial-events.example/app/exam";
        mQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(handler != null){
                    // The header is signalled before the response is parsed, so it closes whatever
                    // the result. The error listener does the same, so every answered request
                    // closes it.
                    handler.sendEmptyMessage(0);
                }
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonData != null) {
                        JSONArray jsonArray = jsonData.optJSONArray("examList");
                        if (jsonArray == null) jsonArray = new JSONArray();
                        // The old list is replaced, then initExamArea binds the new exams to the
                        // image slots by index.
                        mResult = new Gson().fromJson(
                                jsonArray.toString()
                                , new TypeToken<List<ExamInfo>>() {
                                }.getType());
                        // Exams beyond the number of slots are not shown. Slots beyond the number
                        // of exams keep their old tag.
                        initExamArea();
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(handler != null){
                    handler.sendEmptyMessage(0);
                }
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                byte[] bs = null;
                try {
                    bs = "{\"data\":{}}".toString().getBytes("UTF-8");
                }
                catch(Exception ex) {

                }
                return bs;
            }
        }.setTag(this));
    }

    /**
     * Any message closes the pull-to-refresh header. Its what and arguments are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mPtrClassicFrameLayout.refreshComplete();
        }
    };

    @Override
    protected void loadPageData(){
        super.loadPageData();
        loadExamData();
        loadCompetitionList();
    }

}
