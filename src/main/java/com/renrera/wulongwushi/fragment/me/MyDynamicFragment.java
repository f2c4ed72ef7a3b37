/*
 * Shows the user's collected posts as a grid of square cells and opens a post's comment screen
 * when one is tapped. onCreateView inflates the layout, sets the empty view and builds the adapter
 * via initView, after which onActivityCreated and onResume each call getData to POST to
 * collectPost. The response callback decodes data.postList into PostItemInfo objects with Gson,
 * keeps them in mResult and feeds them to the NextPageAdapter. ListViewCallback renders each cell
 * as either the first picture or the text, and mOnItemClickListener passes the tapped post to
 * CommentActivity.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDynamicFragment extends BaseFragment  {

    private View mView = null;
    private GridView mGridView;
    private NextPageAdapter<PostItemInfo> mAdapter;
    private View mEmptyView;
    private final int mTotalPage = 500000;
    /**
     * Selects setInitData or addData for a non-empty response; starts at 0.
     */
    private int mCurrPage = 0;
    /**
     * Public field holding the last decoded list; initView replaces the initial null with an empty
     * list before any response.
     */
    public List<PostItemInfo> mResult = null;

    public MyDynamicFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_dynamic, container, false);

        mGridView = (GridView) mView.findViewById(R.id.dynamic_list);
        mEmptyView = mView.findViewById(R.id.empty_view);
        // The empty view appears whenever the adapter holds no items, including after an empty
        // response clears it.
        mGridView.setEmptyView(mEmptyView);
        // Needs mGridView already looked up, since it attaches the adapter and click listener.
        initView();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load; onResume calls getData too, so the first display can queue two requests.
        getData();
    }

    @Override
    protected void updateToolBar() {

    }

    private void getData() {
        // With a null handler neither callback sends the done message.
        loadListDataByRefresh(null);
    }

    /**
     * Listeners run on the main thread when Volley delivers, so they change the adapter without
     * posting.
     */
    private void loadListDataByRefresh(final Handler handler) {
        String url = "https://app.server.example/app/collectPost";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                int errorCode = response.optInt("errorCode");
                if ( errorCode == 9000) {
                    JSONObject respJson = null;
                    try {
                        String str = response.optString("data");
                        // A nested "data" object comes back from optString as JSON text and is
                        // reparsed; a missing "data" yields "", the constructor throws, and
                        // respJson stays null so the grid keeps its items.
                        respJson = new JSONObject(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (null != respJson) {
                        JSONArray array = respJson.optJSONArray("postList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<PostItemInfo>>() {

                        }.getType();
                        // A missing postList is parsed as "[]", giving an empty list so the clear
                        // branch runs instead of a null dereference.
                        mResult = gson.fromJson(array == null ? "[]" : array.toString(), listType);
                        if (mResult.size() > 0) {
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);
                            } else {
                                mAdapter.addData(mResult);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mResult.size() == 0) {
                                // Clearing removes posts no longer collected and reveals the empty
                                // view.
                                mAdapter.clearData();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Every errorCode other than 9000, including a missing one read as 0, shows
                    // the server's errorMessage, or an empty toast if absent; the toast is skipped
                    // once the fragment is detached and getContext returns null.
                    String errorMsg = response.optString("errorMessage");
                    if (getContext() != null) {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                // A null error message is printed as "null" by string concatenation.
                ToastUtil.getInstance().showMessage("ContentValues" + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the headers built by RequestHelper.getHead.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Overrides the null constructor body with a fixed empty data object encoded
                    // as UTF-8.
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Added to the shared queue; the method returns before any response.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void initView() {
        mResult = new ArrayList<>();
        // Cells use the dynamic_item layout, with listview_loading for the loading row.
        mAdapter = new NextPageAdapter<>(getContext(), new ListViewCallback(), mTotalPage, R.layout.dynamic_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
    }

    private int getItemWidth() {

        // Half of the screen width minus a 30 dp margin; for 1080 and 90 px from ScreenUtil this
        // is (1080 - 90) / 2 = 495 px.
        int width = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(), 30)) / 2;
        return width;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent, PostItemInfo item) {
            // Built fresh on each call from convertView, which must contain icon and text views.
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.text = (TextView) convertView.findViewById(R.id.text);

            if (item != null) {
                // A picture is used only when the list exists, is non-empty and its first entry
                // has a non-empty spicPath; otherwise the post content is shown.
                if (item.pictureList != null && !item.pictureList.isEmpty()
                        && !TextUtils.isEmpty(item.pictureList.get(0).spicPath)) {
                     GlideUtils.with(getContext()).load(item.pictureList.get(0).spicPath)
                     .centerCrop()
                             .thumbnail(0.1f)
                     .placeholder(R.mipmap.head_portrait_slected)
                     .error(R.mipmap.head_portrait_slected)
                     .into(holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the hidden view's space, so both cell modes
                    // keep the same layout.
                    holder.text.setVisibility(View.INVISIBLE);
                } else {
                    holder.text.setText(item.content);
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.text.setVisibility(View.VISIBLE);
                }
            }
            // Both dimensions come from getItemWidth, so every cell is square.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getItemWidth(), getItemWidth());
            convertView.setLayoutParams(params);

            return convertView;
        }

        @Override
        public void nextPage(PostItemInfo item) {

        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at the tapped position is cast to PostItemInfo and sent as a
            // Parcelable under "POST".
            PostItemInfo post = (PostItemInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", post);
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtras(bundle);
            MyDynamicFragment.this.startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from CommentActivity refreshes the collected
        // posts.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
