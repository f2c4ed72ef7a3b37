/*
 * Shows a paged list of video courses filtered by course type, role type and extra flags, and
 * opens a tapped course in the player. The filters arrive as lists of string codes in the launch
 * extras. updateCondition turns them into removable chips and then calls loadListData, which POSTs
 * the filters to the server with Volley and fills the NextPageAdapter. A three-tab popup toggles
 * codes in the same shared lists, and the changes take effect when a tab or the OK button is
 * pressed. mRequestId decides whether a response replaces the list ("0") or is appended to it (a
 * courseId).
 */
package com.renrera.wulongwushi.activity.classroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.ListAdapter;
import com.renrera.wulongwushi.customize.MarqueeTextView;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.classroom.VideoItem;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.DisplayUtil;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiedQueryActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ClassifiedQueryActivity";
    private ListView                   mListViewCursors;
    private NextPageAdapter<VideoItem> mAdapter;
    private ArrayList<VideoItem>       mResult;
    private TextView                   mEmptyView;
    /**
     * Passed only to the NextPageAdapter constructor; the request body built in loadListData
     * carries no size field.
     */
    private final int     mTotalPage    = 10; // 每次获取的数据大小
    /**
     * "0" marks a fresh query, so the response replaces the adapter data. Any other value is the
     * courseId of the item handed to nextPage, and that response is appended. Every filter change
     * resets it to "0".
     */
    private       String  mRequestId    = String.valueOf(0);
    private TextView    mTitleView;
    /**
     * Holds codes "1" and "2", which updateCondition shows as type_match and type_teach. Stays
     * null if the extras lack the key, and loadListData and updateCondition then do nothing.
     */
    private ArrayList<String> mCourseTypeList = null; // 教程类型：比赛，教学
    /**
     * Holds codes "1", "2" and "3", which updateCondition maps to type_n_lion, type_dragon and
     * type_s_lion.
     */
    private ArrayList<String> mRoleTypeList   = null;   // 角色类型：北狮，南狮，舞龙
    /**
     * Holds the request keys "isGoodness", "isNew" and "isFree". loadListData sends each one
     * present as a field of the data object with the value "1".
     */
    private ArrayList<String> mOldParameter   = null;   // 其他:精选，最新，免费
    private GridView mConditionArea;   // 条件选择区
    /**
     * Display text of the applied filters. It is replaced with a new list on every
     * updateCondition. PopupWindowListCallBack also reads it to draw the check marks, so the marks
     * show applied filters, not pending toggles.
     */
    private List<String>          mConditionResult = new ArrayList<>();    // 所有条件结果
    private ListAdapter<String>   mConditionAdapter;
    private LayoutInflater mLayoutInflater;
    private PopupWindow    mPopupWindow     = null;
    private TextView       mByRecommendBtn; // 推荐
    private TextView       mByTypeBtn;      // 类型
    private TextView       mBySchoolsBtn;   // 武术学校
    /**
     * Options of the popup tab that is open, refilled by updateWindowData and shared with
     * mPopupAdapter.
     */
    private ArrayList<String>   mPopupResult;
    private ListAdapter<String> mPopupAdapter;

    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadListData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_classified_query);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.list_course));
        mListViewCursors = findViewById(R.id.cursors);
        mEmptyView = findViewById(R.id.empty_view);
        mListViewCursors.setEmptyView(mEmptyView);

        // 筛选课程条件选择区域
        mConditionArea = findViewById(R.id.condition_area);
        // The three header buttons each open the popup below the toolbar, preselecting tab 0
        // (recommend), 1 (type) or 2 (schools).
        findViewById(R.id.by_recommend_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(mToolBar,0);
            }
        });
        findViewById(R.id.by_type_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(mToolBar,1);
            }
        });
        findViewById(R.id.by_schools_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(mToolBar,2);
            }
        });
        mLayoutInflater = LayoutInflater.from(this);
        // Created before updateCondition, which calls contains on it without a null check.
        mOldParameter = new ArrayList<>();
        initView();
        initPopupWindow();
        // Without extras, both code lists stay null, no chips are built and no request is ever
        // sent.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mCourseTypeList = bundle.getStringArrayList("course_type_list");
            mRoleTypeList = bundle.getStringArrayList("role_type_list");
            updateCondition();
        }
    }

    // 展开试下筛选菜单
    private void openScreen(View view,int screenType){
        // Fills and highlights the tab first, then dims the activity window to 40% opacity before
        // showing the popup. The dismiss listener set in initPopupWindow puts the opacity back.
        updateWindowData(screenType);
        //设置popWindow的背景色让背景也显示为半透明状态
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f; // 设置透明度
        getWindow().setAttributes(params);
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * Resets all three popup tab buttons to the down arrow in black, then gives the chosen tab the
     * up arrow in gold and loads its options. A screenType outside 0 to 2 leaves the options empty
     * and no tab highlighted.
     */
    private void updateWindowData(int screenType) {
        mPopupResult.clear();

        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
        // arrow would not be drawn at its size. One instance is shared by all three buttons.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mByRecommendBtn.setCompoundDrawables(null, null, drawable, null);
        mByRecommendBtn.setTextColor(getResources().getColor(R.color.black));
        mByTypeBtn.setCompoundDrawables(null,null,drawable,null);
        mByTypeBtn.setTextColor(getResources().getColor(R.color.black));
        mBySchoolsBtn.setCompoundDrawables(null,null,drawable,null);
        mBySchoolsBtn.setTextColor(getResources().getColor(R.color.black));

        Drawable drawableUp = getResources().getDrawable(R.mipmap.arrow_up);
        drawableUp.setBounds(0,0,drawableUp.getMinimumWidth(),drawableUp.getMinimumHeight());
        switch (screenType) {
            case 0: // 按推荐筛选
                mPopupResult.add(getResources().getString(R.string.by_perfect));
                mPopupResult.add(getResources().getString(R.string.by_latest));
                mPopupResult.add(getResources().getString(R.string.by_free));
                mByRecommendBtn.setCompoundDrawables(null, null, drawableUp, null);
                mByRecommendBtn.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 1: // 按类型筛选
                mPopupResult.add(getResources().getString(R.string.type_teach));
                mPopupResult.add(getResources().getString(R.string.type_match));
                mByTypeBtn.setCompoundDrawables(null,null,drawableUp,null);
                mByTypeBtn.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 2: // 按学校筛选
                mPopupResult.add(getResources().getString(R.string.type_dragon));
                mPopupResult.add(getResources().getString(R.string.type_s_lion));
                mPopupResult.add(getResources().getString(R.string.type_n_lion));
                mBySchoolsBtn.setCompoundDrawables(null,null,drawableUp,null);
                mBySchoolsBtn.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
        }
        // The list object is the same one the adapter already holds, so the notify call is what
        // makes the rows redraw.
        mPopupAdapter.setData(mPopupResult);
        mPopupAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the chips in a fixed order: course types, then roles, then the other flags,
     * whatever the order of the codes in the lists. For example, course ["2"], role ["3","1"] and
     * other ["isFree"] give type_teach, type_n_lion, type_s_lion, 免费. A new adapter is set each
     * time, and the method always ends with a network reload.
     */
    private void updateCondition() {
        if(null == mCourseTypeList || null == mRoleTypeList) {
            return;
        }
        mConditionResult = new ArrayList<>();

        // 保存课程类型信息
        if(mCourseTypeList.contains("1")) {
            mConditionResult.add(getResources().getString(R.string.type_match));
        }
        if(mCourseTypeList.contains("2")) {
            mConditionResult.add(getResources().getString(R.string.type_teach));
        }

        // 保存角色信息
        if(mRoleTypeList.contains("1")) {
            mConditionResult.add(getResources().getString(R.string.type_n_lion));
        }
        if(mRoleTypeList.contains("2")) {
            mConditionResult.add(getResources().getString(R.string.type_dragon));
        }
        if(mRoleTypeList.contains("3")) {
            mConditionResult.add(getResources().getString(R.string.type_s_lion));
        }

        // 保存其他信息
        if(mOldParameter.contains("isGoodness")) {
            // These literal labels must match the case labels in both click listeners, because
            // those listeners map the displayed text back to codes.
            mConditionResult.add("精选");
        }
        if(mOldParameter.contains("isNew")) {
            mConditionResult.add("最新");
        }
        if(mOldParameter.contains("isFree")) {
            mConditionResult.add("免费");
        }

        mConditionAdapter = new ListAdapter<>(mConditionResult,new ConditionListCallBack());
        mConditionArea.setAdapter(mConditionAdapter);
        mConditionArea.setOnItemClickListener(mConditionClickListener);
        // Hides the chip grid when no filter is applied, so an empty grid takes no space.
        if (mConditionResult.size() > 0) {
            mConditionArea.setVisibility(View.VISIBLE);
        } else {
            mConditionArea.setVisibility(View.GONE);
        }

        // Runs with whatever mRequestId callers have set. Every caller in this class except the
        // constructor path resets it to "0" first.
        loadListData();
    }

    /**
     * Draws one applied-filter chip as its text with a close icon sized 10 dp square on the right.
     * Tapping the chip is handled by mConditionClickListener.
     */
    class ConditionListCallBack implements ListAdapter.IListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent, String item) {
            ViewHolder holder;
            if(convertView == null) {
                // Inflation is done only for a new row; recycled rows reuse the holder stored in
                // the tag.
                convertView = LayoutInflater.from(ClassifiedQueryActivity.this).inflate(R.layout.condition_item, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item);
            Drawable drawable = getResources().getDrawable(R.mipmap.close1);
            drawable.setBounds(0, 0, DisplayUtil.dip2px(ClassifiedQueryActivity.this, 10), DisplayUtil.dip2px(ClassifiedQueryActivity.this, 10));
            holder.name.setCompoundDrawables(null, null, drawable, null);
            return convertView;
        }

        class ViewHolder {
            public MarqueeTextView name;
        }
    }

    /**
     * Draws one popup option with a check image. The image is checked when the option's text is
     * already in mConditionResult, meaning when the filter is applied.
     */
    class PopupWindowListCallBack implements ListAdapter.IListAdapter<String> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent, String item) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(ClassifiedQueryActivity.this).inflate(R.layout.condition_pop_window_item, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.tv_name);
                holder.check = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item);
            if(mConditionResult.contains(item)) {
                holder.check.setBackground(getResources().getDrawable(R.mipmap.checked));
            }else {
                holder.check.setBackground(getResources().getDrawable(R.mipmap.un_checked));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public ImageView check;
        }
    }

    /**
     * Tapping a chip removes its code from the matching list, goes back to the first page and
     * calls updateCondition, which rebuilds the chips and reloads. A label that matches no case
     * removes nothing but still triggers the reload.
     */
    private AdapterView.OnItemClickListener mConditionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The switch compares the visible text, so chip text must equal these case labels
            // exactly for a removal to happen.
            String itemName = (String) parent.getItemAtPosition(position);
            mRequestId = String.valueOf(0);
            switch (itemName) {
                case "精选":
                    if(mOldParameter.contains("isGoodness")) {
                        mOldParameter.remove("isGoodness");
                    }
                    break;
                case "最新":
                    if(mOldParameter.contains("isNew")) {
                        mOldParameter.remove("isNew");
                    }
                    break;
                case "免费":
                    if(mOldParameter.contains("isFree")) {
                        mOldParameter.remove("isFree");
                    }
                    break;
                case "北狮":
                    if(mRoleTypeList.contains("1")) {
                        mRoleTypeList.remove("1");
                    }
                    break;
                case "南狮":
                    if(mRoleTypeList.contains("3")) {
                        mRoleTypeList.remove("3");
                    }
                    break;
                case "舞龙":
                    if(mRoleTypeList.contains("2")) {
                        mRoleTypeList.remove("2");
                    }
                    break;
                case "教学视频":
                    if(mCourseTypeList.contains("2")) {
                        mCourseTypeList.remove("2");
                    }
                    break;
                case "比赛视频":
                    if(mCourseTypeList.contains("1")) {
                        mCourseTypeList.remove("1");
                    }
                    break;
            }
            updateCondition();
        }
    };

    /**
     * Toggles the tapped option's code in the shared lists (adds it if absent, removes it if
     * present) without reloading or resetting mRequestId. The change only shows in the chips and
     * results when a tab button or OK is pressed. It does nothing while either code list is null.
     */
    private AdapterView.OnItemClickListener popupOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemName = (String) parent.getItemAtPosition(position);
            if(null == mCourseTypeList || null == mRoleTypeList) {
                return;
            }
            switch (itemName) {
                case "精选":
                    if(mOldParameter.contains("isGoodness")) {
                        mOldParameter.remove("isGoodness");
                    }else {
                        mOldParameter.add("isGoodness");
                    }
                    break;
                case "最新":
                    if(mOldParameter.contains("isNew")) {
                        mOldParameter.remove("isNew");
                    }else {
                        mOldParameter.add("isNew");
                    }
                    break;
                case "免费":
                    if(mOldParameter.contains("isFree")) {
                        mOldParameter.remove("isFree");
                    }else {
                        mOldParameter.add("isFree");
                    }
                    break;
                case "北狮":
                    if(mRoleTypeList.contains("1")) {
                        mRoleTypeList.remove("1");
                    }else {
                        mRoleTypeList.add("1");
                    }
                    break;
                case "南狮":
                    if(mRoleTypeList.contains("3")) {
                        mRoleTypeList.remove("3");
                    }else {
                        mRoleTypeList.add("3");
                    }
                    break;
                case "舞龙":
                    if(mRoleTypeList.contains("2")) {
                        mRoleTypeList.remove("2");
                    }else {
                        mRoleTypeList.add("2");
                    }
                    break;
                case "教学视频":
                    if(mCourseTypeList.contains("2")) {
                        mCourseTypeList.remove("2");
                    }else {
                        mCourseTypeList.add("2");
                    }
                    break;
                case "比赛视频":
                    if(mCourseTypeList.contains("1")) {
                        mCourseTypeList.remove("1");
                    }else {
                        mCourseTypeList.add("1");
                    }
                    break;
            }
            // Flips the row's mark by comparing its background's ConstantState with that of
            // un_checked. The mark then reflects the toggle just made without redrawing the list.
            ImageView check = view.findViewById(R.id.check);
            if(check.getBackground().getConstantState() == getResources().getDrawable(R.mipmap.un_checked).getConstantState()) {
                check.setBackground(getResources().getDrawable(R.mipmap.checked));
            }else {
                check.setBackground(getResources().getDrawable(R.mipmap.un_checked));
            }
        }
    };

    /**
     * A non-VIP user tapping a course with isFree equal to 0 gets a dialog. Otherwise the course
     * is sent to PlayerActivity as the parcelable extra "video_item".
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoItem cursorItem = (VideoItem) parent.getItemAtPosition(position);
            if(!isVIP() && cursorItem.isFree == 0) {
                showNormalDialog();
            }else {
                Intent intent = new Intent(ClassifiedQueryActivity.this, PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("video_item",cursorItem);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Starts the adapter with an empty list. mResult is later reassigned to each parsed response
     * before being passed to the adapter.
     */
    private void initView() {
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.video_view_item_list, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListViewCursors.setAdapter(mAdapter);
        mListViewCursors.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * The popup has its own tab buttons and OK button, and all of them are routed to this
     * activity's onClick. The fourth PopupWindow argument makes the window focusable.
     */
    private void initPopupWindow() {
        View view = mLayoutInflater.inflate(R.layout.condition_pop_window, null);
        view.findViewById(R.id.ok_action).setOnClickListener(this);
        ListView conditionList = view.findViewById(R.id.condition_list);
        mByRecommendBtn = view.findViewById(R.id.by_recommend_btn);
        mByRecommendBtn.setOnClickListener(this);
        mByTypeBtn = view.findViewById(R.id.by_type_btn);
        mByTypeBtn.setOnClickListener(this);
        mBySchoolsBtn = view.findViewById(R.id.by_schools_btn);
        mBySchoolsBtn.setOnClickListener(this);
        mPopupResult = new ArrayList<>();
        mPopupAdapter = new ListAdapter(mPopupResult,new PopupWindowListCallBack());
        conditionList.setAdapter(mPopupAdapter);
        conditionList.setOnItemClickListener(popupOnItemClickListener);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // Restoring the opacity here covers every way the popup can close, not only the OK button.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复半透明
                restoreLayer();
            }
        });
    }

    /**
     * 加载课程列表信息
     */
    private void loadListData() {
        // Requires all three filter lists to be present. Empty code arrays are left out of the
        // body. For example, course ["1"], no roles, other ["isNew"] and requestId "0" produce
        // {"data":{"courseTypeList":["1"],"isNew":"1"},"requestId":"0"}.
        if(null == mCourseTypeList || null == mRoleTypeList || null == mOldParameter) {
            return;
        }

        // 课程类型
        JSONArray courseTypeList = new JSONArray();
        for(int i=0; i < mCourseTypeList.size(); ++i) {
            courseTypeList.put(mCourseTypeList.get(i));
        }

        // 角色类型
        JSONArray roleTypeList= new JSONArray();
        for(int i=0; i < mRoleTypeList.size(); ++i) {
            roleTypeList.put(mRoleTypeList.get(i));
        }

        // 构建数据
        JSONObject dataObject = new JSONObject();
        try {
            if(courseTypeList.length() > 0) {
                dataObject.put("courseTypeList",courseTypeList);
            }
            if(roleTypeList.length() > 0) {
                dataObject.put("roleTypeList",roleTypeList);
            }
            for(int i = 0; i< mOldParameter.size(); ++i) {
                dataObject.put(mOldParameter.get(i),"1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 构建请求
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("data", dataObject);
            requestData.put("requestId", mRequestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = requestData.toString();
        // The request body argument is null because the body is supplied by the getBody override
        // below. Volley delivers both listeners on the main thread, so the adapter can be touched
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/app/course", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 查询课程
                int errorCode = response.optInt("errorCode");
                // Only errorCode 9000 updates the list. 9011 hands off to checkLogonIn, and any
                // other code leaves the list as it is.
                if (errorCode == 9000) {
                    JSONObject data = null;
                    try {
                        // The "data" field is read as a string and parsed again, so it is accepted
                        // whether the server sends a JSON object or a JSON string. A parse failure
                        // leaves data null and the list unchanged.
                        data = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != data) {
                        JSONArray courseList = data.optJSONArray("courseList");
                        // A missing courseList is treated as empty, so a first-page query with no
                        // matches clears the list instead of keeping stale results.
                        if (null == courseList) {
                            courseList = new JSONArray();
                        }
                        mResult = new Gson().fromJson(courseList.toString(), new TypeToken<List<VideoItem>>() {
                        }.getType());
                        // The check reads mRequestId when the response arrives, not when the
                        // request was sent.
                        if (mRequestId.equals("0")) {
                            mAdapter.setInitData(mResult);
                        } else {
                            mAdapter.addData(mResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }else if (errorCode == 9011) {
                    // 无用户登录状态
                    checkLogonIn();
                }else {
                    response.optString("errorMessage");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast prefixed with the TAG text; the list
                // is left unchanged.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from RequestHelper, so every request made here shares the app's
                // common header set.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the JSON text built above as UTF-8. If encoding throws, the request
                    // goes out with no body.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };
        // The request is queued on the application-wide queue, and this method returns before any
        // response arrives.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Connects NextPageAdapter to this activity. The adapter asks for more data through nextPage
     * and has rows drawn through getView.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<VideoItem> {
        @Override
        public void nextPage(VideoItem item) {
            // Uses the given item's courseId as the paging cursor and reloads. The response is
            // then appended because mRequestId is no longer "0". A null item requests nothing.
            if(null != item) {
                mRequestId = String.valueOf(item.courseId);
                loadListData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, VideoItem item) {
            // convertView is read without a null check, so the adapter must always pass an
            // inflated row. The holder is created lazily on the first use of each row.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ViewHolder();
                holder.mCourseImage = convertView.findViewById(R.id.coursor_image);
                holder.mCourseName = convertView.findViewById(R.id.cursor_name);
                holder.mCourseDetails = convertView.findViewById(R.id.cursor_details);
                holder.mCourseFree = convertView.findViewById(R.id.cursor_free);
                convertView.setTag(holder);
            }
            // Only paths starting with "http" are loaded with Glide, using a thumbnail at 10% size
            // first. Any other path, or null, gives a black background instead.
            if(null != item.screenPicPath && item.screenPicPath.startsWith("http")) {
                GlideUtils.with(ClassifiedQueryActivity.this).load(item.screenPicPath).centerCrop().thumbnail(0.1f).into(holder.mCourseImage);
            }else {
                holder.mCourseImage.setBackgroundColor(getResources().getColor(R.color.black));
            }
            holder.mCourseName.setText(item.courseName);
            holder.mCourseDetails.setText(item.courseDetail);
            // The free badge appears only when isFree is 1. The click listener blocks non-VIP
            // users only when isFree is 0, so other values show no badge but still play.
            if(1 == item.isFree) {
                holder.mCourseFree.setVisibility(View.VISIBLE);
            }else {
                holder.mCourseFree.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView mCourseImage;
            public TextView mCourseName;
            public TextView mCourseDetails;
            public TextView mCourseFree;
        }
    }

    @Override
    public void onClick(View view) {
        // Tab buttons first apply the pending toggles through updateCondition, which rebuilds
        // mConditionResult and reloads, and then redraw the options. The new tab's check marks
        // therefore match the applied filters. OK applies the toggles the same way and closes the
        // popup.
        switch (view.getId()) {
            case R.id.by_recommend_btn:
                mRequestId = String.valueOf(0);
                updateCondition();
                updateWindowData(0);
                break;
            case R.id.by_type_btn:
                mRequestId = String.valueOf(0);
                updateCondition();
                updateWindowData(1);
                break;
            case R.id.by_schools_btn:
                mRequestId = String.valueOf(0);
                updateCondition();
                updateWindowData(2);
                break;
            case R.id.ok_action:
                restoreLayer();
                mPopupWindow.dismiss();
                mRequestId = String.valueOf(0);
                updateCondition();
                break;
        }
    }

    /**
     * Undoes the 0.4 dimming set in openScreen. It is called both from OK and from the dismiss
     * listener.
     */
    private void restoreLayer(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f; // 设置透明度
        getWindow().setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
