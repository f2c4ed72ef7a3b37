/*
 * Lists video entries fetched from the myVideo endpoint; each row shows a description, a title, a
 * vote count and a cover image. onCreate sets up the toolbar and the empty view, initView installs
 * a NextPageAdapter over an empty list, and getData queues one POST. Its listener parses
 * data.videoList with Gson into EntryInfo objects and pushes them into the adapter.
 * ListViewCallback binds each row. Tapping a row opens PlayerOneActivity with the tapped EntryInfo
 * in its extras, and the play icon is wired to playVideo.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.EntryInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.demo.PlayerOneActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVoteActivity extends BaseActivity {
    /**
     * Prefixed to network error messages shown by ToastUtil.
     */
    public static final String TAG = MyVoteActivity.class.getSimpleName();

    private View mEmptyView;
    private NextPageAdapter<EntryInfo> mAdapter;
    private ListView mListView;
    private TextView mTitleView;

    /**
     * Replaced by each parsed reply; unlike the other list state it is public.
     */
    public List<EntryInfo> mResult = null;
    /**
     * Passed unchanged to the NextPageAdapter constructor.
     */
    private final int mTotalPage = 500000;
    /**
     * Nothing in this class changes this value, so a non-empty reply always goes through
     * setInitData and replaces the rows.
     */
    private int mCurrPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_my_vote);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVoteActivity.this.finish();
            }
        });
        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(this.getResources().getString(R.string.my_vote));

        mListView = findViewById(R.id.vote_list);
        mEmptyView =  findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);
        // The adapter is built before the request is queued because the response listener writes
        // to mAdapter.
        initView();
        getData();
    }


    private void getData() {
        loadListDataByRefresh(null);
    }

    /**
     * handler is optional. When it is non-null it gets empty message 0 as soon as a reply or error
     * arrives, before parsing. getData passes null.
     */
    private void loadListDataByRefresh(final Handler handler) {
        WuLongWuShiApplication.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, "https://app.host.example/app/myVideo", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }

                // optInt yields 0 when errorCode is missing, which falls to the else branch and
                // toasts errorMessage.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {

                    JSONObject dataObj = null;
                    try {
                        // data is read as a string and parsed again. If that fails, dataObj stays
                        // null and the list keeps its rows.
                        dataObj = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (dataObj != null) {
                        JSONArray jsonArray = dataObj.optJSONArray("videoList");
                        // A missing videoList is treated as an empty array. Gson then gets "[]",
                        // and the size check below skips the adapter update.
                        if (jsonArray == null) jsonArray = new JSONArray();

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<EntryInfo>>() {
                        }.getType();
                        // Gson builds one EntryInfo per array element, replacing the previous
                        // mResult.
                        mResult = gson.fromJson(jsonArray.toString(), listType);
                        // An empty list leaves the rows already shown. A reply with 0 entries
                        // after one with 5 still shows the 5.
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
                    // Code 9011 goes to BaseActivity's checkLogonIn, and the list is untouched.
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MyVoteActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                // TAG and the Volley message are joined with no separator. TAG "MyVoteActivity"
                // and message "timeout" give "MyVoteActivitytimeout"; a null message appends
                // "null".
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {

                // A fixed envelope with an empty data object. It replaces the constructor's null
                // JSON, and UTF-8 encoding is always available.
                String body = "{\"data\":{} }";
                try {
                    return body.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    private void initView() {

        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.entry_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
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
     * Caches a row's five views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView videoDesc;
        public TextView  videoTitle;
        public TextView  voteNum;
        public ImageView coverUrl;
        public ImageView play;
    }

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<EntryInfo> {


        /**
         * Left empty, so the adapter's next-page callback has no effect here.
         */
        @Override
        public void nextPage(EntryInfo data) {

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent, final EntryInfo data) {

            // convertView is cast without a null check, so the adapter must pass an inflated
            // entry_item row. An untagged row gets a new holder.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.videoDesc = (TextView) convertView.findViewById(R.id.videoDesc);
                holder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
                holder.voteNum = (TextView) convertView.findViewById(R.id.voteNum);
                holder.coverUrl = (ImageView) convertView.findViewById(R.id.coverUrl);
                holder.play = (ImageView) convertView.findViewById(R.id.play);
                convertView.setTag(holder);
            }

            // For a null item the recycled views keep their old content, and the play listener is
            // not reset.
            if (data != null) {
                holder.videoDesc.setText(data.getVideoDesc());
                holder.videoTitle.setText(data.getVideoTitle());
                // The vote count and the R.string.ticket text are joined with no separator.
                holder.voteNum.setText(data.getVoteNum()+getString(R.string.ticket));
                // Only URLs starting with "http", which covers "https", are loaded. Otherwise the
                // ImageView keeps its current image, which in a recycled row can be another
                // entry's cover.
                if (data.getCoverUrl() != null && data.getCoverUrl().startsWith("http")) {
                    // Glide shows a thumbnail at 0.1 of full size first, caches in memory and on
                    // disk, and shows R.mipmap.timg while loading and on failure.
                    GlideUtils.with(MyVoteActivity.this).load(data.getCoverUrl())
                            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop().thumbnail(0.1f).placeholder(R.mipmap.timg).error(R.mipmap.timg)
                            .into(holder.coverUrl);
                }
                // The listener is replaced on each bind so that a recycled row's play icon acts on
                // the entry now shown.
                holder.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(data);
                    }
                });
            }

            return convertView;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter's item for that row. It is sent as a
            // Serializable under the "video" key, so EntryInfo must be serializable for
            // putSerializable to store it.
            EntryInfo data = (EntryInfo)parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video", data);
            Intent intent = new Intent(MyVoteActivity.this, PlayerOneActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);


        }
    };



    private void playVideo(EntryInfo entryInfo) {
    }

}
