/*
 * Shows the circles the user follows in a refreshable list, with a header that summarizes all
 * circles. Both lists come from the same circle endpoint. loadFocusByRefresh sends focus "Y" and
 * fills the NextPageAdapter, while loadAllData sends focus "N" only to count circles and sum their
 * postNum values for mQuanziDetail. Tapping a row's unfollow label stores its CircleInfo in
 * mCurrentCircleInfo and calls cancelFocus, which posts to the Related endpoint and drops the row
 * when the server returns isRelated "0". onShow and onRefreshBegin run both loads, but only the
 * followed-list request messages the refresh Handler.
 */
package com.renrera.wulongwushi.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.activity.home.SheQuanActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.CircleInfo;
import com.renrera.wulongwushi.fragment.base.RefreshFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the all-circles header row.
 */
public class CircleFragment extends RefreshFragment implements View.OnClickListener {
    private final String TAG = "SheQuanFragment";
    private final int SheQuanRequestCode = 17;  // 跳转到圈子页面

    private TextView mQuanziDetail;
    private ListView mListView;
    private RelativeLayout mAllSheQuan;
    private NextPageAdapter<CircleInfo> mAdapter;
    /**
     * Passed to NextPageAdapter as its third constructor argument.
     */
    private final int mTotalPage = 500000;
    /**
     * Zero makes a non-empty followed list replace the adapter data; any other value appends.
     */
    private int mCurrPage = 0;

