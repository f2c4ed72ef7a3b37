/*
 * Shows the posts of one circle, picked by the "ID" and "TITLE" extras, in a paged list, and lets
 * the user like posts and follow or unfollow the circle. Each server call is a Volley POST whose
 * JSON body is built by string concatenation and whose response is checked on errorCode. On 9000
 * the "data" string is parsed again as JSON and applied to the screen. The shared mRequestId
 * decides whether a list response replaces the rows ("0") or is appended after them. mIsFocus and
 * mCurrentMenu let the focus response and onPrepareOptionsMenu set the follow icon in whichever
 * order they happen. A local broadcast or a page reload resets mRequestId to "0" and fetches both
 * the focus state and the list again.
 */
package com.renrera.wulongwushi.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ShareSDKUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the list, its adapter callbacks and the three server calls; every callback runs
 * on the main thread, so the fields below are read and written without locking.
 */
public class PostActivity extends BaseActivity {
    private final String TAG = "PostActivity";
    /**
     * Passed unchanged into the NextPageAdapter constructor; this class does not read it again.
     */
    private final int mTotalPage = 10;
    private TextView mTitleView;
    /**
     * "0" asks for the first page; any other value is the postId of the item handed to nextPage.
     * The receiver and loadPageData reset it before they call loadListData.
     */
    private String mRequestId = String.valueOf(0);
    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Replaced by the parsed page on each list response; initListView's empty list only seeds the
     * adapter.
     */
    private List<PostItemInfo> mResult;
    private NextPageAdapter<PostItemInfo> mAdapter;
    /**
     * Set by a like tap and read by doLike; cleared only after a like response that has data, so
     * loadPageData's call to doLike sends a pending like again.
     */
    private PostItemInfo mCurrentListItemInfo = null;
    /**
     * -1 means no circle was given; loadFocusData, loadListData and doCircleFocus all return at
     * once in that case.
     */
    private int mCircleId = -1;
    /**
     * Stays null until a focus response arrives. doCircleFocus does nothing while it is null, and
     * onPrepareOptionsMenu leaves the icon alone.
     */
    private String mIsFocus = null;

