/*
 * Shows a scrolling list of posts under an image banner and fills both from POST requests sent
 * through the application's Volley queue, each with headers from RequestHelper.getHead().
 * onCreateView finds the views, hands the ListView a NextPageAdapter and prepares the empty
 * banner, and onActivityCreated then requests the banner and the first page of posts. Paging runs
 * on mRequestId: while it is "0" a parsed page replaces the adapter's data, and otherwise it is
 * appended. ListViewCallback.nextPage sets mRequestId to the last row's postId before each further
 * load. The like button stores its row in mCurrentListItemInfo before doLike() sends the toggle
 * and patches that item's counters in place. The RefreshFragment hooks at the end reset the cursor
 * and reload on pull-to-refresh, on show and on resume.
 */
package com.renrera.wulongwushi.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.home.PersonalInfoActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.customize.COnvenientBanner;
import com.renrera.wulongwushi.customize.LocalImageHolderView;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.base.RefreshFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ShareSDKUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
 * 最新
 *
 */
public class LatestFragment1 extends RefreshFragment {
    /**
     * Prefixed to the Volley error message in every error toast shown by this fragment.
     */
    private final String TAG = "LatestFragment";

    /**
     * Keeps the accumulated rows, draws each one through ListViewCallback and asks nextPage for
     * more using the last item.
     */
    private NextPageAdapter<PostItemInfo> mAdapter;
    private ListView mLatestList;
    private TextView mEmptyView;

    /**
     * Only passed into the NextPageAdapter constructor; this class reads it nowhere else.
     */
    private final int mTotalPage = 10;
    /**
     * Paging cursor sent as "requestId" in the list request body; the value "0" is also the test
     * that decides between setInitData and addData when a response arrives.
     */
    private String mRequestId = String.valueOf(0); // 最新帖子Id

    private COnvenientBanner mConvenientBanner = null;
    /**
     * Banner image paths (bannerPath), kept index-aligned with URLpaths so that banner position n
     * opens the link at URLpaths position n.
     */
    private ArrayList<String> localImages = null;
    /**
     * Banner link targets (bannerHtml), filled in the same loop and the same order as localImages.
     */
    private ArrayList<String> URLpaths = null;

