/*
 * Shows the circles a given user follows and opens a circle's post list when a row is tapped.
 * onCreateView builds the list with an empty NextPageAdapter. Only then does onActivityCreated
 * read the user id from the USER_ID argument, so the first load always finds the adapter in place.
 * loadListData posts the id through the application's Volley queue. On success it parses the
 * circleList array with Gson into mResult and hands it to the adapter. ListViewCallback fills each
 * row, and the item click listener launches PostActivity for the tapped circle.
 */
package com.renrera.wulongwushi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.CircleInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCircleFragment extends BaseFragment {
    public final String TAG = "UserCircleFragment";
    private ListView mListView;
    private View mEmptyView;
    private NextPageAdapter<CircleInfo> mAdapter;

    /**
     * Passed unchanged as the third argument of the NextPageAdapter constructor; nothing else in
     * this class reads it.
     */
    private final int mTotalPage = 500000;
    /**
     * Chooses between replace and append in the response handler: 0 replaces the adapter data, and
     * any other value appends to it.
     */
    private int mCurrPage = 0;
    /**
     * initView seeds this with an empty list, and each successful response replaces the reference
     * with the newly parsed page.
     */
    public List<CircleInfo> mResult = null;
    /**
     * Stays null until onActivityCreated finds a USER_ID argument; while it is null, loadListData
     * sends nothing.
     */
    private String mUserId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The lookups of competition_list and empty_view below rely on both ids being present in
        // this layout.
        View rootView = inflater.inflate(R.layout.fragment_competition_latest, container, false);

        mListView = (ListView) rootView.findViewById(R.id.competition_list);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        // The ListView shows the empty view in place of the list whenever the adapter reports no
        // items.
        mListView.setEmptyView(mEmptyView);
        // initView has to run after mListView is assigned, because it attaches the adapter and the
        // click listener to it.
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are optional; with none, mUserId stays null and the load below does nothing.
        Bundle bdl = getArguments();

        if (bdl != null) {
            mUserId = bdl.getString("USER_ID");
        }

        loadListData();
    }

    private void loadListData() {
        if (mUserId == null) {
            return;
        }

        // With userId "42", the body becomes {"data":{"userId":"42"} }.
        String postData = "{\"data\":{\"userId\":\"" + mUserId + "\"}" +  " }";

        // The request JSON argument is null because the body comes from the getBody override
        // below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/app/userFocusCircle", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject r) {
                // optInt yields 0 when errorCode is absent, which falls to the last branch and
                // toasts errorMessage.
                int result = r.optInt("errorCode");
                if (result == 9000) { //成功
                    JSONObject jsonObject = null;
                    try {
                        // The data field is read as a string and parsed again; if that fails,
                        // jsonObject stays null and the reply is dropped without touching the
                        // adapter.
                        jsonObject = new JSONObject(r.optString("data"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (jsonObject != null) {
                        JSONArray array = jsonObject.optJSONArray("circleList");

                        Gson gson = new Gson();
                        // The TypeToken captures the generic List<CircleInfo> type, so Gson builds
                        // CircleInfo elements.
                        Type listType = new TypeToken<List<CircleInfo>>() {
                        }.getType();
                        mResult = gson.fromJson(array.toString(), listType);
                        // An empty circleList leaves the adapter untouched, so rows from an
                        // earlier load stay on screen.
                        if (mResult.size() > 0) { //加载列表数据
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);
                            } else {
                                mAdapter.addData(mResult);
                            }
                            // Tells the ListView to redraw after the adapter's list has changed.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (result == 9011) { //token失效
                    checkLogonIn();
                } else { //失败
                    String msg = r.optString("errorMessage");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixes the tag to Volley's message; a null message shows as the tag followed
                // by "null".
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the header map supplied by RequestHelper.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends postData as UTF-8 bytes; if encoding throws, null is returned and no
                    // body bytes are supplied.
                    return postData.toString().getBytes("UTF-8");
                } catch (Exception ex) {
                }

                return null;
            }
        };

        // The request is queued on the application's shared Volley queue, and the listeners above
        // run when the reply is delivered.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void initView() {
        // Starting from an empty list keeps the ListView valid before any data arrives; the row
        // layout and loading layout are both handed to NextPageAdapter.
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(getContext(), new ListViewCallback(), mTotalPage, R.layout.user_circle_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void loadPageData() {
        // Runs the base class behaviour first, then reloads the list for the same user.
        super.loadPageData();
        loadListData();
    }

    /**
     * Row renderer that NextPageAdapter calls. nextPage does nothing here, so this class never
     * requests a further page.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<CircleInfo> {
        @Override
        public void nextPage(CircleInfo item) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, CircleInfo postItem) {
            // convertView must be non-null, because its tag is read directly. The first bind
            // stores a ViewHolder in the tag, and later binds of the same recycled view reuse it.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.quanzi_title);
                viewHolder.description = (TextView) convertView.findViewById(R.id.quanzi_des);
                viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.comment);

                convertView.setTag(viewHolder);
            }

            // Only values starting with "http" (https included) go to Glide; for example, null or
            // "/img/a.png" get the default portrait. That else branch also keeps a recycled row
            // from showing the previous row's icon.
            if (postItem.circleIcon != null && postItem.circleIcon.startsWith("http")) {
                GlideUtils.with(getContext()).load(postItem.circleIcon)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }

            viewHolder.title.setText(postItem.circleName);
            viewHolder.description.setText(postItem.circleDesc);
            viewHolder.commentNumber.setText(postItem.postNum);

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView description;
            public TextView commentNumber;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at the tapped position has to be a CircleInfo for this cast to
            // succeed.
            CircleInfo item = (CircleInfo) parent.getItemAtPosition(position);

            Bundle bundle = new Bundle();

            // PostActivity receives the circle name under TITLE and the circle id under ID.
            bundle.putString("TITLE", item.circleName);
            bundle.putInt("ID", item.circleId);

            Intent intent = new Intent(getContext(), PostActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void updateToolBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
