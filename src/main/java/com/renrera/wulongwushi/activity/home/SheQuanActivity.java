/*
 * Lists every circle in a paged list and lets the user toggle focus on each one. onResume fetches
 * the full list with focus "N" each time the screen comes back and feeds it to a NextPageAdapter.
 * Tapping a row opens PostActivity with the circle's title and id. Tapping a row's focus label
 * stores that circle in mCurrentCircleInfo and calls doFocus, which POSTs the flipped state to a
 * second endpoint. A successful toggle writes the server's isRelated back into the circle and sets
 * mIsDataChange. Both the toolbar arrow and the back button return that flag to the caller as the
 * Refresh extra.
 */
package com.renrera.wulongwushi.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.CircleInfo;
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

public class SheQuanActivity extends BaseActivity {
    private final String TAG = "SheQuanActivity";
    private ListView mSheQuanList;

    private NextPageAdapter<CircleInfo> mAdapter;
    private List<CircleInfo> mResult;
    private TextView mTitleView;
    /**
     * Passed to NextPageAdapter as its page-count argument. The callback's nextPage is empty, so
     * no further page is requested from this class.
     */
    private final int mTotalPage = 500000;
    /**
     * Only written at its declaration, so loadAllData always takes the setInitData branch, and
     * each response replaces the list instead of appending to it.
     */
    private int mCurrPage = 0;
    private TextView mEmptyView;

    /**
     * Circle whose focus toggle is pending. The focus label click sets it, and only a successful
     * toggle clears it, so a later loadPageData call sends the toggle for it again.
     */
    private CircleInfo mCurrentCircleInfo = null;