    private List<CircleInfo> mFocusResult = null;   // 关注的
    private List<CircleInfo> mAllResult = null; // 全部的
    private boolean hideCancelFocus = false;     // 是否隐藏取消关注btn
    /**
     * Carries the clicked circle from the row's unfollow listener to cancelFocus; it is cleared
     * only after the server confirms the unfollow.
     */
    private CircleInfo mCurrentCircleInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shequan, container, false);
        mListView = (ListView) view.findViewById(R.id.quanzi_list);
        mAllSheQuan = ((RelativeLayout) view.findViewById(R.id.all_shequan));
        mAllSheQuan.setOnClickListener(this);
        mQuanziDetail = (TextView) view.findViewById(R.id.quanzi_detail);
        // The summary starts formatted with zero and zero until loadAllData returns a non-empty
        // list.
        mQuanziDetail.setText(getString(R.string.all_circle_info, 0, 0));

        Bundle bundle = getArguments();
        // getBoolean defaults to false, so without the argument both the all-circles row and the
        // unfollow labels stay visible. The flag is read before initListView, so rows bind with
        // the right value.
        if (bundle != null) {
            hideCancelFocus = bundle.getBoolean("HIDE_CANCEL_FOCUS");
        }

        initListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needToRefresh is inherited; it reloads only the followed list, once, and is then
        // cleared.
        if (needToRefresh) {
            loadFocusData();
            needToRefresh = false;
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here so mAllResult is non-null before the first loadAllData response replaces it.
        mAllResult = new ArrayList<>();
        // Reading hideCancelFocus here relies on onCreateView having already set it and assigned
        // mAllSheQuan.
        if (hideCancelFocus) {
            mAllSheQuan.setVisibility(View.GONE);
        } else {
            mAllSheQuan.setVisibility(View.VISIBLE);
        }
    }

    // 全部圈子
    private void loadAllData() {
        // The all-circles list is used only for the header summary; it never reaches the adapter.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/circle", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                int errorCode = jsonObject.optInt("errorCode");
                                // Only 9000 is treated as success and 9011 calls checkLogonIn. Any
                                // other code, including 0 when errorCode is absent, shows
                                // errorMessage as a toast.
                                if (errorCode == 9000) {
                                    JSONObject data = null;
                                    try {
                                        // An absent data field gives an empty string, which fails
                                        // to parse, so data stays null and nothing changes.
                                        data = new JSONObject(jsonObject.optString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {
                                        JSONArray jsonArray = data.optJSONArray("circleList");
                                        if (jsonArray == null) jsonArray = new JSONArray();
                                        mAllResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CircleInfo>>() {
                                        }.getType());
                                        // The local currPage accumulates the postNum totals:
                                        // circles with "3" and "5" format the text with 2 and 8.
                                        // Integer.parseInt throws NumberFormatException for a null
                                        // or non-numeric postNum, which ends this callback before
                                        // the text is set.
                                        int quanziCount = mAllResult.size();
                                        // An empty result keeps the previous summary text.
                                        if (quanziCount > 0) {
                                            int currPage = 0;
                                            for (CircleInfo info : mAllResult) {
                                                currPage = currPage + Integer.parseInt(info.postNum);
                                            }
                                            mQuanziDetail.setText(getString(R.string.all_circle_info, quanziCount, currPage));
                                        }
                                    }
                                } else if (errorCode == 9011) {
                                    checkLogonIn();
                                } else {
                                    String failedReason = jsonObject.optString("errorMessage");
                                    Toast.makeText(getActivity(), failedReason, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return RequestHelper.getHead();
                    }

                    @Override
                    public byte[] getBody() {
                        // focus "N" asks for all circles here, while loadFocusByRefresh sends "Y"
                        // to the same URL.
                        String requestBody = "{\"data\":{\"focus\":\"N\"}}";
                        try {
                            return requestBody.getBytes("UTF-8");
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
    }

    private void initListView() {
        // The adapter starts on an empty followed list; loadFocusByRefresh later replaces or
        // clears it.
        mFocusResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(getContext(),
                new ListViewCallback(),
                mTotalPage,
                R.layout.circle_item,
                R.layout.listview_loading
        );
        mAdapter.setInitData(mFocusResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
    }

    /**
     * Binds CircleInfo rows with a view holder kept in each row's tag; nextPage is left empty.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<CircleInfo> {

        @Override
        public View getView(final int position, View contentView, ViewGroup parent,
                            final CircleInfo objects) {
            // contentView must be non-null because getTag is called on it directly.
            ViewHolder viewHolder = (ViewHolder) contentView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) contentView.findViewById(R.id.icon);
                viewHolder.title = (TextView) contentView.findViewById(R.id.quanzi_title);
                viewHolder.description = (TextView) contentView.findViewById(R.id.quanzi_des);
                viewHolder.commentNumber = (TextView) contentView.findViewById(R.id.comment);
                viewHolder.focusStatus = (TextView) contentView.findViewById(R.id.focus_staus);
                contentView.setTag(viewHolder);
            }

            // Non-http icons fall back explicitly to the default head image, so a recycled row
            // does not keep a previous circle's icon.
            if (objects.circleIcon != null && objects.circleIcon.startsWith("http")) {
                GlideUtils.with(getContext())
                        .load(objects.circleIcon)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            viewHolder.title.setText(objects.circleName);
            viewHolder.description.setText(objects.circleDesc);
            // postNum is a String, so setText shows it as text rather than treating it as a
            // resource id.
            viewHolder.commentNumber.setText(objects.postNum);
            // The label is hidden on every row when the fragment was created with
            // HIDE_CANCEL_FOCUS set.
            if (hideCancelFocus) {
                viewHolder.focusStatus.setVisibility(View.GONE);
            } else {
                viewHolder.focusStatus.setVisibility(View.VISIBLE);
            }
            // isFocus must parse as an integer, or binding throws. Only the value 1 sets the
            // unfollow text, stores this row's CircleInfo as the label's tag and attaches the
            // shared listener; other values leave the label as it was.
            if (Integer.parseInt(objects.isFocus) == 1) {   // 关注状态
                viewHolder.focusStatus.setText(getResources().getString(R.string.home_unfocus));
                viewHolder.focusStatus.setTag(objects);
                viewHolder.focusStatus.setOnClickListener(mFocusStatusClickListener);
            }
            return contentView;

        }

        @Override
        public void nextPage(CircleInfo objects) {

        }

        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView description;
            public TextView commentNumber;
            public TextView focusStatus;
        }

        // 取消关注
        private View.OnClickListener mFocusStatusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentCircleInfo = (CircleInfo) v.getTag();
                cancelFocus();
            }
        };
    }

    private void cancelFocus() {
        // The null check lets loadPageData call this unconditionally: without a prior unfollow
        // click it does nothing.
        if (mCurrentCircleInfo == null) {
            return;
        }
        // Copied to a final local so the response removes the circle that was actually sent, even
        // if another click replaces mCurrentCircleInfo in the meantime.
        final CircleInfo circleInfo = mCurrentCircleInfo;
        final StringBuffer requestBody = new StringBuffer();
        // For circleId 7 the body reads {"data":{"classes": "circle", "isRelated": "0", "id": "7",
        // "type": "focus"}}; the int id is written between quotes.
        requestBody.append("{\"data\":{\"classes\": ")
                .append("\"circle\"")
                .append(", \"isRelated\": ")
                .append("\"0\"")
                .append(", \"id\": ")
                .append("\"")
                .append(circleInfo.circleId)
                .append("\"")
                .append(", \"type\": ")
                .append("\"focus\"")
                .append("}}");

        WuLongWuShiApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/Related", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                int errorCode = jsonObject.optInt("errorCode");
                                if (errorCode == 9000) {
                                    JSONObject data = null;
                                    try {
                                        data = new JSONObject(jsonObject.optString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {
                                        String status = data.optString("isRelated");
                                        // Only a returned isRelated of "0", compared ignoring
                                        // case, removes the row and clears mCurrentCircleInfo.
                                        // Otherwise the field stays set, and the next cancelFocus
                                        // call sends the same circle again.
                                        if (status.equalsIgnoreCase("0")) { // 取消关注
                                            // Removes the CircleInfo object that was bound to the
                                            // clicked row from the adapter's list.
                                            mAdapter.getList().remove(circleInfo);
                                            mAdapter.notifyDataSetChanged();
                                            mCurrentCircleInfo = null;
                                        }
                                    }
                                } else if (errorCode == 9011) {
                                    checkLogonIn();
                                } else {
                                    String failedReason = jsonObject.optString("errorMessage");
                                    Toast.makeText(getContext(), failedReason, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return RequestHelper.getHead();
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody.toString().getBytes("UTF-8");
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // 跳转到全部圈子界面
        Intent intent = new Intent(getContext(), SheQuanActivity.class);
        // Only mAllSheQuan registers this listener, so every click here opens SheQuanActivity and
        // waits for its result under SheQuanRequestCode.
        startActivityForResult(intent, SheQuanRequestCode);
    }

    private void loadFocusData() {
        // A null handler means no completion message is sent.
        loadFocusByRefresh(null);
    }

    // 关注数据加载
    private void loadFocusByRefresh(final Handler handler) {
        // Fills the adapter with followed circles; handler, when given, is the refresh callback
        // passed to onRefreshBegin.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/circle", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // The handler is messaged before any parsing, and again in the
                                // error listener, so it receives message 0 on every response or
                                // error Volley reports.
                                if (handler != null) {
                                    handler.sendEmptyMessage(0);
                                }
                                int errorCode = jsonObject.optInt("errorCode");
                                if (errorCode == 9000) {
                                    JSONObject data = null;
                                    try {
                                        data = new JSONObject(jsonObject.optString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {
                                        JSONArray jsonArray = data.optJSONArray("circleList");
                                        if (jsonArray == null) jsonArray = new JSONArray();
                                        mFocusResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CircleInfo>>() {
                                        }.getType());
                                        // A non-empty list replaces the data when mCurrPage is 0
                                        // and is appended otherwise.
                                        if (mFocusResult.size() > 0) {
                                            if (mCurrPage == 0) {
                                                mAdapter.setInitData(mFocusResult);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                mAdapter.addData(mFocusResult);
                                            }
                                        } else if (mFocusResult.size() == 0) {
                                            mAdapter.clearData();   // 清空数据
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (errorCode == 9011) {
                                    checkLogonIn();
                                } else {
                                    String failedReason = jsonObject.optString("errorMessage");
                                    Toast.makeText(getContext(), failedReason, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return RequestHelper.getHead();
                    }

                    @Override
                    public byte[] getBody() {
                        String requestBody = "{\"data\":{\"focus\":\"Y\"}}";
                        try {
                            return requestBody.getBytes("UTF-8");
                        } catch (Exception e) {
                            return null;
                        }
                    }
                });
    }

    private AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens PostActivity with the circle's name as TITLE and its int id as ID.
            CircleInfo currentCircleInfo = (CircleInfo) parent.getItemAtPosition(position);

            Bundle bundle = new Bundle();
            bundle.putString("TITLE", currentCircleInfo.circleName);
            bundle.putInt("ID", currentCircleInfo.circleId);

            Intent intent = new Intent(getContext(), PostActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public boolean checkCanDoRefresh() {
        // Refresh is allowed only when the list sits at its very top: a first child exists, it is
        // adapter position 0 and its top edge is at 0. An empty list has no child, so refresh is
        // refused.
        return mListView != null && mListView.getChildAt(0) != null
                && mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() == 0;
    }

    /**
     * Both loads start together, but only the followed-list request gets the handler, so
     * completion is signaled when that one answers, whatever loadAllData does.
     */
    @Override
    public void onRefreshBegin(Handler handler) {
        // 加载圈子列表数据
        loadAllData();
        // 加载关注
        loadFocusByRefresh(handler);
    }

    @Override
    public void onShow() {
        // 加载圈子列表数据
        loadAllData();
        // 加载关注
        loadFocusData();
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        // 加载关注
        loadFocusData();
        // 取消关注
        cancelFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the followed list only when SheQuanActivity returns RESULT_OK with the Refresh
        // extra true. data is dereferenced, so that activity must supply an Intent whenever it
        // returns RESULT_OK.
        if (requestCode == SheQuanRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                boolean refresh = data.getBooleanExtra("Refresh", false);
                if (refresh) {
                    loadFocusData();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
