/*
 * Shows two grids of circles for the user to pick from: the circles the user focuses on, and all
 * circles. Both lists are fetched by POSTing to the same circle endpoint, with focus set to "Y" or
 * "N". onCreate reads an optional circleId extra and builds both adapters in initData before
 * firing the two requests, because the response handlers write into those adapters. Both grids
 * render the same item layout. The row whose circleId matches the passed-in id is tinted yellow
 * and given focus after a delay. Tapping a row in either grid returns that circle's name and id to
 * the caller and closes the screen.
 */
package com.renrera.wulongwushi.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.renrera.wulongwushi.customize.ListAdapter;
import com.renrera.wulongwushi.customize.MarqueeTextView;
import com.renrera.wulongwushi.entity.home.CircleInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectChannelActivity extends BaseActivity {
    private final String TAG = "SelectChannelActivity";
    private TextView mTitleView;


    private GridView mFocusList;
    private GridView mAllList;


    /**
     * Each adapter is built around its own result list and its own row callback, but the two
     * callbacks bind rows the same way.
     */
    private ListAdapter<CircleInfo> mFocusListAdapter;
    private ListAdapter<CircleInfo> mAllListAdapter;


    private List<CircleInfo> mFocusResult;
    private List<CircleInfo> mAllResult;

    /**
     * Id of the circle to highlight. It stays -1 when the launching intent has no extras, and then
     * the row callbacks leave every background at the layout's default.
     */
    private int mCurrentCircleId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_select_channel);

        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.select_channel));


        mFocusList = (GridView) findViewById(R.id.focus_list);
        mAllList = (GridView) findViewById(R.id.all_list);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Bundle.getInt returns 0 when the key is absent, so extras without circleId make the
            // current id 0 rather than -1, and backgrounds are then set on every row.
            mCurrentCircleId = bundle.getInt("circleId");
        }


        // initData must run before the loads, because both response listeners call setData and
        // notifyDataSetChanged on the adapters it creates.
        initData();
        loadFocusData();
        loadAllData();
    }


    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadFocusData();
    }

    /**
     * Each grid starts on an empty list, so it shows nothing until its request answers. Both grids
     * share one click listener, which reads the item from whichever grid was tapped.
     */
    private void initData() {
        mFocusResult = new ArrayList<CircleInfo>();
        mFocusListAdapter = new ListAdapter<CircleInfo>(mFocusResult, new FocusListCallBack());
        mFocusList.setAdapter(mFocusListAdapter);
        mFocusList.setOnItemClickListener(mOnItemClickListener);


        mAllResult = new ArrayList<CircleInfo>();
        mAllListAdapter = new ListAdapter<CircleInfo>(mAllResult, new AllListCallBack());
        mAllList.setAdapter(mAllListAdapter);
        mAllList.setOnItemClickListener(mOnItemClickListener);

    }

    /**
     * Binds rows of the focused grid. A new row inflates select_channel_item and keeps a
     * ViewHolder in its tag, and a recycled row takes that holder back from the tag.
     */
    class FocusListCallBack implements ListAdapter.IListAdapter<CircleInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent,
                CircleInfo circle) {
            ViewHolder holder;
            if (convertView == null)
            { // 创建一个行view ,通过Layout文件
                convertView = LayoutInflater.from(
                        SelectChannelActivity.this).inflate(
                        R.layout.select_channel_item, null);
                holder = new ViewHolder();
                holder.name = (MarqueeTextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(circle.circleName);
            // Rows are recycled, so each branch sets its background explicitly; a view that was
            // yellow for the current circle is reset to white when it is reused for another one.
            if (mCurrentCircleId != -1) {
                if (circle.circleId == mCurrentCircleId) {
                    holder.name.setBackground(getResources().getDrawable(R.drawable.background_yellow_select));
                    final MarqueeTextView focusable = holder.name;

                    // Focus is requested 500 ms later through mHandler. The runnable holds the
                    // view bound in this call, so if that view is recycled for another circle
                    // before the delay ends, the recycled view still gets the focus.
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            focusable.setIsFocused(true);
                            focusable.setFocusable(true);
                            focusable.setFocusableInTouchMode(true);
                            focusable.requestFocus();
                            focusable.requestFocusFromTouch();

                        }
                    }, 500);

                } else {
                    holder.name.setBackground(getResources().getDrawable(R.drawable.background_white_select));
                    // Drops any focus the recycled view kept from an earlier binding to the
                    // current circle.
                    holder.name.clearFocus();

                }
            }
            return convertView;
        }

    }

    /**
     * Binds rows of the all-circles grid exactly as FocusListCallBack does. A circle present in
     * both lists is therefore highlighted in both, and each grid posts its own delayed focus
     * request.
     */
    class AllListCallBack implements ListAdapter.IListAdapter<CircleInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent,
                CircleInfo circle) {
            ViewHolder holder;
            if (convertView == null) { // 创建一个行view ,通过Layout文件

                convertView = LayoutInflater.from(
                        SelectChannelActivity.this).inflate(
                        R.layout.select_channel_item, null);

                holder = new ViewHolder();
                holder.name = (MarqueeTextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(circle.circleName);
            if (mCurrentCircleId != -1) {
                if (circle.circleId == mCurrentCircleId) {

                    holder.name.setBackground(getResources().getDrawable(R.drawable.background_yellow_select));


                    final MarqueeTextView focusable = holder.name;

                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            focusable.setIsFocused(true);
                            focusable.setFocusable(true);
                            focusable.setFocusableInTouchMode(true);
                            focusable.requestFocus();
                            focusable.requestFocusFromTouch();

                        }
                    }, 500);

                } else {
                    holder.name.setBackground(getResources().getDrawable(R.drawable.background_white_select));
                    holder.name.clearFocus();
                }

            }


            return convertView;
        }

    }

    /**
     * Caches the name view of a row so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public MarqueeTextView name;
    }


    /**
     * Requests the focused circles. On errorCode 9000 the circleList array is parsed with Gson
     * into a new list, which replaces mFocusResult and is handed to the adapter.
     */
    private void loadFocusData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.circles.example/app/circle", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errCode = jsonObject.optInt("errorCode");
                // 9000: success, 9011: login required
                if (errCode == 9000) {
                    JSONObject data = null;
                    try {
                        // optString gives the data field as text, and it is parsed back into an
                        // object here. If the field is missing or does not parse, the exception is
                        // caught, data stays null and the grid is left as it was.
                        data = new JSONObject(jsonObject.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (data != null) {
                        JSONArray jsonArray = data.optJSONArray("circleList");
                        // A response without circleList is treated as an empty array, so the grid
                        // is emptied rather than keeping old rows.
                        if (jsonArray == null) jsonArray = new JSONArray();
                        mFocusResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CircleInfo>>() {
                        }.getType());
                        mFocusListAdapter.setData(mFocusResult);
                        mFocusListAdapter.notifyDataSetChanged();
                    }
                } else if (errCode == 9011) {

                    checkLogonIn();

                } else {
                    String errMsg = jsonObject.optString("errorMessage");
                    Toast.makeText(SelectChannelActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            // Network and parse failures are ignored, so the grid keeps its current rows and no
            // message is shown.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // The constructor is given null request JSON, so this override supplies the
                    // whole body. It differs from loadAllData's body only in focus "Y" versus "N".
                    return "{\"data\":{\"focus\":\"Y\"}}".getBytes("UTF-8");
                } catch (Exception e) {

                }
                return null;
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Same request and parsing as loadFocusData, with focus "N" and the result going to the
     * all-circles grid. It has no 9011 branch, so every code other than 9000 only shows the
     * server's errorMessage as a toast.
     */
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
                        mAllResult = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CircleInfo>>() {
                        }.getType());
                        mAllListAdapter.setData(mAllResult);
                        mAllListAdapter.notifyDataSetChanged();
                    }
                } else {
                    String errMsg = jsonObject.optString("errorMessage");
                    Toast.makeText(SelectChannelActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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


    /**
     * parent.getItemAtPosition reads from the adapter of the grid that was tapped, which is why
     * one listener serves both grids.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CircleInfo circleInfo = (CircleInfo) parent.getItemAtPosition(position);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("circleName", circleInfo.circleName);
            resultIntent.putExtra("circleId", circleInfo.circleId);
            // Hands the chosen circle back to the caller as circleName and circleId extras with
            // result code -1, then closes.
            setResult(-1, resultIntent);
            finish();
        }

    };


}
