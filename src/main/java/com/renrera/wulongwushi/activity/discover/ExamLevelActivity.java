/*
 * Lists the levels available for one exam and returns the one the user picks. onCreate reads
 * EXAM_ID and the current LEVEL_NAME from the extras, sets up a NextPageAdapter that draws rows
 * through ListViewCallback, and calls loadListData. loadListData posts the exam id, parses
 * examLevelList into ExamLevel objects and gives them to the adapter. ListViewCallback marks the
 * row whose name equals the current level. Tapping a row puts its levelName in the result intent
 * with RESULT_OK and closes the screen.
 */
package com.renrera.wulongwushi.activity.discover;

import android.app.Activity;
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
import com.renrera.wulongwushi.entity.discover.ExamLevel;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamLevelActivity extends BaseActivity {
    private final String TAG = "ExamLevelActivity";
    private final int mTotalPage = 500000;

    /**
     * Private and never reassigned, so it stays 0 and each successful load replaces the list
     * through setInitData rather than appending with addData.
     */
    private int mCurrPage = 0;

    private long mExamId = -1;
    private String mCurrentLevelName = "";

    private ListView mListView;
    private TextView mEmptyView;
    private TextView mTitleView;
    private NextPageAdapter<ExamLevel> mAdapter;
    private List<ExamLevel> mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolBarContentView(R.layout.activity_exam_level);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.notice_exam_level));

        Bundle bundle = getIntent().getExtras();
        // Callers must start this screen with extras. A missing EXAM_ID leaves -1, which makes
        // loadListData return without a request, and a missing LEVEL_NAME leaves "", which matches
        // only an empty level name.
        mExamId = bundle.getLong("EXAM_ID", -1);
        mCurrentLevelName = bundle.getString("LEVEL_NAME", "");

        initView();
        loadListData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.exam_level_list);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        // Starts empty and is replaced by the parsed list on each successful response.
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<ExamLevel>(this, new ListViewCallback(), mTotalPage, R.layout.exam_level_item, R.layout.listview_loading);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * The clicked item is the adapter's object at that position; only its levelName goes back to
     * the caller, under the same LEVEL_NAME key the caller used to pass in the current choice.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            ExamLevel item = (ExamLevel) adapterView.getItemAtPosition(pos);
            Intent intent = new Intent();
            intent.putExtra("LEVEL_NAME", item.levelName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Does nothing while mExamId is -1. Otherwise the body is built by concatenation, so exam id 5
     * gives {"data":{"examId":"5"}}.
     */
    private void loadListData() {
        if (mExamId == -1) {
            return;
        }
        final String body = "{\"data\":{\"examId\":\"" + mExamId + "\"}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.service.example/app/examLevel", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            JSONObject data = null;
                            try {
                                // A data field that is not a JSON object leaves data null, so
                                // nothing is shown and no message appears.
                                data = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (data != null) {
                                JSONArray result = data.optJSONArray("examLevelList");
                                // A missing examLevelList is treated as an empty array, so Gson
                                // yields an empty list and the size check below skips the update.
                                if (result == null) result = new JSONArray();
                                Gson gson = new Gson();
                                mResult = gson.fromJson(result.toString(), new TypeToken<List<ExamLevel>>(){}.getType());
                                // An empty result leaves the list and the empty view as they were;
                                // only a non-empty list hides the empty view and shows the list.
                                if (mResult.size() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    if (mCurrPage == 0) {
                                        mAdapter.setInitData(mResult);
                                    } else {
                                        mAdapter.addData(mResult);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String showMsg = response.optString("errorMessage");
                            Toast.makeText(ExamLevelActivity.this, showMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show the class name followed by Volley's message.
                        ToastUtil.getInstance().showMessage("ExamLevelActivity" + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return body.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Binds one ExamLevel row into the item view that the adapter passes in.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<ExamLevel> {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup, ExamLevel examLevel) {
            // The holder is created once per view and stored in its tag, so findViewById runs only
            // the first time a given view is bound.
            ViewHolder holder = (ViewHolder)view.getTag();
            if (holder == null){
                holder = new ViewHolder();
                holder.mLevelName = (TextView) view.findViewById(R.id.level_name);
                holder.mImageView = (ImageView) view.findViewById(R.id.is_check);
                view.setTag(holder);
            }
            holder.mLevelName.setText(examLevel.levelName);
            // Exact string comparison with the level passed in; the check mark's visibility is set
            // in both branches because a reused view may still carry the previous row's state.
            if (examLevel.levelName.equals(mCurrentLevelName)) {
                holder.mImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mImageView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void nextPage(ExamLevel examLevel) {

        }

        class ViewHolder{
            public TextView mLevelName;
            public ImageView mImageView;
        }
    }

    /**
     * Reloads the level list when the base class runs its reload hook.
     */
    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadListData();
    }
}
