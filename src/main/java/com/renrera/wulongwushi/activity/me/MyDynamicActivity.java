/*
 * Shows the signed-in user's own posts as a grid of square cells, fetched page by page from the
 * MyDynamic endpoint. onCreate builds the toolbar and an adapter over an empty list, then getData
 * posts a request carrying the paging cursor mRequestId. The response replaces the grid's data
 * when that cursor was "0" and appends otherwise. When the adapter asks for the next page,
 * ListViewCallback.nextPage moves the cursor to the given item's postId. onResume resets the
 * cursor to "0" and reloads, so on first start both onCreate and onResume send a first-page
 * request.
 */
package com.renrera.wulongwushi.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDynamicActivity extends BaseActivity {
    public static final String TAG = "MyDynamicActivity";
    private TextView mTitleView;
    private GridView mGridView;
    private NextPageAdapter<PostItemInfo> mAdapter;
    private View mView = null;
    private final int mTotalPage = 10;
    /**
     * Paging cursor sent as requestId: "0" asks for the first page, and any other value is the
     * postId of the item handed to nextPage.
     */
    private String mRequestId = String.valueOf(0);
    private View mEmptyView;

    /**
     * Holds only the page from the latest response, not everything shown, because each successful
     * response overwrites it with that page's list.
     */
    public List<PostItemInfo> mResult = null;

    /**
     * Groups the cell's two child views for getView, which builds a new holder on every call and
     * does not keep it on the view.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_my_dynamic);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.my_dynamic));

        mGridView = (GridView)findViewById(R.id.dynamic_list);
        mEmptyView = findViewById(R.id.empty_view);
        // The grid switches to mEmptyView whenever the adapter reports zero items, including right
        // after initView installs the empty starting list.
        mGridView.setEmptyView(mEmptyView);

        // initView has to run before getData because the response callback writes into mAdapter.
        initView();
        getData();

    }

    private void getData() {
        loadListDataByRefresh(null);
    }

    /**
     * handler is optional and gets an empty message 0 after success and after failure, so a caller
     * can stop a refresh indicator; the callers shown all pass null.
     */
    private void loadListDataByRefresh(final Handler handler) {
        final String requestId = mRequestId;
        // With cursor "0" the body is {"data":{}, "requestId":"0"}; getBody sends it because the
        // JSON argument of the constructor is null.
        final String requestBody = "{\"data\":{}, \"requestId\":\"" + requestId + "\"}";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.server.example/app/MyDynamic",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (handler != null)
                    handler.sendEmptyMessage(0);

                // optInt yields 0 when errorCode is absent, which falls through to the toast
                // branch; 9000 is success and 9011 hands off to checkLogonIn.
                int code = response.optInt("errorCode");
                if (code == 9000) {
                    JSONObject json = null;
                    try {
                        // "data" is parsed a second time from its string form; if that fails json
                        // stays null and the response is dropped without a message.
                        json = new JSONObject(response.optString("data"));
                    }catch (Exception e){e.printStackTrace();}
                    if (json != null) {
                        JSONArray postListJson = json.optJSONArray("postList");
                        // A missing postList becomes an empty array, so a first page with no posts
                        // empties the grid and brings up the empty view.
                        if (postListJson == null) postListJson = new JSONArray();
                        Gson gson = new Gson();
                        List<PostItemInfo> tempList = gson.fromJson(postListJson.toString(),
                                new TypeToken<List<PostItemInfo>>() {
                                }.getType());

                        mResult = tempList;
                        // The cursor captured when the request was sent decides replace versus
                        // append.
                        if (requestId.equals("0")) {
                            mAdapter.setInitData(mResult);
                        } else {
                            mAdapter.addData(mResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (code == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MyDynamicActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null)
                    handler.sendEmptyMessage(0);
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = RequestHelper.getHead();
                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Volley delivers both listeners on the main thread, so they may touch the adapter and
        // show toasts directly.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private void initView() {

        mResult = new ArrayList<PostItemInfo>();
        // The adapter receives this activity's ListViewCallback for paging and cell binding,
        // mTotalPage (10), and the dynamic_item and listview_loading layouts.
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.dynamic_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(mOnItemClickListener);

    }


    /**
     * Connects NextPageAdapter to this activity: nextPage starts the next request and getView
     * fills one grid cell.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo>{

        //上拉加载更多
        @Override
        public void nextPage(PostItemInfo item) {
            // A null item is ignored, so no request goes out; otherwise the new cursor makes the
            // response append rather than replace.
            if (item != null) {
                mRequestId = item.postId;
                getData();
            }
        }

        //显示数据
        @Override
        public View getView(int position, View layout, ViewGroup parent, PostItemInfo item) {

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) layout.findViewById(R.id.icon);
            viewHolder.text = (TextView) layout.findViewById(R.id.text);
            if (item != null) {
                // A post whose first picture has a non-empty spicPath shows that image; any other
                // post shows its text content instead.
                if (item.pictureList != null && !item.pictureList.isEmpty() && !TextUtils.isEmpty(item.pictureList.get(0).spicPath)) {
                    GlideUtils.with(MyDynamicActivity.this).load(item.pictureList.get(0).spicPath).centerCrop().thumbnail(0.1f).placeholder(R.mipmap.head_portrait_slected).error(R.mipmap.head_portrait_slected).into(viewHolder.icon);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike GONE, keeps the hidden child taking part in layout.
                    viewHolder.text.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.text.setText(item.content);
                    viewHolder.icon.setVisibility(View.INVISIBLE);
                    viewHolder.text.setVisibility(View.VISIBLE);
                }
            }

            // Cells are square, with both sides set to the same computed width.
            layout.setLayoutParams(new ViewGroup.LayoutParams(getItemWidth(), getItemWidth()));
            return layout;
        }
    }

    private int getItemWidth() {
        // Screen width minus 30 dp, halved; for example, on a 1080 px wide screen where dip2px(30)
        // returns 90, each side is (1080 − 90) / 2 = 495 px.
        return (ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this, 30)) / 2;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped PostItemInfo goes to CommentActivity as a Parcelable under the key
            // "POST".
            PostItemInfo itemInfo = (PostItemInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", itemInfo);

            Intent topicDetailIntent = new Intent(MyDynamicActivity.this, CommentActivity.class);
            topicDetailIntent.putExtras(bundle);
            startActivity(topicDetailIntent);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the cursor makes the reload replace the list, so coming back from
        // CommentActivity shows the first page again instead of appending.
        mRequestId = String.valueOf(0);
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
