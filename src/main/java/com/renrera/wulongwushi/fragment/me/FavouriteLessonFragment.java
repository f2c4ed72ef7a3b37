/*
 * Shows the user's collected posts as a grid of square cells and opens a post's comment screen
 * when one is tapped. onCreateView inflates the layout, attaches the empty view and builds the
 * adapter through initView; onActivityCreated and onResume then each call getData, which POSTs to
 * collectCourse. The Volley response callback decodes data.courseList into VideoItem objects with
 * Gson, stores them in mResult and replaces, appends or clears the NextPageAdapter's data.
 * ListViewCallback fills and sizes each cell, and mOnItemClickListener reads the tapped VideoItem
 * back from the adapter to launch PlayerActivity.
 */
package com.renrera.wulongwushi.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.classroom.VideoItem;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteLessonFragment extends BaseFragment {
    public static final String TAG = "FavouriteLessonFragment";
    private View mView = null;

    private GridView mGridView;
    private NextPageAdapter<VideoItem> mAdapter;
    private View mEmptyView;
    private final int mTotalPage = 500000;
    /**
     * Chooses between setInitData and addData when a non-empty response arrives; it starts at 0.
     */
    private int mCurrPage = 0;
    /**
     * Latest decoded list; initView sets it to an empty list so the adapter starts with no items
     * before any response.
     */
    private ArrayList<VideoItem> mResult;

    public FavouriteLessonFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_favourite_lesson, container, false);

        mGridView = (GridView) mView.findViewById(R.id.favourite_lesson_list);
        mEmptyView = mView.findViewById(R.id.empty_view);
        // The grid shows empty_view whenever the adapter reports no items, so clearing the adapter
        // after an empty response makes it visible.
        mGridView.setEmptyView(mEmptyView);
        // Must run after mGridView is found, because initView sets the adapter and click listener
        // on it.
        initView();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; onResume also calls getData, so on first display two requests can be queued.
        getData();
    }

    @Override
    protected void updateToolBar() {

    }

    private void getData() {
        // A null handler means the callbacks skip sending their done message on this path.
        loadListDataByRefresh(null);
    }

    /**
     * Volley delivers both listeners on the main thread, so they update the adapter directly.
     */
    private void loadListDataByRefresh(final Handler handler) {
        String url = "https://app.server.example/app/collectCourse";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                // optInt returns 0 when errorCode is missing, so such a response matches neither
                // branch and the grid is left unchanged.
                int errorCode = response.optInt("errorCode");
                if ( errorCode == 9000) {
                    JSONObject respJson = null;
                    try {
                        // optString turns a nested "data" object into its JSON text, which is
                        // parsed again here; if "data" is absent the empty string makes the
                        // constructor throw, respJson stays null and nothing is updated.
                        String str = response.optString("data");
                        respJson = new JSONObject(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != respJson) {
                        JSONArray array = respJson.optJSONArray("courseList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<VideoItem>>() {

                        }.getType();
                        // A missing courseList becomes "[]", so Gson returns an empty list rather
                        // than null and the clearing branch runs.
                        mResult = gson.fromJson(array == null ? "[]" : array.toString(), listType);
                        if (mResult.size() > 0) {
                            // With mCurrPage at 0 the adapter's data is replaced; otherwise the
                            // new items are appended.
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);
                            } else {
                                mAdapter.addData(mResult);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mResult.size() == 0) {
                                // An empty list wipes the old items so unfavourited lessons
                                // disappear and the empty view shows.
                                mAdapter.clearData();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (errorCode == 9011) {
                    // checkLogonIn is inherited from BaseFragment; error codes other than 9000 and
                    // 9011 are ignored without any message.
                    checkLogonIn();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                // String concatenation prints "null" when the error has no message.
                ToastUtil.getInstance().showMessage("FavouriteLessonFragment" + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends a fixed body holding an empty data object in place of the null body
                    // given to the constructor; UTF-8 is always available on Java, so the catch is
                    // not expected to run.
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Queues on the application-wide queue and returns at once; the grid changes later in
        // onResponse.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void initView() {
        mResult = new ArrayList<>();
        // The adapter gets the cell callback, mTotalPage, the lesson_item cell layout and the
        // listview_loading row layout.
        mAdapter = new NextPageAdapter<>(getContext(), new ListViewCallback(), mTotalPage, R.layout.lesson_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
    }

    private int getItemWidth() {

        // Screen width less a 30 dp margin, halved with integer division; if the calls return 1080
        // and 90 px, each cell is 495 px wide.
        int width = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(), 30)) / 2;
        return width;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView text;
        public TextView free;
    }

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<VideoItem> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent, VideoItem videoItem) {
            // A new holder per call; views are looked up in convertView every time, so that view
            // must contain icon, title and free.
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.text = (TextView) convertView.findViewById(R.id.title);
            holder.free = (TextView) convertView.findViewById(R.id.free);

            if (videoItem != null) {
                // An image is requested only for a non-empty path; Glide caches on disk,
                // centre-crops, shows a 10% thumbnail first and uses the same placeholder and
                // error picture.
                if (!TextUtils.isEmpty(videoItem.screenPicPath)) {
                    GlideUtils.with(getActivity()).load(videoItem.screenPicPath)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.head_portrait_slected)
                            .error(R.mipmap.head_portrait_slected)
                            .into(holder.icon);
                }
                holder.text.setText(videoItem.courseName);
                // The free badge shows only when isFree equals 1; any other value removes it from
                // layout with GONE.
                if (videoItem.isFree == 1) {
                    holder.free.setVisibility(View.VISIBLE);
                } else {
                    holder.free.setVisibility(View.GONE);
                }
            }

            // Width and height both come from getItemWidth, giving square cells.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getItemWidth(), getItemWidth());
            convertView.setLayoutParams(params);

            return convertView;
        }

        @Override
        public void nextPage(VideoItem videoItem) {

        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.putExtra("video_column", 1024);
            Bundle bundle = new Bundle();
            // The tapped VideoItem goes in as a Parcelable under "video_item", alongside the
            // "video_column" extra of 1024.
            bundle.putParcelable("video_item", (VideoItem) parent.getItemAtPosition(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the player refreshes the favourites.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