    /**
     * Needs mLatestList to be assigned first, so it runs inside onCreateView after findViewById;
     * the adapter starts from an empty list until the first response arrives.
     */
    private void initListView() {
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<PostItemInfo>(getContext(), new ListViewCallback(), mTotalPage, R.layout.default_list_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mLatestList.setAdapter(mAdapter);
        mLatestList.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Holds only the page most recently parsed, because each response overwrites it; the adapter
     * holds the full list.
     */
    public List<PostItemInfo> mResult = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        mLatestList = (ListView) view.findViewById(R.id.latestList);
        mConvenientBanner = (COnvenientBanner) view.findViewById(R.id.convenient_banner);
        // Both init calls depend on the views found just above, and initAdView also creates
        // localImages and URLpaths, which loadAdData clears and refills later.
        initListView();
        initAdView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The two requests are independent; Volley delivers each response on the main thread, so
        // their callbacks may touch views directly in either order.
        loadAdData();
        loadListData();
    }

    /**
     * Fetches the banner list and rebuilds the carousel from it; the same holder creator and click
     * listener as in initAdView are registered again.
     */
    private void loadAdData() {
        JsonObjectRequest jsonObjectRequest_ad = new JsonObjectRequest(Request.Method.POST, "https://app.sportsclub.example/app/banner", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        int errorCode = response.optInt("errorCode");
                        // Only this code parses "data"; 9011 leads to checkLogonIn() and any other
                        // code shows the server's errorMessage.
                        if (errorCode == 9000){
                            JSONObject jsonObject = null;
                            try {
                                // "data" arrives as a string that holds JSON, so it is parsed a
                                // second time; a parse failure leaves jsonObject null and skips
                                // the rebuild.
                                jsonObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.optJSONArray("bannerList");
                                // Both lists are cleared together so they stay aligned; a reload
                                // returning 3 banners after an earlier 2 leaves 3 entries in each,
                                // not 5.
                                localImages.clear();
                                URLpaths.clear();
                                for (int i = 0;i < jsonArray.length();i++) {
                                    JSONObject pictureObject = jsonArray.optJSONObject(i);
                                    String bannerHtml = pictureObject.optString("bannerHtml");
                                    String bannerPath = pictureObject.optString("bannerPath");
                                    localImages.add(bannerPath);
                                    URLpaths.add(bannerHtml);
                                }
                            }
                            // setPages is called again with the refilled list so the carousel
                            // picks up the new page count.
                            if (localImages.size() > 0) {
                                mConvenientBanner.setPages(new CBViewHolderCreator() {
                                    @Override
                                    public Object createHolder() {
                                        LocalImageHolderView localImageHolderView = new LocalImageHolderView();
                                        localImageHolderView.setOnBannerItemClick(bannerClickListener);
                                        return localImageHolderView;
                                    }
                                }, localImages);
                                mConvenientBanner.notifyDataSetChanged();
                                // Auto-turning every 5000 ms and swiping are enabled only with two
                                // or more banners; a single banner stays fixed and cannot be
                                // swiped.
                                if (localImages.size() > 1) {
                                    mConvenientBanner.startTurning(5000);
                                    mConvenientBanner.setManualPageable(true); // 开启手动切换
                                } else if (localImages.size() == 1) {
                                    mConvenientBanner.setManualPageable(false); // 禁止手动切换
                                }
                            } else {
                                // Still notifies on an empty result so the carousel drops whatever
                                // pages it was showing before.
                                mConvenientBanner.notifyDataSetChanged();
                            }
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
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
                // The body is a fixed JSON literal encoded as UTF-8; it asks for the banner type
                // and group written in it.
                String json = "{\"data\":{\"bannerType\":\"discover\",\"bannerGroup\":\"1\"}}";
                try {
                    return json.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest_ad);
    }

    /**
     * Receives the tapped banner position; -1 falls back to the carousel's current item, so the
     * lookup below always uses a real index.
     */
    private OnItemClickListener bannerClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            int clickIndex = position;
            if (clickIndex == -1) {
                clickIndex = mConvenientBanner.getCurrentItem();
            }
            String targetPath = URLpaths.get(clickIndex);
            // Blank paths do nothing, and a non-blank path not starting with "http" also returns
            // early; only web links are opened, in WebActivity under the key "url".
            if (targetPath != null && !"".equals(targetPath.trim())){
                if (!targetPath.startsWith("http")){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", targetPath);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    private void loadListData() {
        // Passes a null handler, so this path sends no refresh-finished message.
        loadListDataByRefresh(null);
    }

    /**
     * Sends one page request for the cursor in mRequestId; when a handler is given it is told the
     * request ended, whether the request succeeded or failed.
     */
    private void loadListDataByRefresh(final Handler handler) {
        // The cursor is copied into the body when the request is built, so a later change to
        // mRequestId does not affect a queued request; with cursor "123" the body ends in
        // "requestId": "123".
        final String requestBody = "{\"data\":{\"like\":\"N\"}, \"requestId\": \"" + mRequestId + "\"}";
        JsonObjectRequest jsonObjectRequest_ad_status = new JsonObjectRequest(Request.Method.POST, "https://app.sportsclub.example/app/postList", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (handler != null) {
                            // Message 0 is sent before the errorCode is checked, so a
                            // pull-to-refresh indicator stops even when the server reports an
                            // error.
                            handler.sendEmptyMessage(0);
                        }
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                JSONArray jsonArray = jsonObject.optJSONArray("postList");
                                // A missing "postList" is treated as an empty page, which Gson
                                // turns into an empty list instead of null.
                                if (jsonArray == null) jsonArray = new JSONArray();
                                Gson gson = new Gson();
                                mResult = gson.fromJson(jsonArray.toString(), new TypeToken<List<PostItemInfo>>() {}.getType());
                                // A first-page response replaces the list, which drops rows from
                                // an earlier pass; any other cursor appends the new page after the
                                // rows already shown.
                                if (mRequestId.equals(String.valueOf(0))) {
                                    mAdapter.setInitData(mResult);
                                } else {
                                    mAdapter.addData(mResult);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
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
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest_ad_status);
    }

    /**
     * Opens CommentActivity for the tapped row, passing the Parcelable post under "POST" and no
     * "EDIT" flag.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PostItemInfo postItemInfo = (PostItemInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", postItemInfo);
            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Binds each row and carries the row-level click listeners; it is an inner class, so it reads
     * and writes the fragment's fields, such as mRequestId and mCurrentListItemInfo.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {
        class ViewHolder {
            public ImageView icon;
            public TextView title;
            public ImageView isVIP;
            public ImageView isAthlete;
            public TextView circle;
            public TextView timeView;
            public TextView location;
            public TextView detail;
            public RelativeLayout shareBtn;
            public LinearLayout images;
            public RelativeLayout likeNum;
            public RelativeLayout commentNum;
        }

        @Override
        public void nextPage(PostItemInfo lastItem) {
            if (lastItem != null) {
                mRequestId = lastItem.postId;
                loadListData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, PostItemInfo listItem) {

            ViewHolder holder = (ViewHolder)convertView.getTag();
            if(holder == null){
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

            // Only values starting with "http" go through Glide; anything else shows the default
            // head image, so a recycled row never keeps the previous user's avatar.
            if (listItem.userIcon != null && listItem.userIcon.startsWith("http")){
                GlideUtils.with(getContext())
                        .load(listItem.userIcon)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(holder.icon);
            }else {
                holder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            holder.title.setText(listItem.petName);
            // Icon and title both carry the item under the key R.id.tv_title, which is the key
            // mPersonalClickListener reads back.
            holder.icon.setTag(R.id.tv_title, listItem);
            holder.icon.setOnClickListener(mPersonalClickListener);
            holder.title.setTag(R.id.tv_title, listItem);
            holder.title.setOnClickListener(mPersonalClickListener);
            // vip is a numeric string; 1 shows the badge and any other number hides it.
            if (Integer.parseInt(listItem.vip) == 1) {
                holder.isVIP.setVisibility(View.VISIBLE);
            } else {
                holder.isVIP.setVisibility(View.GONE);
            }
            // A blank or null userType hides the badge; 0 also hides it, and 1, 2 and 3 pick the
            // athlete, coach and referee icons.
            if (listItem.userType != null && !"".equals(listItem.userType.trim())){
                holder.isAthlete.setVisibility(View.VISIBLE);
                int index = Integer.parseInt(listItem.userType);
                switch (index) {
                    case 0: // 无金标识
                        holder.isAthlete.setVisibility(View.GONE);
                        break;
                    case 1: // 运动员
                        holder.isAthlete.setImageResource(R.mipmap.athletes_normal);
                        break;
                    case 2: // 教练
                        holder.isAthlete.setImageResource(R.mipmap.coach_normal);
                        break;
                    case 3: // 裁判
                        holder.isAthlete.setImageResource(R.mipmap.referee_normal);
                        break;
                }
            }else {
                holder.isAthlete.setVisibility(View.GONE);
            }
            holder.circle.setText(listItem.circleName);
            holder.circle.setTag(listItem);
            holder.circle.setOnClickListener(mCircleClickListener);
            holder.timeView.setText(listItem.publish);
            // Location is shown only when both city and district are present, joined with no
            // separator, so "A" and "B" show as "AB".
            if (listItem.city != null && listItem.district != null) {
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(listItem.city + listItem.district);
            } else {
                holder.location.setVisibility(View.GONE);
            }
            holder.detail.setText(listItem.content);

            if (listItem.pictureList != null && listItem.pictureList.size() != 0) {
                holder.images.setVisibility(View.VISIBLE);
                final ArrayList<String> imagePaths = new ArrayList<>();
                for (PictureItem pictureItem : listItem.pictureList) {
                    if (pictureItem.spicPath != null) {
                        imagePaths.add(pictureItem.spicPath);
                    } else {
                        imagePaths.add(pictureItem.picPath);
                    }
                }

                // The layout holds a fixed set of ImageView children; with 3 children and 1
                // picture, slots 1 and 2 become INVISIBLE, which keeps their space, and pictures
                // beyond the child count are not shown.
                int subCount = holder.images.getChildCount();
                int picCount = listItem.pictureList.size();
                for (int i = 0; i < subCount; i++) {
                    ImageView imageView = (ImageView) holder.images.getChildAt(i);
                    if (i >= picCount) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        // The small picture spicPath is loaded into the slot, while the preview
                        // below gets the full picPath list.
                        String spicPath = listItem.pictureList.get(i).spicPath;
                        GlideUtils.with(getContext()).load(spicPath)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.head_portrait_slected)
                                .error(R.mipmap.head_portrait_slected)
                                .into(imageView);

                        // The map stored under R.id.images gives mImageListener the tapped index
                        // and every full-size path for this post.
                        HashMap<String, Object> bundle = new HashMap<String, Object>();
                        bundle.put("index", i);
                        ArrayList<String> bPaths = new ArrayList<>();
                        for (PictureItem pictureItem : listItem.pictureList) {
                            bPaths.add(pictureItem.picPath);
                        }
                        bundle.put("photos", bPaths);
                        imageView.setTag(R.id.images, bundle);
                        imageView.setOnClickListener(mImageListener);
                    }
                }
            } else {
                holder.images.setVisibility(View.GONE);
            }
            // The share, like and comment views carry the item in their plain tag, which their
            // listeners cast back to PostItemInfo.
            holder.shareBtn.setTag(listItem);
            holder.shareBtn.setOnClickListener(mShareBtnListener);

            // The like area's first child is expected to be the TextView that holds both the icon
            // and the count.
            TextView tLike = (TextView) holder.likeNum.getChildAt(0);
            if (Integer.parseInt(listItem.isLike) == 1) {
                // setCompoundDrawables draws nothing until a drawable has bounds, hence setBounds
                // with the drawable's minimum size.
                Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tLike.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tLike.setCompoundDrawables(drawable, null, null, null);
            }
            // A positive like count is shown as the number; zero or a missing count shows the
            // home_give label instead.
            if (listItem != null && listItem.likeNum != null && Integer.parseInt(listItem.likeNum) > 0) {
                tLike.setText(listItem.likeNum);
            } else {
                tLike.setText(getResources().getString(R.string.home_give));
            }
            holder.likeNum.setTag(listItem);
            holder.likeNum.setOnClickListener(mLikeBtnListener);

            holder.commentNum.setTag(listItem);
            holder.commentNum.setOnClickListener(mCommentNumClickListener);

            TextView tComment = (TextView) holder.commentNum.getChildAt(0);
            // The comment count follows the same rule: a positive number is shown, otherwise the
            // home_comment label.
            if (listItem.commentNum != null && Integer.parseInt(listItem.commentNum) > 0) {
                tComment.setText(listItem.commentNum);
            } else {
                tComment.setText(getResources().getString(R.string.home_comment));
            }
            return convertView;
        }

        /**
         * Opens the photo preview at the tapped picture over the post's full-size paths, with
         * deletion turned off.
         */
        private View.OnClickListener mImageListener = new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                HashMap<String, Object> bundle = (HashMap<String, Object>)v.getTag(R.id.images);
                int index = (int) bundle.get("index");
                ArrayList<String> paths = (ArrayList<String>)bundle.get("photos");
                PhotoPreview.builder()
                        .setPhotos(paths)
                        .setCurrentItem(index)
                        .setShowDeleteButton(false)
                        .start(LatestFragment1.this.getActivity());
            }
        };

        /**
         * Opens CommentActivity like a row tap, but also sets "EDIT" to true.
         */
        private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo postItemInfo = (PostItemInfo)v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST", postItemInfo);
                bundle.putBoolean("EDIT", true);
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item is kept in a fragment field instead of being passed, because
                // doLike() takes no arguments and loadPageData also calls it.
                mCurrentListItemInfo = (PostItemInfo)v.getTag();
                doLike();
            }
        };

        private View.OnClickListener mPersonalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo postItemInfo = (PostItemInfo) v.getTag(R.id.tv_title);
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST_ITEM_INFO", postItemInfo);
                Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        /**
         * Opens PostActivity for the post's circle, passing its name as "TITLE" and its id as
         * "ID".
         */
        private View.OnClickListener mCircleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo postItemInfo = (PostItemInfo)v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", postItemInfo.circleName);
                bundle.putInt("ID", postItemInfo.circleId);
                Intent intent = new Intent(getContext(), PostActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PostItemInfo listItem = (PostItemInfo)v.getTag();
                if (listItem != null) {
                    String title = getString(R.string.app_name);
                    // The share link is built from postId; the same string is passed as the image
                    // path and the site name too.
                    String url = "https://app.sportsclub.example/index.html?postId=" + listItem.postId;
                    String text = listItem.content;
                    String imagePath = url;
                    String sitename = url;
                    ShareSDKUtil.onOneKeyShare(getContext(), title, url, text, imagePath, sitename);
                }
            }
        };
    }

    /**
     * The row whose like is being toggled; set by the like button and cleared only after a
     * response with errorCode 9000 and parseable data, so it stays set after any other outcome.
     */
    private PostItemInfo mCurrentListItemInfo = null;

    /**
     * Sends a like toggle for mCurrentListItemInfo and returns at once when it is null; the item
     * is copied to a final local so the callbacks keep the same row.
     */
    private void doLike() {
        if (mCurrentListItemInfo == null) {
            return;
        }
        final PostItemInfo listItem = mCurrentListItemInfo;

        // isRelated is the opposite of the current state: isLike "1" sends "0" to remove the like,
        // any other value sends "1".
        final String requestBody = "{\"data\":{\"classes\": \"post\", \"isRelated\": \"" + (listItem.isLike.equalsIgnoreCase("1") ? "0" : "1") + "\", \"id\": \"" + listItem.postId + "\", \"type\": \"like\"}}";
        JsonObjectRequest jsonObjectRequest_ad_status = new JsonObjectRequest(Request.Method.POST, "https://app.sportsclub.example/app/Related", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000){
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.optString("data"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                // The server's isRelated becomes the new isLike, and the count
                                // moves to match: likeNum "4" becomes "5" for "1" and "3" for any
                                // other value.
                                String isRelated = jsonObject.optString("isRelated");
                                listItem.isLike = isRelated;
                                int temp = isRelated.equalsIgnoreCase("1") ? Integer.parseInt(listItem.likeNum) + 1 : Integer.parseInt(listItem.likeNum) - 1;
                                listItem.likeNum = String.valueOf(temp);
                                // Rebinds the visible rows so the like icon and the count update
                                // without a reload.
                                mAdapter.notifyDataSetChanged();
                                mCurrentListItemInfo = null;
                            }
                        } else if (errorCode == 9011) {
                            checkLogonIn();
                        } else {
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest_ad_status);
    }

    public void refresh() {

    }

    @Override
    public void onShow() {
        // Resets mRequestId to "0" so the first page is requested and replaces the list.
        mRequestId = String.valueOf(0);
        loadListData();
    }

    @Override
    public void onHide() {
    }

    @Override
    public boolean checkCanDoRefresh() {
        // Refresh may start when there is no list or no rows yet, or when the first row is at
        // position 0 with its top exactly at 0, meaning the list is scrolled fully up.
        boolean canDoRefresh = mLatestList == null
                || mLatestList.getChildAt(0) == null
                || (mLatestList.getFirstVisiblePosition() == 0 && mLatestList.getChildAt(0).getTop() == 0);
        return canDoRefresh;
    }

    @Override
    public void onRefreshBegin(Handler handler) {
        loadAdData();
        mAdapter.clearData();
        mRequestId = String.valueOf(0);
        loadListDataByRefresh(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner turning that onPause stopped, but only with more than one banner,
        // matching the rule in loadAdData.
        if (localImages != null && localImages.size() > 1) {
            mConvenientBanner.startTurning(5000);
        }
        // needToRefresh is inherited; it triggers one reload with the current cursor and is then
        // cleared.
        if (needToRefresh) {
            loadListData();
            needToRefresh = false;
        }
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        loadListDataByRefresh(null);
        doLike();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-turning while the fragment is not visible.
        mConvenientBanner.stopTurning();
    }

    /**
     * Registers the holder creator, the dot indicator and the centered alignment on empty lists,
     * so the banner is set up before loadAdData fills the same lists.
     */
    private void initAdView() {
        localImages = new ArrayList<>();
        URLpaths = new ArrayList<>();
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                LocalImageHolderView localImageHolderView = new LocalImageHolderView();
                localImageHolderView.setOnBannerItemClick(bannerClickListener);
                return localImageHolderView;
            }
        }, localImages)
                .setPageIndicator(new int[]{R.drawable.point_normal, R.drawable.point_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    };

    @Override
    protected void removeDataById(Parcelable parcelable) {
        if(mAdapter.getList().contains(parcelable)){
            mAdapter.getList().remove(parcelable);
            mAdapter.notifyDataSetChanged();
        }
    }
}
