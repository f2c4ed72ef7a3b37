/*
 * Lists the circles the user follows, fetched from the server and shown through a NextPageAdapter,
 * with an empty view while there are no rows. onCreate builds the adapter around an empty list
 * before the first request, and onResume fetches again, so the list is refreshed whenever the
 * screen comes back to the front. Each reply's circleList is parsed with Gson, and because
 * mCurrPage is never changed here, every reply takes the first-page path and replaces the rows.
 * Tapping a row opens PostActivity for that circle.
 */
package com.renrera.wulongwushi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.CircleInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing followed circles; it loads them from the server, binds rows through
 * ListViewCallback and opens a circle on tap.
 */
public class GuanZhuQuanZiActivity extends BaseActivity{

    private final String TAG = "SheQuanFragment";
    private final int SheQuanRequestCode = 0x11;
    /**
     * Passed straight to the NextPageAdapter constructor.
     */
    private final int mTotalPage = 500000;
    /**
     * Chooses between replacing the rows (0) and appending them; nothing in this class changes it.
     */
    private int mCurrPage = 0;

    private NextPageAdapter<CircleInfo> mAdapter;
    /**
     * Starts as an empty list and is replaced by the list parsed from each reply.
     */
    private List<CircleInfo> mFocusResult = null;
    private ListView mListView;
    private View mEmptyView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_guan_zhu_quan_zi);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuanZhuQuanZiActivity.this.finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.concern_circle));

        mListView = (ListView) findViewById(R.id.quanzi_list);
        mEmptyView = findViewById(R.id.empty_view);
        // ListView shows mEmptyView on its own while the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        // The adapter must exist before the request, because the reply handler writes into
        // mAdapter.
        initListView();
        loadFocusData();
    }

    private void initListView(){

        mFocusResult = new ArrayList<>();
        // Rows use circle_item, and listview_loading is given as the loading row layout.
        mAdapter = new NextPageAdapter<>(GuanZhuQuanZiActivity.this,new ListViewCallback(),mTotalPage,R.layout.circle_item,R.layout.listview_loading);
        mAdapter.setInitData(mFocusResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
    }

    private void loadFocusData() {
        // No handler is passed, so nothing is told when this load ends.
        loadFocusByRefresh(null);
    }

    /**
     * Posts the focus query and, if refreshView is not null, sends it empty message 0 on both
     * success and failure, before the reply is parsed.
     */
    private void loadFocusByRefresh(final Handler refreshView) {
        JsonObjectRequest JSONObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/circle",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (refreshView != null) {
                    refreshView.sendEmptyMessage(0);
                }

                int errorCode = response.optInt("errorCode");
                String errorMessage;
                if (errorCode == 9000) {
                    JSONObject dataObj = null;
                    try {
                        // data is read as a string and parsed again; if it is missing, optString
                        // gives "" and parsing throws, dataObj stays null and the rows are left
                        // unchanged.
                        dataObj = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (dataObj != null) {
                        JSONArray jsonCircleArray = dataObj.optJSONArray("circleList");
                        // A missing circleList is treated as an empty array, so Gson returns an
                        // empty list, not null.
                        if (jsonCircleArray == null) jsonCircleArray = new JSONArray();
                        mFocusResult = (new Gson()).fromJson(jsonCircleArray.toString(), new TypeToken<List<CircleInfo>>() {
                        }.getType());
                        // On the first page an empty result clears the previous rows; on later
                        // pages it adds nothing.
                        if (mFocusResult.size() > 0 || mCurrPage == 0) {
                            if (mCurrPage == 0) {
                                // setInitData is followed by an explicit notifyDataSetChanged so
                                // the ListView redraws with the new rows.
                                mAdapter.setInitData(mFocusResult);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.addData(mFocusResult);
                            }
                        }
                    }
                }else if (errorCode == 9011){
                    // 9011 is handed to checkLogonIn from the base class.
                    checkLogonIn();
                }else{
                    errorMessage = response.optString("errorMessage");
                    Toast.makeText(GuanZhuQuanZiActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refreshView != null) {
                    refreshView.sendEmptyMessage(0);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Builds the fixed body {"data":{"focus":"Y"}} by hand, with none of the
                    // envelope fields the bind screen sends.
                    StringBuilder postData = new StringBuilder();
                    postData.append("{");
                    postData.append("\"data\":{");
                    postData.append("\"focus\":\"Y\"");
                    postData.append("}");
                    postData.append("}");

                    return postData.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        RequestQueue requestQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        requestQueue.add(JSONObjectRequest);
    }

    /**
     * Row binder for NextPageAdapter; it fills a circle_item row from a CircleInfo.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<CircleInfo> {

        /**
         * Calls getTag on convertView directly, so convertView must not be null; a holder is made
         * on a view's first bind and cached in its tag.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup, CircleInfo sheQuanItemInfo) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();

                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.quanzi_title);
                viewHolder.description = (TextView) convertView.findViewById(R.id.quanzi_des);
                viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.comment);
                viewHolder.focusStatus = (TextView) convertView.findViewById(R.id.focus_staus);
                convertView.setTag(viewHolder);
            }

            // Only icons starting with "http" go to Glide, with the placeholder while loading and
            // on error; null or other values set the placeholder directly, which also clears an
            // icon left on a reused row.
            if (sheQuanItemInfo.circleIcon != null && sheQuanItemInfo.circleIcon.startsWith("http")) {
                GlideUtils.with(GuanZhuQuanZiActivity.this).load(sheQuanItemInfo.circleIcon)
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }

            viewHolder.title.setText(sheQuanItemInfo.circleName);
            viewHolder.description.setText(sheQuanItemInfo.circleDesc);

            viewHolder.commentNumber.setText(sheQuanItemInfo.postNum);
            // The label stays hidden either way; when isFocus parses to 1 its text and tag are
            // still set. A null or non-numeric isFocus makes parseInt throw NumberFormatException.
            viewHolder.focusStatus.setVisibility(View.GONE);
            if (Integer.parseInt(sheQuanItemInfo.isFocus) == 1) {
                viewHolder.focusStatus.setText(getResources().getString(R.string.home_unfocus));
                viewHolder.focusStatus.setTag(sheQuanItemInfo);
            }

            return convertView;
        }

        @Override
        public void nextPage(CircleInfo sheQuanItemInfo) {

        }

        /**
         * Holds the row's child views for reuse across binds.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView description;
            public TextView commentNumber;
            public TextView focusStatus;
        }
    }

    private AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast assumes every clickable item is a CircleInfo.
            Object itemObject = parent.getItemAtPosition(position);
            CircleInfo sheQuanItemInfo = (CircleInfo) itemObject;

            Bundle bundle = new Bundle();
            bundle.putString("TITLE",sheQuanItemInfo.circleName);
            bundle.putInt("ID",sheQuanItemInfo.circleId);
            // Passes the circle's name, id and the AutomationAttention flag to PostActivity
            // through these Bundle keys.
            bundle.putBoolean("AutomationAttention",true);
            Intent intent = new Intent(GuanZhuQuanZiActivity.this, PostActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate's own load as well, so the first start sends two requests.
        loadFocusData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
