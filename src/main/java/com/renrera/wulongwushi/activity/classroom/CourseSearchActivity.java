/*
 * Searches the course catalogue by keyword and shows the matching courses in a paged list.
 * onCreateOptionsMenu builds the SearchView. Submitting a query clears the list, stores the text
 * in mCurrentValue and posts it with Volley. The response is parsed with Gson into VideoItem rows
 * for NextPageAdapter, and ListViewCallback binds each row. mCurrentValue is the shared state that
 * lets loadPageData repeat the last search, and tapping a row opens PlayerActivity for VIP users
 * or shows the base class dialog for everyone else.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renrera.wulongwushi.entity.classroom.VideoItem;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.CommonUtils;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private final String TAG = "CourseSearchActivity";
    private SearchView mSearchView;
    private ListView mSearchList;
    private TextView mEmptyView;
    private List<VideoItem> mResult;
    private NextPageAdapter<VideoItem> mAdapter;
    /**
     * Passed to NextPageAdapter as its total page count.
     */
    private final int mTotalPage = 500000;
    /**
     * Checked in the response handler: 0 replaces the adapter data, and any other value appends to
     * it.
     */
    private int mCurrPage = 0;
    /**
     * Last submitted query. It stays null until the first non-blank submit, so loadListData sends
     * no request before then.
     */
    private String mCurrentValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_search);
        // customize toolbar
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchList = (ListView) findViewById(R.id.search_list);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        // ListView shows this view whenever the adapter reports no rows, for example before any
        // search and after a search with no matches.
        mSearchList.setEmptyView(mEmptyView);

        initListView();

        // Focus and the keyboard are requested after 500 ms because mSearchView is only assigned
        // in onCreateOptionsMenu. If the menu is still unbuilt by then, the null check skips the
        // block and no keyboard opens.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(mSearchView != null) {
                    mSearchView.setFocusable(true);
                    mSearchView.requestFocus();
                    mSearchView.requestFocusFromTouch();
                    // open soft input keyboard
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 500);
    }

    private void initListView() {
        mResult = new ArrayList<>();
        // The adapter is created once with an empty list. Later searches only clear or swap its
        // data, so the mResult passed here just seeds it.
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.video_view_item_list, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mSearchList.setAdapter(mAdapter);
        mSearchList.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_search, menu);

        // get the SearchView of the menu item
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView = searchView;

        // set text size
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
        // getDimension returns pixels, while setTextSize(float) reads its argument in sp, so the
        // value goes through CommonUtils.px2dip first.
        searchTextView.setTextSize(CommonUtils.px2dip(this, getResources().getDimension(R.dimen.text_size_m)));

        // set some characteristics
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        // Not iconified by default, so the field is expanded and typeable as soon as the menu
        // appears, which the delayed focus request in onCreate relies on.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getResources().getString(R.string.search_hide));
        searchView.setBackgroundColor(getResources().getColor(R.color.white));
        searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.sendcodebtn_size)));

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or whitespace-only input such as "   " shows the hint as a toast and returns
        // false, leaving the list and mCurrentValue unchanged.
        if (query == null || query.trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.search_hide), Toast.LENGTH_SHORT).show();
            return false;
        }

        // close input keyboard
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // clear listview
        mAdapter.getList().clear();
        // Redraws the list just emptied above, so old results vanish before the new request
        // returns; if that request fails, the empty view stays.
        mAdapter.notifyDataSetChanged();

        mCurrentValue = query;
        loadListData();

        // Clearing focus after the request is queued means the field no longer holds input focus
        // while results load.
        mSearchView.clearFocus();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling, so searches
        // run only on submit.
        return false;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A non-VIP tap always shows the dialog, whatever the item's isFree value.
            if (isVIP()) {
                // getItemAtPosition goes through the adapter, so the row comes from
                // NextPageAdapter's list rather than from mResult.
                VideoItem item = (VideoItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(CourseSearchActivity.this, PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("video_item", item);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                showNormalDialog();
            }
        }
    };

    /*****************************************************data**************************************************/

    private void loadListData() {

        // Stops calls from loadPageData that arrive before the first search.
        if (mCurrentValue == null) {
            return;
        }

        // JSONObject.quote wraps and escapes the query, so input such as ab"c becomes "ab\"c" and
        // the body stays valid JSON. The body is built by hand and sent through getBody, not
        // through the constructor's null JSON argument.
        final String requestBody = "{\"data\":{"
                + "\"courseSearch\": "+ JSONObject.quote(mCurrentValue) +" "
                + "}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.courses.example/app/course", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // errorCode 9000 takes the data path and 9011 hands off to checkLogonIn. Any other
                // value, including a missing code that optInt reads as 0, shows errorMessage.
                int ret = response.optInt("errorCode");

                if (ret == 9000) {
                    JSONObject result = null;
                    try {
                        // data is read as a string and parsed again, so it must be a JSON object
                        // or its text. On a parse failure result stays null and the screen does
                        // not change.
                        result = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null) {
                        JSONArray json_tems = result.optJSONArray("courseList");
                        // A missing courseList is treated as an empty array, so Gson yields an
                        // empty list rather than null.
                        if (json_tems == null) json_tems = new JSONArray();
                        Gson gson = new Gson();
                        // mResult is replaced by the parsed list, not merged with it.
                        mResult = gson.fromJson(json_tems.toString(), new TypeToken<List<VideoItem>>() {
                        }.getType());

                        if (mCurrPage == 0) {
                            mAdapter.setInitData(mResult);
                        } else {
                            mAdapter.addData(mResult);
                        }

                        mAdapter.notifyDataSetChanged();
                    }

                } else if(ret == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CourseSearchActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast prefixed with TAG; the list stays as
                // it was cleared at submit.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // UTF-8 keeps non-ASCII queries intact; on an encoding exception the body is
                    // null.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();

        loadListData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**********************************************inner class********************************************************/

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<VideoItem> {

        @Override
        public void nextPage(VideoItem lastObject) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, VideoItem item) {
            // NextPageAdapter supplies convertView, so this callback never inflates. A view
            // without a tag gets its holder built once, and that holder is reused afterwards.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();

                holder.courseImage = (ImageView) convertView.findViewById(R.id.coursor_image);
                holder.courseName = (TextView) convertView.findViewById(R.id.cursor_name);
                holder.courseDetails = (TextView) convertView.findViewById(R.id.cursor_details);
                holder.courseFree = (TextView) convertView.findViewById(R.id.cursor_free);
                convertView.setTag(holder);
            }

            // Only URLs starting with "http" are handed to Glide; other paths skip image loading
            // for this row.
            if (item.screenPicPath != null && item.screenPicPath.startsWith("http")) {
                GlideUtils.with(CourseSearchActivity.this).load(item.screenPicPath).centerCrop().thumbnail(0.1f).into(holder.courseImage);
            }

            holder.courseName.setText(item.courseName);
            holder.courseDetails.setText(item.courseDetail);

            // Only isFree equal to 1 shows the free badge; any other value hides it.
            if(item.isFree==1) {
                holder.courseFree.setVisibility(View.VISIBLE);
            } else {
                holder.courseFree.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView courseImage;
            public TextView courseName ;
            public TextView courseDetails ;
            public TextView courseFree;
        }
    }
}