    /**
     * Becomes true after any successful toggle and stays true. The caller receives it as Refresh
     * on either exit path.
     */
    private boolean mIsDataChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_shequan);

        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same result as onBackPressed, so leaving by the arrow or by the back key both
                // report whether focus changed.
                intent.putExtra("Refresh", mIsDataChange);
                setResult(-1, intent);
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.all_shequan));


        mSheQuanList = (ListView) findViewById(R.id.all_quanzi_list);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        // The list shows mEmptyView whenever the adapter reports no items, including before the
        // first response.
        mSheQuanList.setEmptyView(mEmptyView);

        initListView();

    }


    private void initListView() {
        mResult = new ArrayList<CircleInfo>();
        // circle_item is the row layout and listview_loading the loading row.
        // ListViewCallback.getView calls view.getTag() with no null check, so it depends on the
        // adapter handing it an already-inflated row.
        mAdapter = new NextPageAdapter<CircleInfo>(this, new ListViewCallback(), mTotalPage, R.layout.circle_item, R.layout.listview_loading);
        mSheQuanList.setAdapter(mAdapter);
        mSheQuanList.setOnItemClickListener(mOnItemClickListener);

    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("Refresh", mIsDataChange);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the list each time the user comes
        // back, for example from PostActivity.
        loadAllData();
    }


    private void loadAllData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.circles.example/app/circle", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errCode = jsonObject.optInt("errorCode");
                if (errCode == 9000) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(jsonObject.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data != null) {
                        JSONArray jsonArray = data.optJSONArray("circleList");
                        if (jsonArray == null) jsonArray = new JSONArray();
                        mResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CircleInfo>>() {
                        }.getType());
                        // An empty circleList leaves the adapter untouched, so rows from an
                        // earlier load stay on screen.
                        if (mResult.size() > 0) {
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);

                            } else {
                                mAdapter.addData(mResult);
                            }

                            mAdapter.notifyDataSetChanged();

                        }

                    }
                } else {
                    String errMsg = jsonObject.optString("errorMessage");
                    Toast.makeText(SheQuanActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The toast text is the activity tag followed directly by Volley's error message.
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
                    return "{\"data\":{\"focus\":\"N\"}}".getBytes("UTF-8");
                } catch (Exception e) {

                }
                return null;
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CircleInfo circleInfo = (CircleInfo) parent.getItemAtPosition(position);

            Bundle bundle = new Bundle();
            bundle.putString("TITLE", circleInfo.circleName);
            bundle.putInt("ID", circleInfo.circleId);

            Intent intent = new Intent(SheQuanActivity.this, PostActivity.class);
            intent.putExtras(bundle);
            SheQuanActivity.this.startActivity(intent);
        }

    };

    @Override
    protected void loadPageData() {
        super.loadPageData();
        doFocus();
    }

    /**
     * Does nothing unless a circle is pending, which happens when loadPageData runs after a toggle
     * has already succeeded.
     */
    private void doFocus() {
        if (mCurrentCircleInfo == null) {
            return;
        }

        // Captured in a final local so the response updates this circle even if another tap
        // replaces mCurrentCircleInfo before the reply arrives.
        final CircleInfo circleInfo = mCurrentCircleInfo;

        // toggle: a focused circle gets unfocused and vice versa
        int isRelated = 1;
        // Example: isFocus "1" sends isRelated 0, while "0" or any other value sends 1.
        if (mCurrentCircleInfo.isFocus.equalsIgnoreCase("1")) {
            isRelated = 0;
        }

        // The JSON is built by hand with every value quoted. For id 12 and isRelated 1 it reads
        // {"data":{"classes": "circle", "isRelated": "1", "id": "12", "type": "focus"}}.
        final StringBuffer requestBody = new StringBuffer();
        requestBody.append("{").append("\"").append("data").append("\"").append(":").append("{");
        requestBody.append("\"").append("classes").append("\"").append(": ").append("\"").append("circle").append("\", ");
        requestBody.append("\"").append("isRelated").append("\"").append(": ").append("\"").append(isRelated).append("\", ");
        requestBody.append("\"").append("id").append("\"").append(": ").append("\"").append(circleInfo.circleId).append("\", ");
        requestBody.append("\"").append("type").append("\"").append(": ").append("\"").append("focus").append("\"");
        requestBody.append("}").append("}");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.circles.example/app/Related", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errCode = jsonObject.optInt("errorCode");
                // 9000: success, 9011: login required
                if (errCode == 9000) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(jsonObject.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data != null) {
                        mIsDataChange = true;
                        // The label is driven by the isRelated value the server returns rather
                        // than by the value sent, and the redraw makes it show the new state.
                        circleInfo.isFocus = data.optString("isRelated");
                        mAdapter.notifyDataSetChanged();
                        // Cleared only on success; after a 9011 or any other failure the circle
                        // stays pending for the next loadPageData.
                        mCurrentCircleInfo = null;
                    }
                } else if (errCode == 9011) {

                    checkLogonIn();

                } else {
                    String errMsg = jsonObject.optString("errorMessage");
                    Toast.makeText(SheQuanActivity.this, errMsg, Toast.LENGTH_SHORT).show();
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

                }
                return null;
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<CircleInfo> {


        /**
         * One listener is shared by all rows. It finds its circle from the tag that getView puts
         * on the label.
         */
        private View.OnClickListener mFocusStatusClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CircleInfo circleInfo = (CircleInfo) v.getTag();
                mCurrentCircleInfo = circleInfo;
                doFocus();
            }
        };

        @Override
        public View getView(int i, View view, ViewGroup viewGroup, CircleInfo info) {
            // The holder lives in the row's tag, so only the first binding of a row view looks up
            // its child views.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.title = (TextView) view.findViewById(R.id.quanzi_title);
                holder.description = (TextView) view.findViewById(R.id.quanzi_des);
                holder.commentNumber = (TextView) view.findViewById(R.id.comment);
                holder.focusStatus = (TextView) view.findViewById(R.id.focus_staus);

                view.setTag(holder);
            }

            // Only icons whose URL starts with "http" are loaded through Glide. Any other value,
            // null included, gets the placeholder resource, which also clears the previous image
            // on a recycled row.
            if (info.circleIcon != null && info.circleIcon.startsWith("http")) {
                GlideUtils.with(SheQuanActivity.this)
                        .load(info.circleIcon)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(holder.icon);


            } else {
                holder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            holder.title.setText(info.circleName);
            holder.description.setText(info.circleDesc);
            holder.commentNumber.setText(info.postNum);

            // A focused circle ("1") shows the unfocus label, and every other value shows the
            // focus label, matching the toggle in doFocus.
            if ("1".equals(info.isFocus)) {
                holder.focusStatus.setText(SheQuanActivity.this.getResources().getString(R.string.home_unfocus));
            } else {
                holder.focusStatus.setText(SheQuanActivity.this.getResources().getString(R.string.home_focus));
            }

            // The tag is set again on each binding, so a recycled label always toggles the circle
            // it currently shows.
            holder.focusStatus.setTag(info);
            holder.focusStatus.setOnClickListener(mFocusStatusClickListener);

            return view;
        }

        @Override
        public void nextPage(CircleInfo circleInfo) {
        }

        /**
         * Caches the row's child views.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView description;
            public TextView commentNumber;
            public TextView focusStatus;

        }
    }

}