    /**
     * Reloads the focus state and restarts the list at the first page when the refresh action
     * arrives.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrera.wulongwushi.need_to_refresh".equals(intent.getAction())){
                loadFocusData();
                // The request body is built inside loadListData from the current mRequestId, so
                // the reset has to come first; it also makes the response replace the rows instead
                // of appending them.
                mRequestId = String.valueOf(0);
                loadListData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_post);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);

        // Bundle.getInt returns 0 for a missing "ID", so mCircleId keeps -1 only when the intent
        // has no extras at all.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            String mTitle = mBundle.getString("TITLE");
            mCircleId = mBundle.getInt("ID");

            // A title of 11 or more characters is shown on one line with an ellipsis at the end;
            // shorter titles keep the view's default settings.
            if (mTitle.length() > 10){
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mTitleView.setSingleLine(true);
            }
            mTitleView.setText(mTitle);
            // Only read when the edit menu item forwards it to ReleaseNewsActivity.
            mAutomationAttention = mBundle.getBoolean("AutomationAttention", false);
        }

        mListView = (ListView) findViewById(R.id.post_list);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        // initListView has to run before loadListData, because the list response writes into
        // mAdapter.
        initListView();
        loadFocusData();
        loadListData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrera.wulongwushi.need_to_refresh");
        // The receiver is registered only after the first loads start, and it is paired with
        // unregisterReceiver in onDestroy. From Android 13 it must say it takes only this app's
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }
    /**
     * Fetches whether the user follows this circle and stores the answer in mIsFocus for the menu
     * icon and for doCircleFocus.
     */
    private void loadFocusData() {
        if (-1 == mCircleId) return;

        // For example, mCircleId 7 gives {"data":{"circleId":"7"}}.
        String data = "{\"data\":{\"circleId\":\"" + mCircleId + "\"}}";
        // The JSON request argument is null; the body comes from the getBody override below, and
        // the headers from getHeaders.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/app/circleFocus",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject dataObject = null;
                        int errorCode = response.optInt("errorCode");
                        // If parsing the "data" string fails, the stack trace is printed,
                        // dataObject stays null and no state changes.
                        if (errorCode == 9000){
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dataObject != null) {
                                // optString gives an empty string, not null, for a missing key,
                                // and any value other than "0" shows the focused icon. A menu not
                                // made yet takes the icon in onPrepareOptionsMenu.
                                mIsFocus = dataObject.optString("isFocus");
                                if (mIsFocus != null && mCurrentMenu != null) {
                                    if (mIsFocus.equals("0")) {
                                        mCurrentMenu.findItem(R.id.collect_icon).setIcon(R.mipmap.collect_n);
                                    } else {
                                        mCurrentMenu.findItem(R.id.collect_icon).setIcon(R.mipmap.collect_p);
                                    }
                                }
                            }

                        } else if (errorCode == 9011) {
                            // The 9011 branch passes control to checkLogonIn from BaseActivity.
                            checkLogonIn();
                        } else {
                            // Any other code shows the server's errorMessage as a short toast.
                            String msg = response.optString("errorMessage");
                            Toast.makeText(PostActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures show TAG followed by the Volley error message.
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Every request in this class sends the same headers from RequestHelper.getHead.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // Sends the body as UTF-8 bytes; if encoding throws, the request goes out with
                    // no body.
                    return data.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Added to the application-wide queue; Volley calls the listeners back on the main thread,
        // so they can touch views directly.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    /**
     * Wires the adapter to an empty list and to ListViewCallback, which draws the rows and asks
     * for further pages.
     */
    private void initListView() {
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<PostItemInfo>(this,
                new ListViewCallback(),
                mTotalPage,
                R.layout.default_list_item, // default item layout
                R.layout.listview_loading); // loading layout

        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Reload hook from BaseActivity: fetches the focus state again, restarts the list at the first
     * page, and retries doLike, which returns at once unless a like is still pending.
     */
    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadFocusData();
        mRequestId = String.valueOf(0);
        loadListData();
        doLike();
    }

    /**
     * Requests one page of posts for the circle; which page depends on mRequestId.
     */
    private void loadListData() {
        if (-1 == mCircleId) return;

        // For example, circle 7 with mRequestId "0" gives {"data":{"like":"N", "circleId": "7" },
        // "requestId":"0" }.
        String data = "{\"data\":{\"like\":\"N\", \"circleId\": \"" + mCircleId + "\" }, \"requestId\":\"" + mRequestId + "\" }";
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/app/postList",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dataObject != null) {
                                JSONArray jsonArray = dataObject.optJSONArray("postList");
                                // A missing "postList" becomes an empty array, so Gson returns an
                                // empty list and the size check below skips any change.
                                if (jsonArray == null) jsonArray = new JSONArray();
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<PostItemInfo>>() {}.getType() ;
                                mResult = gson.fromJson(jsonArray.toString(), listType);
                                // An empty page leaves the adapter contents and both views as they
                                // were.
                                if (mResult.size() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);

                                    // "0" marks the first page
                                    if (mRequestId.equals("0")) {
                                        mAdapter.setInitData(mResult);
                                    } else {
                                        mAdapter.addData(mResult);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String msg = response.optString("errorMessage");
                            Toast.makeText(PostActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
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
                    return data.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    /**
     * Sends the opposite of the tapped post's like state and applies the state the server returns.
     */
    private void doLike() {
        if (mCurrentListItemInfo == null) return;

        // Held in a final local so the response updates the item that was tapped, even if the
        // field changes or is cleared before the reply arrives.
        final PostItemInfo listItemInfo = mCurrentListItemInfo;
        // request the opposite of the current like state
        String isRelated;
        isRelated = listItemInfo.isLike.equalsIgnoreCase("1") ? "0" : "1";

        // For example, isLike "1" and postId "42" send isRelated "0" with id "42".
        String data = "{\"data\":{\"classes\": \"post\", \"isRelated\": \"" + isRelated + "\", \"id\": \"" + listItemInfo.postId + "\", \"type\": \"like\"}}";
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/app/Related",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dataObject != null) {
                                // The item is the same object the adapter draws, so changing its
                                // fields and calling notifyDataSetChanged updates the row in
                                // place.
                                String isLike = dataObject.optString("isRelated");
                                listItemInfo.isLike = isLike;
                                // The count moves with the returned state: likeNum "5" becomes "6"
                                // when isRelated is "1", and "4" for any other value.
                                int likeNumInt = isLike.equalsIgnoreCase("1") ? Integer.parseInt(listItemInfo.likeNum) + 1 : Integer.parseInt(listItemInfo.likeNum) - 1;
                                listItemInfo.likeNum = String.valueOf(likeNumInt);
                                mAdapter.notifyDataSetChanged();
                                // Clearing it stops loadPageData from sending the like again.
                                mCurrentListItemInfo = null;
                            }

                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String msg = response.optString("errorMessage");
                            Toast.makeText(PostActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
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
                    return data.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    /**
     * Callbacks that NextPageAdapter uses to fetch further pages and to fill each row.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {

        @Override
        public void nextPage(PostItemInfo item) {
            // The given item's postId becomes the page key, so the response is appended rather
            // than replacing the list.
            mRequestId = item.postId;
            loadListData();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, final PostItemInfo data) {
            // The holder is stored in the row's tag, so the findViewById lookups run only the
            // first time a row view is used.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.title = (TextView)  convertView.findViewById(R.id.tv_title);
                viewHolder.isVIP = (ImageView) convertView.findViewById(R.id.iv_vip);
                viewHolder.isAthlete = (ImageView) convertView.findViewById(R.id.iv_lable);
                viewHolder.circle = (TextView)  convertView.findViewById(R.id.circle_tv);
                viewHolder.timeView = (TextView)  convertView.findViewById(R.id.tv_time);
                viewHolder.location = (TextView)  convertView.findViewById(R.id.location_tv);
                viewHolder.detail = (TextView)  convertView.findViewById(R.id.tv_detail);
                viewHolder.images = (LinearLayout) convertView.findViewById(R.id.images);
                viewHolder.shareBtn = (RelativeLayout) convertView.findViewById(R.id.share_btn);
                viewHolder.likeNum = (RelativeLayout) convertView.findViewById(R.id.like_num);
                viewHolder.commentNum = (RelativeLayout) convertView.findViewById(R.id.comment_num);
                convertView.setTag(viewHolder);
            }

            // The avatar is loaded only for a value starting with "http"; otherwise the default
            // image is set, which also replaces a recycled row's old avatar.
            if (data.userIcon != null && data.userIcon.startsWith("http")) {
                GlideUtils
                        .with(PostActivity.this).load(data.userIcon)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            viewHolder.title.setText(data.petName);
            // Stored under the R.id.tv_title key because mPersonalClickListener reads it back with
            // that same key.
            viewHolder.icon.setTag(R.id.tv_title, data);
            viewHolder.icon.setOnClickListener(mPersonalClickListener);
            viewHolder.title.setTag(R.id.tv_title, data);
            viewHolder.title.setOnClickListener(mPersonalClickListener);
            // vip equal to 1 shows the VIP badge and hides the other one; any other number does
            // the reverse.
            if (Integer.parseInt(data.vip) == 1) {
                viewHolder.isAthlete.setVisibility(View.GONE);
                viewHolder.isVIP.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isVIP.setVisibility(View.GONE);
                viewHolder.isAthlete.setVisibility(View.VISIBLE);
            }
            viewHolder.circle.setText(data.circleName);
            viewHolder.timeView.setText(data.publish);
            // Location shows only when both parts are non-null, joined with no separator: city "A"
            // and district "B" give "AB".
            if (data.city != null && data.district != null) {
                viewHolder.location.setVisibility(View.VISIBLE);
                String location = data.city + data.district;
                viewHolder.location.setText(location);
            } else {
                viewHolder.location.setVisibility(View.GONE);
            }

            viewHolder.detail.setText(data.content);


            List<PictureItem> pictures = data.pictureList;
            if (pictures == null || pictures.size() == 0) {
                viewHolder.images.setVisibility(View.GONE);
            } else {
                viewHolder.images.setVisibility(View.VISIBLE);

                // Thumbnails use spicPath when it is set and picPath otherwise, while the preview
                // list built below always uses picPath.
                ArrayList<String> photos = new ArrayList<>();
                for (PictureItem item : data.pictureList) {
                    if (item.spicPath != null) {
                        photos.add(item.spicPath);
                    } else {
                        photos.add(item.picPath);
                    }
                }
                // Only the existing child ImageViews of the images container are filled. With 3
                // children and 1 picture, child 0 shows it and children 1 and 2 turn INVISIBLE, so
                // they keep their space. Pictures beyond the child count get no thumbnail but
                // still appear in the preview list.
                int count = viewHolder.images.getChildCount();
                int imagesNum = data.pictureList.size();
                for (int i = 0; i < count; i++) {
                    ImageView img = (ImageView) viewHolder.images.getChildAt(i);
                    if (i >= imagesNum) {
                        img.setVisibility(View.INVISIBLE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                        String url = photos.get(i);
                        GlideUtils
                                .with(PostActivity.this).load(url)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.head_portrait_slected)
                                .error(R.mipmap.head_portrait_slected)
                                .into(img);

                        // The tag carries the tapped position and the full-size path list that
                        // mImageListener passes to the preview.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("index", i);
                        ArrayList<String> list = new ArrayList<>();
                        for (PictureItem item : data.pictureList) {
                            list.add(item.picPath);
                        }
                        map.put("photos", list);
                        img.setTag(R.id.images, map);
                        img.setOnClickListener(mImageListener);
                    }
                }
            }

            viewHolder.shareBtn.setTag(data);
            viewHolder.shareBtn.setOnClickListener(mShareBtnListener);

            // The first child of the like container is the TextView that shows both the icon and
            // the count.
            TextView likeNumText = (TextView) viewHolder.likeNum.getChildAt(0);
            if (Integer.parseInt(data.isLike) == 1) {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeNumText.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeNumText.setCompoundDrawables(drawable, null, null, null);
            }
            // A count of zero or below shows the home_give string instead of a number.
            if (Integer.parseInt(data.likeNum) > 0) {
                String likeNum = data.likeNum;
                likeNumText.setText(likeNum);
            } else {
                likeNumText.setText(getResources().getString(R.string.home_give));
            }

            viewHolder.likeNum.setTag(data);
            viewHolder.likeNum.setOnClickListener(mLikeBtnListener);

            viewHolder.commentNum.setTag(data);
            viewHolder.commentNum.setOnClickListener(mCommentNumClickListener);
            TextView commentNumText = (TextView) viewHolder.commentNum.getChildAt(0);
            // A null or non-positive comment count shows the home_comment string instead of a
            // number.
            if (data == null || data.commentNum == null || Integer.parseInt(data.commentNum) <= 0) {
                commentNumText.setText(getResources().getString(R.string.home_comment));
            } else {
                String commentNum = data.commentNum;
                commentNumText.setText(commentNum);
            }

            return convertView;
        }

        /**
         * Opens CommentActivity with the post and EDIT set to true; a plain row tap opens it
         * without EDIT.
         */
        private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo item = (PostItemInfo) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST", item);
                bundle.putBoolean("EDIT", true);
                Intent intent = new Intent(PostActivity.this, CommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        /**
         * Opens PersonalInfoActivity for the post that was stored on the avatar or name view.
         */
        private View.OnClickListener mPersonalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo data = (PostItemInfo) v.getTag(R.id.tv_title);
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST_ITEM_INFO", data);
                Intent intent = new Intent(PostActivity.this, PersonalInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        /**
         * Remembers the tapped post, then doLike reads it from the field.
         */
        private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentListItemInfo = (PostItemInfo) v.getTag();
                doLike();
            }
        };

        private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo data = (PostItemInfo) v.getTag();
                if (data != null) {
                    // The share link is built from the postId and passed in three argument
                    // positions, along with the app name and the post text.
                    String text = "https://api.example/index.html?postId=" + data.postId;
                    ShareSDKUtil
                            .onOneKeyShare(
                                    getApplicationContext(),
                                    getString(R.string.app_name),
                                    text,
                                    data.content,
                                    text,
                                    text
                            );
                }
            }
        };


        private View.OnClickListener mImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index and path list that getView stored under R.id.images, then opens
                // a preview with no delete button.
                HashMap<String, Object> map = (HashMap<String, Object>) v.getTag(R.id.images);
                int index = (int) map.get("index");
                ArrayList<String> photos = (ArrayList<String>) map.get("photos");
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(index)
                        .setShowDeleteButton(false)
                        .start(PostActivity.this);
            }
        };

        /**
         * Cached child views of one row, filled once in getView.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public ImageView isVIP;
            public ImageView isAthlete;
            public TextView  circle;
            public TextView timeView;
            public TextView location;
            public TextView detail;
            public LinearLayout images;
            public RelativeLayout shareBtn;
            public RelativeLayout likeNum;
            public RelativeLayout commentNum;
        }

    }

    /**
     * A tap on the row itself opens the comment screen for that post.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PostItemInfo item = (PostItemInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", item);
            Intent intent = new Intent(PostActivity.this, CommentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the follow and edit items; the follow icon is set later in onPrepareOptionsMenu
        // or by the focus response.
        getMenuInflater().inflate(R.menu.toolbar_circle_post, menu);
        return true;
    }

    /**
     * Copied from the extras in onCreate and onResume, and forwarded when the edit item opens
     * ReleaseNewsActivity.
     */
    private boolean mAutomationAttention = false;
    /**
     * Kept so that a focus response arriving after the menu exists can change the icon directly.
     */
    private Menu mCurrentMenu = null;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mCurrentMenu = menu;
        // Covers a focus response that arrived before the menu existed: "0" shows collect_n and
        // any other value collects_p.
        if (mIsFocus != null) menu.findItem(R.id.collect_icon).setIcon(mIsFocus.equals("0") ? R.mipmap.collect_n : R.mipmap.collect_p);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Toggles following of this circle through doCircleFocus.
            case R.id.collect_icon:
                doCircleFocus(item);
                break;
            case R.id.edit_icon:
                Bundle bundle = new Bundle();
                bundle.putBoolean("AutomationAttention", mAutomationAttention);
                // The circle name is taken from the toolbar title text, trimmed, and not from the
                // extras.
                bundle.putString("circleName", mTitleView.getText().toString().trim());
                bundle.putInt("circleId", mCircleId);

                Intent intent = new Intent(PostActivity.this, ReleaseNewsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

        // Called after either case, so the base class sees every selection too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the opposite of the current follow state and updates the menu item from the server's
     * reply.
     */
    private void doCircleFocus(final MenuItem item) {
        if (-1 == mCircleId) return;

        final String circleId = String.valueOf(mCircleId);

        // No toggle is sent until loadFocusData has supplied a state.
        if (mIsFocus == null) return;

        // request the opposite of the current focus state
        String isRelated = mIsFocus.equalsIgnoreCase("1") ? "0" : "1";

        // For example, mIsFocus "1" and circle 7 send isRelated "0" with id "7".
        String data = "{\"data\":{\"classes\": \"circle\", \"isRelated\": \"" + isRelated + "\", \"id\": \"" + circleId + "\", \"type\": \"focus\"}}";
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.example/app/Related",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            JSONObject dataObject = null;
                            try {
                                dataObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (dataObject != null) {
                                // Sent before mIsFocus is updated from this response.
                                sendRefreshBroadcast();
                                // "1" shows the followed icon and focus_success; any other value
                                // shows the unfollowed icon and unfocus_success.
                                mIsFocus = dataObject.optString("isRelated");
                                if (mIsFocus.equals("1")) {
                                    item.setIcon(R.mipmap.collect_p);
                                    Toast.makeText(PostActivity.this, getResources().getString(R.string.focus_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    item.setIcon(R.mipmap.collect_n);
                                    Toast.makeText(PostActivity.this, getResources().getString(R.string.unfocus_success), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String msg = response.optString("errorMessage");
                            Toast.makeText(PostActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.getInstance().showMessage(TAG + error.getMessage());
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
                    return data.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the same extras as onCreate on every resume, so mCircleId, the title and
        // mAutomationAttention follow the current intent again.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            String mTitle = mBundle.getString("TITLE");
            mCircleId = mBundle.getInt("ID");

            if (mTitle.length() > 10){
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mTitleView.setSingleLine(true);
            }
            mTitleView.setText(mTitle);
            mAutomationAttention = mBundle.getBoolean("AutomationAttention", false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }

}
