/*
 * Shows a list of exam entries fetched from the myExam endpoint. onCreate wires the toolbar and
 * the empty view, initView installs a NextPageAdapter over an empty list, and getData queues a
 * single POST. The Volley listener turns data.examlist into TextualInfo objects with Gson and
 * hands them to the adapter, which calls ListViewCallback.getView to bind each row. mResult,
 * mAdapter and mCurrPage are the state shared between the adapter setup and the response listener,
 * so the adapter must exist before the request is queued.
 */
package com.renrera.wulongwushi.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.renrera.wulongwushi.entity.TextualInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTextualActivity extends BaseActivity {


    private static final String TAG = MyTextualActivity.class.getSimpleName();

    private View mEmptyView;
    private NextPageAdapter<TextualInfo> mAdapter;
    private ListView mListView;
    private TextView mTitleView;

    /**
     * Holds the last parsed list; each 9000 reply replaces it rather than appending to it.
     */
    private List<TextualInfo> mResult;
    /**
     * Passed unchanged to the NextPageAdapter constructor; nothing else in this class reads it.
     */
    private final int mTotalPage = 500000;
    /**
     * Nothing in this class changes this value, so every non-empty 9000 reply goes through
     * setInitData and replaces the adapter's rows.
     */
    private int mCurrPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_my_textual);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTextualActivity.this.finish();
            }
        });
        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(this.getResources().getString(R.string.my_textual));

        mListView = findViewById(R.id.textual_list);
        mEmptyView =  findViewById(R.id.empty_view);
        // The ListView shows mEmptyView whenever the adapter has no items, both before the first
        // reply and while replies are empty.
        mListView.setEmptyView(mEmptyView);
        // initView runs first because the response listener writes to mAdapter and mResult.
        initView();
        getData();
    }



    private void initView() {

        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.textual_item, R.layout.listview_loading);
        // Seeds the adapter with an empty list so it has no rows to bind until data arrives.
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }


    private void getData() {
        loadListDataByRefresh(null);
    }

    /**
     * handler is optional. When it is non-null it gets empty message 0 on success and on network
     * error, before any parsing, so a caller learns that the request ended either way. getData
     * passes null, so no message is sent from that path.
     */
    private void loadListDataByRefresh(final Handler handler) {

        WuLongWuShiApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, "https://app.host.example/app/myExam", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }

                // optInt yields 0 when errorCode is missing or not numeric, so such a reply falls
                // to the final else and toasts errorMessage, which is empty if that field is also
                // missing.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {

                    JSONObject dataObj = null;
                    try {
                        // data is read as a string and parsed again, so it works whether data
                        // arrives as a nested object or as JSON text. On a parse failure dataObj
                        // stays null and the list is left as it was.
                        dataObj = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (dataObj != null) {
                        JSONArray jsonArray = dataObj.optJSONArray("examlist");

                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<TextualInfo>>() {
                            }.getType();
                            // A missing or non-array examlist becomes "[]", which gives an empty
                            // list. If Gson rejects the text, mResult keeps its previous value.
                            mResult = gson.fromJson(jsonArray != null ? jsonArray.toString() : "[]", listType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An empty result leaves the current rows in place. For example, a reply
                        // with examlist [] after one with 3 items still shows those 3.
                        if(mResult.size() > 0){
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);
                            } else {
                                mAdapter.addData(mResult);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else if (errorCode == 9011) {
                    // Code 9011 goes to BaseActivity's checkLogonIn, and the list is not touched.
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MyTextualActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only notify the handler. Nothing is shown to the user,
                // and the list keeps its rows.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {

                // The endpoint receives a fixed envelope with an empty data object; this body
                // replaces the null JSON passed to the constructor.
                String body = "{\"data\":{}}";
                try {
                    // UTF-8 is a charset every Java platform must support, so the null branch is
                    // not expected to run.
                    return body.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    @Override
    public void onResume() {
            super.onResume();
    }

    @Override
    public void onPause() {
            super.onPause();
    }



    /**
     * Caches a row's three TextViews in the row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView level;
    }

    /**
     * Supplies row binding to NextPageAdapter. The nextPage body is empty, so the adapter's
     * next-page callback does nothing here.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<TextualInfo> {


        @Override
        public void nextPage(TextualInfo data) {

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent, final TextualInfo data) {

            // convertView is used without a null check, so the adapter must pass an inflated
            // textual_item row. A fresh row has no tag yet and gets a new holder.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                convertView.setTag(holder);
            }

            // For a null item the recycled view keeps the text it showed before.
            if (data != null) {
                holder.name.setText(data.getExamName());
                // apply_time is a format resource, and getVoteTime fills its placeholder.
                holder.time.setText(getString(R.string.apply_time,data.getVoteTime()));
                holder.level.setText(data.getLevel());

            }

            return convertView;
        }
    }

    /**
     * Row taps are received but have no effect.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

}
