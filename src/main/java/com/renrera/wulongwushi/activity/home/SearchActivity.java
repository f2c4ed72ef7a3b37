/*
 * Runs a keyword search over posts and shows the hits in a paged list, with each match highlighted
 * in gold. A query submitted in the toolbar SearchView resets the list and sends a POST whose body
 * carries the query and a cursor post id. Each later page reuses the postId of the item the
 * adapter hands to nextPage as the new cursor. The response either replaces the adapter data
 * (cursor "0") or is appended to it. A row's like button stores its post in a shared field and
 * sends a toggle request, and the like count is adjusted from the reply.
 */
package com.renrera.wulongwushi.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.CommonUtils;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ShareSDKUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives submit and change events from the toolbar SearchView, which onCreateOptionsMenu creates
 * and wires to this activity.
 */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    private final String TAG = "SearchActivity";
    private SearchView mSearchView;
    private NextPageAdapter<PostItemInfo> mAdapter;
    /**
     * Page size given to NextPageAdapter; the request body itself sends only a cursor, not a
     * count.
     */
    private final int mTotalPage = 10;// 一次加载10个
    private List<PostItemInfo> mResult;
    private TextView mEmptyView;
    private ListView mSearchList;
    /**
     * Paging cursor: "0" marks the first page, so the response replaces the list. Any other value
     * is the postId passed to nextPage, and the response is appended.
     */
    private String mRequestId = String.valueOf(0);
    /**
     * Stays null until the first non-blank submit, so loadListData does nothing before that. It is
     * also the text highlighted in each row.
     */
    private String mCurrentValue = null;
    /**
     * Post whose like toggle is pending. doLike reads it and clears it only after a successful
     * reply.
     */
    private PostItemInfo mCurrentListItemInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the content view under the toolbar from BaseActivity; mToolBar, mHandler and imm
        // used here are all inherited.
        setToolBarContentView(R.layout.activity_search);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchList = (ListView) this.findViewById(R.id.search_list);
        mEmptyView = (TextView) this.findViewById(R.id.empty_view);
        // With the empty view set, the ListView shows the empty text while the adapter list has no
        // rows, as before the first search.
        mSearchList.setEmptyView(mEmptyView);
        initListView();
        // 打开键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchView != null) {
                    mSearchView.setFocusable(true);
                    mSearchView.requestFocus();
                    mSearchView.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 500);
    }

    private void initListView() {
        mResult = new ArrayList<PostItemInfo>();
        // The adapter gets the page size, the row layout and a loading-footer layout, and calls
        // ListViewCallback both to build rows and to ask for the next page.
        mAdapter = new NextPageAdapter<>(this, new ListViewCallback(), mTotalPage, R.layout.default_list_item, R
                .layout.listview_loading);
        // Starts the adapter on an empty list, so the screen opens with the empty view.
        mAdapter.setInitData(mResult);
        mSearchList.setAdapter(mAdapter);

        mSearchList.setOnItemClickListener(mOnItemClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping a row body opens CommentActivity with the post under "POST"; the comment
            // button adds "EDIT" on top of this.
            PostItemInfo post = (PostItemInfo) adapterView.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", post);
            Intent postIntent = new Intent(SearchActivity.this, CommentActivity.class);
            postIntent.putExtras(bundle);
            startActivity(postIntent);
        }
    };

    @Override
    protected void loadPageData() {
        // Both calls return early when their inputs are unset: no query for the list, no pending
        // post for the like. A reload with neither set only runs the base class's part.
        super.loadPageData();
        loadListData();
        doLike();
    }

    private void loadListData() {
        if (mCurrentValue == null) return;
        // JSONObject.quote escapes the query and adds its quotes, so quotes or backslashes in the
        // search text keep the body valid JSON. Example: a query of a"b is sent as "a\"b".
        final String requestBody = "{\"data\":{\"like\":\"N\", \"content\": " + JSONObject.quote(mCurrentValue) + " }, \"requestId\": \"" + mRequestId +
                "\" }";
        // The JSON argument is null, so the payload comes only from the getBody override below;
        // the headers come from RequestHelper.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.sports.example/app/postList",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                // 9000 is handled as success and 9011 triggers checkLogonIn. Any other code shows
                // the server's errorMessage in a toast.
                if (errorCode == 9000) {
                    JSONObject data = null;
                    try {
                        // "data" is read as a string and parsed again. If it cannot be parsed, the
                        // exception is only printed, data stays null and the list is left
                        // unchanged.
                        data = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        JSONArray array = data.optJSONArray("postList");
                        // A reply without postList becomes an empty page: a first page then clears
                        // the list, and a later page appends nothing.
                        if (array == null) array = new JSONArray();
                        mResult = new Gson().fromJson(array.toString(), new TypeToken<List<PostItemInfo>>() {
                        }.getType());
                        // The cursor check decides replace or append. onQueryTextSubmit resets it
                        // to "0", so a new query never mixes with an old one.
                        if (mRequestId.equals("0")) {
                            mAdapter.setInitData(mResult);
                        } else {
                            mAdapter.addData(mResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String errorMsg = response.optString("errorMessage");
                    Toast.makeText(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast of the tag joined to the Volley
                // message; the cursor and the list stay as they were.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // The body is sent as UTF-8 bytes; if encoding throws, null is returned and
                    // the request goes out with no body.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void doLike() {
        // The post is copied into a final local so the reply updates the item that was tapped,
        // even if another tap replaces the field before the reply arrives.
        final PostItemInfo listItemInfo = mCurrentListItemInfo;
        if (listItemInfo == null) return;
        // isRelated is the inverse of the current state: "1" sends "0" (unlike), and any other
        // value sends "1" (like).
        final String requestBody = "{\"data\":{\"classes\": \"post\", \"isRelated\": \"" + (listItemInfo.isLike
                .equalsIgnoreCase("1") ? "0" : "1") + "\", \"id\": \"" + listItemInfo.postId + "\", \"type\": \"like\"}" +
                "}";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://app.sports.example/app/Related",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response.optString("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        // The server's isRelated becomes the new state, and the count moves by one
                        // toward it. Example: likeNum "5" with isRelated "1" becomes "6"; with "0"
                        // it becomes "4". likeNum must hold an integer string, or parseInt throws.
                        listItemInfo.isLike = data.optString("isRelated");
                        int likeNumValue = 0;
                        if (listItemInfo.isLike.equalsIgnoreCase("1")) {
                            likeNumValue = Integer.parseInt(listItemInfo.likeNum) + 1;
                        } else {
                            likeNumValue = Integer.parseInt(listItemInfo.likeNum) - 1;
                        }
                        listItemInfo.likeNum = String.valueOf(likeNumValue);
                        mAdapter.notifyDataSetChanged();
                        // After the local count changes, sendRefreshBroadcast from the base class
                        // is called. Clearing the pending post after it keeps loadPageData from
                        // sending the same toggle again.
                        sendRefreshBroadcast();
                        mCurrentListItemInfo = null;
                    }
                } else if (errorCode == 9011) {
                    // On the other error codes the pending post stays set, so a later loadPageData
                    // sends its toggle again.
                    checkLogonIn();
                } else {
                    String errorMsg = response.optString("errorMessage");
                    Toast.makeText(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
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
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    // ---------------------- ListView Callback ---------------------

    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {

        @Override
        public void nextPage(PostItemInfo object) {
            // A null item asks for no page. Otherwise its postId becomes the cursor and the same
            // query is sent again.
            if (object != null) {
                mRequestId = object.postId;
                loadListData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, final PostItemInfo info) {
            // The holder is cached in the row's tag, so each recycled view does its findViewById
            // lookups only once.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.isVIP = (ImageView) convertView.findViewById(R.id.iv_vip);
                holder.isAthlete = (ImageView) convertView.findViewById(R.id.iv_lable);
                holder.circle = (TextView) convertView.findViewById(R.id.circle_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.location = (TextView) convertView.findViewById(R.id.location_tv);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.images = (LinearLayout) convertView.findViewById(R.id.images);
                holder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.share_btn);
                holder.likeNum = (RelativeLayout) convertView.findViewById(R.id.like_num);
                holder.commentNum = (RelativeLayout) convertView.findViewById(R.id.comment_num);

                convertView.setTag(holder);
            }
            // Only values starting with "http" are loaded through Glide; null or any other form
            // shows the default portrait.
            if (info.userIcon != null && info.userIcon.startsWith("http")) {
                GlideUtils.with(SearchActivity.this).load(info.userIcon).fitCenter().thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected).error(R.mipmap.head_portrait_slected).into(holder
                        .icon);
            } else {
                holder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            holder.title.setText(info.petName);
            // vip must be an integer string; only 1 shows the member badge.
            if (Integer.parseInt(info.vip) == 1) {// 是否会员
                holder.isVIP.setVisibility(View.VISIBLE);
            } else {
                holder.isVIP.setVisibility(View.GONE);
            }
            // A null or blank userType hides the role badge; otherwise it must parse as an
            // integer. 3, 2 and 1 pick referee, coach and athlete icons and 0 hides the badge.
            // Other numbers leave the badge visible with the image it already had.
            if (info.userType == null || "".equals(info.userType.trim())) {
                holder.isAthlete.setVisibility(View.GONE);
            } else {

                holder.isAthlete.setVisibility(View.VISIBLE);
                switch (Integer.parseInt(info.userType)) {
                    case 3:
                        holder.isAthlete.setImageResource(R.mipmap.referee_normal);
                        break;
                    case 2:
                        holder.isAthlete.setImageResource(R.mipmap.coach_normal);
                        break;
                    case 1:
                        holder.isAthlete.setImageResource(R.mipmap.athletes_normal);
                        break;
                    case 0:
                        holder.isAthlete.setVisibility(View.GONE);
                        break;
                }
            }

            holder.circle.setText(info.circleName);
            holder.timeView.setText(info.publish);
            // The location shows only when both city and district are present, and they are joined
            // with no separator.
            if (info.city == null || info.district == null) {
                holder.location.setVisibility(View.GONE);
            } else {
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(info.city + info.district);
            }
            String text = info.content;
            // Every occurrence of the query is wrapped in a gold font tag and the result is parsed
            // as HTML. Example: content "run and run" with query "run" gets two coloured spans.
            String replaceStr = "<font color=\"#FFD700\">" + mCurrentValue + "</font>";
            // literal replacement, the query is not a regular expression
            text = text.replace(mCurrentValue, replaceStr);
            holder.detail.setText(Html.fromHtml(text));

            if (info.pictureList == null || info.pictureList.size() == 0) {
                holder.images.setVisibility(View.GONE);
            } else {
                holder.images.setVisibility(View.VISIBLE);
                ArrayList<String> imageShareUrls = new ArrayList<>();
                // Each thumbnail URL is spicPath when set, otherwise picPath.
                for (PictureItem item : info.pictureList) {
                    if (item.spicPath != null) {
                        imageShareUrls.add(item.spicPath);
                    } else {
                        imageShareUrls.add(item.picPath);
                    }
                }
                int childCount = holder.images.getChildCount();
                int num = info.pictureList.size();
                // The number of image slots comes from the row layout, not the post. Slots past
                // the picture count turn INVISIBLE, so they keep their space. Pictures past the
                // slot count are not shown. Example: 3 slots and 2 pictures leave slot 2
                // invisible.
                for (int i = 0; i < childCount; i++) {
                    ImageView imageView = (ImageView) holder.images.getChildAt(i);
                    if (i >= num) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        // The small spicPath image (picPath without one) is used for the
                        // thumbnail, but the preview opened on click gets the full picPath list
                        // and starts at this slot's index.
                        String url = imageShareUrls.get(i);
                        GlideUtils.with(SearchActivity.this).load(url).centerCrop().thumbnail(0.1f).placeholder(R
                                .mipmap.head_portrait_slected).
                                error(R.mipmap.head_portrait_slected).into(imageView);
                        // Index and photo list are stored in the view's tag under the images id
                        // key, where mImageListener reads them back on click.
                        HashMap<String, Object> args = new HashMap<>();
                        args.put("index", i);
                        ArrayList<String> photos = new ArrayList<>();
                        for (PictureItem item : info.pictureList) {
                            photos.add(item.picPath);
                        }
                        args.put("photos", photos);
                        imageView.setTag(R.id.images, args);
                        imageView.setOnClickListener(mImageListener);
                    }
                }
            }
            // Each button carries its post in its tag, so the shared listeners below know which
            // row was tapped without keeping a position.
            holder.shareBtn.setTag(info);
            holder.shareBtn.setOnClickListener(mShareBtnListener);

            TextView likeTextView = (TextView) holder.likeNum.getChildAt(0);
            if (Integer.parseInt(info.isLike) == 1) {// 已点赞
                // setCompoundDrawables draws only inside the drawable's bounds, so the bounds are
                // set to its minimum size first, or the icon would not appear.
                Drawable likeIcon = getResources().getDrawable(R.mipmap.give_slected);
                likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                likeTextView.setCompoundDrawables(likeIcon, null, null, null);
            } else {
                Drawable likeIcon = getResources().getDrawable(R.mipmap.give_normal);
                likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
                likeTextView.setCompoundDrawables(likeIcon, null, null, null);
            }
            // A count of zero or below shows the home_give label instead of a number; likeNum and
            // commentNum must both be integer strings.
            if (Integer.parseInt(info.likeNum) > 0) {
                likeTextView.setText(info.likeNum);
            } else {
                likeTextView.setText(getResources().getString(R.string.home_give));
            }

            holder.likeNum.setTag(info);
            holder.likeNum.setOnClickListener(mLikeBtnListener);
            holder.commentNum.setTag(info);
            holder.commentNum.setOnClickListener(mCommentNumClickListener);

            TextView commentNumTextView = (TextView) holder.commentNum.getChildAt(0);
            if (Integer.parseInt(info.commentNum) > 0) {
                commentNumTextView.setText(info.commentNum);
            } else {
                commentNumTextView.setText(getResources().getString(R.string.home_comment));
            }

            return convertView;
        }

        private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo info = (PostItemInfo) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST", info);
                // Opens the same CommentActivity as a row tap, but adds "EDIT" set to true.
                bundle.putBoolean("EDIT", true);
                Intent intent = new Intent(SearchActivity.this, CommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped post as the pending like before doLike reads it.
                mCurrentListItemInfo = (PostItemInfo) v.getTag();
                doLike();
            }
        };
        private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo info = (PostItemInfo) v.getTag();
                if (info != null) {
                    // The shared link is the web page for this postId. It is passed as three of
                    // the share arguments, with the post content as the text.
                    String postHttpUrl = "https://app.sports.example/index.html?postId=" + info.postId;
                    ShareSDKUtil.onOneKeyShare(getApplicationContext(), getString(R.string.app_name), postHttpUrl, info
                            .content, postHttpUrl, postHttpUrl);
                }
            }
        };
        private View.OnClickListener mImageListener = new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Reads back the map that getView stored under the images id key, so this only
                // works on views bound there. The preview opens at the tapped index with deleting
                // turned off.
                HashMap<String, Object> args = (HashMap<String, Object>) v.getTag(R.id.images);
                int index = (int) args.get("index");
                ArrayList<String> photos = (ArrayList<String>) args.get("photos");
                PhotoPreview.builder().setPhotos(photos).setCurrentItem(index).setShowDeleteButton(false).start
                        (SearchActivity.this);
            }
        };

        /**
         * Holds one row's child views so getView can rebind a recycled row without searching its
         * layout again.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public ImageView isVIP;
            public ImageView isAthlete;
            public TextView circle;
            public TextView timeView;
            public TextView location;
            public TextView detail;
            public LinearLayout images;
            public RelativeLayout shareBtn;
            public RelativeLayout likeNum;
            public RelativeLayout commentNum;
        }
    }

    // ---------------------- metheds ---------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_search, menu);
        MenuItem mSearchItem = menu.findItem(R.id.search);
        // Setting mSearchView here is what the delayed focus in onCreate waits for.
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        EditText editText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        // The text size is converted with CommonUtils.px2dip before setTextSize, which reads its
        // value in scaled pixels.
        editText.setTextSize(CommonUtils.px2dip(this, getResources().getDimension(R.dimen.text_size_m)));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        // Not iconified, so the field shows open with its submit button instead of as a search
        // icon.
        mSearchView.setIconifiedByDefault(false);

        mSearchView.setQueryHint(getResources().getString(R.string.search_hide));
        mSearchView.setBackgroundColor(getResources().getColor(R.color.white));
        // The width fills the toolbar and the height comes from the sendcodebtn_size dimension.
        mSearchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.sendcodebtn_size)));

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A null or all-space query shows the hint text as a toast and returns false, so nothing
        // is cleared or sent.
        if (query == null || query.trim().equals("")) {
            Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_hide), Toast.LENGTH_SHORT).show();
            return false;
        }
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The old results are cleared and shown empty before the new query and a "0" cursor are
        // set. The reply is then routed to setInitData and replaces the list instead of appending
        // to it.
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
        mCurrentValue = query;
        mRequestId = "0";
        loadListData();
        // Clearing focus after the request is queued keeps the search field from taking the
        // keyboard back.
        mSearchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling; searches run only on
        // submit.
        return false;
    }
}
