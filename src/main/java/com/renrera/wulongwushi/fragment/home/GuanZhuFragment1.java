/*
 * Lists posts requested with the like flag "Y" and lets the user like, share, comment on, preview
 * and open the author or circle of each post. Lifecycle and refresh hooks set mRequestId to "0"
 * and call loadListDataByRefresh. That method posts a JSON body through the shared Volley queue,
 * parses "postList" with Gson, and either replaces or appends the adapter's rows. ListViewCallback
 * supplies row views, and its nextPage sets mRequestId to the last loaded postId to fetch the
 * following page. Tapping a like button stores the post in mCurrentListItemInfo for doLike, which
 * clears it only after a successful reply.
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
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.home.PersonalInfoActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.base.RefreshFragment;
import com.renrera.wulongwushi.http.RequestHelper;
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

public class GuanZhuFragment1 extends RefreshFragment {
    private final String TAG = "GuanZhuFragment";
    private ListView mListView;
    private TextView mEmptyView;

    /**
     * Holds the rows on screen and calls back into ListViewCallback for row views and the next
     * page.
     */
    private NextPageAdapter<PostItemInfo> mAdapter;
    /**
     * Starts as an empty list so the adapter has data before the first reply; each parsed page
     * then replaces it.
     */
    private List<PostItemInfo> mResult;
    /**
     * Handed to the NextPageAdapter constructor; this class reads it nowhere else.
     */
    private final int mTotalPage = 10;
    /**
     * "0" means the first page; otherwise it holds the postId of the last loaded item. It is sent
     * as "requestId" and read again in the response handler, so replace-or-append follows its
     * value at the time the reply arrives.
     */
    private String mRequestId = String.valueOf(0);
    /**
     * Post whose like button was tapped last; doLike returns at once while it is null.
     */
    private PostItemInfo mCurrentListItemInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's host adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_guanzhu, container, false);
        mListView = (ListView) view.findViewById(R.id.guanzhu_list);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        // The list shows mEmptyView whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        // Must run after mListView is found, since it sets the adapter on it.
        initListView();
        return view;
    }

    private void initListView() {
        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<>(getContext(),
                new ListViewCallback(),
                mTotalPage,
                R.layout.default_list_item,
                R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        // A row tap opens CommentActivity for that post.
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // needToRefresh comes from RefreshFragment; the flag is cleared after one reload so the
        // next resume does not reload again.
        if (needToRefresh) {
            mRequestId = String.valueOf(0);
            loadListData();
            needToRefresh = false;
        }
    }

    @Override
    public void onShow() {
        // 显示时直接触发刷新
        mRequestId = String.valueOf(0);
        loadListData();
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();
        // Reloads with the current mRequestId, then resends a like if one is still pending in
        // mCurrentListItemInfo.
        loadListData();
        doLike();
    }

    @Override
    public boolean checkCanDoRefresh() {
        // Pull-to-refresh is allowed only when the first row is fully at the top. On an empty list
        // getChildAt(0) is null, so refresh is refused.
        return mListView != null
                && mListView.getChildAt(0) != null
                && mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() == 0;
    }

    @Override
    public void onRefreshBegin(Handler handler) {
        // Rows are cleared before the request, so the list stays empty until the first page
        // arrives.
        mAdapter.clearData();
        mRequestId = String.valueOf(0);
        loadListDataByRefresh(handler);
    }

    private void loadListData() {
        // A null handler means no refresh message is sent when the request ends.
        loadListDataByRefresh(null);
    }

    private void loadListDataByRefresh(final Handler handler) {
        // With mRequestId "0" the body is {"data":{"like":"Y"}, "requestId": "0"}.
        final String requestBody = "{\"data\":{\"like\":\"Y\"}, \"requestId\": \""
                + mRequestId + "\"}";

        // The request goes on the application-wide Volley queue, which delivers both listeners on
        // the main thread.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, "https://app.example/app/postList", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject object) {
                                // The handler is notified before any parsing, so it gets its
                                // message even if the reply turns out to be unusable.
                                if (handler != null)
                                    handler.sendEmptyMessage(0);
                                // optInt returns 0 when "errorCode" is missing, which falls
                                // through to the errorMessage toast.
                                int errorCode = object.optInt("errorCode");
                                if (errorCode == 9000) {
                                    JSONObject data = null;
                                    try {
                                        // "data" is read as text and parsed again; if it cannot be
                                        // parsed, data stays null and the list is left unchanged.
                                        data = new JSONObject(object.optString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {
                                        JSONArray arrays = data.optJSONArray("postList");

                                        Gson gson = new Gson();
                                        // The TypeToken carries the generic element type, so Gson
                                        // builds a List of PostItemInfo rather than of raw maps.
                                        GuanZhuFragment1.this.mResult = gson.fromJson(arrays.toString(), new TypeToken<List<PostItemInfo>>() {
                                        }.getType());

                                        // Example: nextPage with a last postId of "57" sets
                                        // mRequestId to "57", so this reply is appended; a "0"
                                        // request replaces every row.
                                        if (mRequestId.equals("0")) {
                                            mAdapter.setInitData(mResult);
                                        } else {
                                            mAdapter.addData(mResult);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else if (errorCode == 9011) {
                                    // errorCode 9011 hands control to the inherited checkLogonIn.
                                    checkLogonIn();
                                } else {
                                    String msg = object.optString("errorMessage");
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                if (handler != null)
                                    handler.sendEmptyMessage(0);
                                // The toast is prefixed with TAG so the failing screen can be told
                                // apart.
                                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
                            }
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Every request carries the headers built by RequestHelper.getHead.
                        return RequestHelper.getHead();
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody.toString().getBytes("UTF-8");
                        } catch (Exception uee) {
                            return null;
                        }
                    }
                }
        );
    }

    /**
     * Toggles the like on mCurrentListItemInfo. If isLike is "1" it sends isRelated "0", otherwise
     * "1"; for post "12" that is not liked, the body carries classes "post", isRelated "1", id
     * "12" and type "like".
     */
    private void doLike() {
        if(mCurrentListItemInfo == null)
            return;
        // A final local copy lets the reply update the post that was tapped even if
        // mCurrentListItemInfo changes before the reply arrives.
        final PostItemInfo listItemInfo = mCurrentListItemInfo;
        String isRelated = "1";
        if (listItemInfo.isLike.equalsIgnoreCase("1")) {
            isRelated = "0";
        }
        final String requestBody = "{\"data\":{\"classes\": \"post\", \"isRelated\": \""
                + isRelated + "\", \"id\": \""
                + listItemInfo.postId + "\", \"type\": \"like\"}}";
        WuLongWuShiApplication.getInstance().getRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, "https://app.example/app/Related", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject object) {
                                final int errorCode = object.optInt("errorCode");
                                if (errorCode == 9000) {
                                    JSONObject data = null;
                                    try {
                                        data = new JSONObject(object.optString("data"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (data != null) {
                                        // The new state is taken from the reply's "isRelated", not
                                        // from the value sent.
                                        String flag = data.optString("isRelated");
                                        listItemInfo.isLike = flag;
                                        int likeNum = 0;
                                        if (flag.equalsIgnoreCase("1")) {
                                            // Example: likeNum "4" with flag "1" becomes "5"; any
                                            // other flag makes it "3".
                                            likeNum = Integer.parseInt(listItemInfo.likeNum) + 1;
                                        } else {
                                            likeNum = Integer.parseInt(listItemInfo.likeNum) - 1;
                                        }
                                        listItemInfo.likeNum = String.valueOf(likeNum);
                                        mAdapter.notifyDataSetChanged();
                                        // Cleared only on this success path; on other codes or
                                        // network errors the post stays pending, and the next
                                        // loadPageData sends it again.
                                        mCurrentListItemInfo = null;
                                    }
                                } else if (errorCode == 9011) {
                                    checkLogonIn();
                                } else {
                                    String msg = object.optString("errorMessage");
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network error leaves isLike and likeNum unchanged.
                                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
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
                            return requestBody.toString().getBytes("UTF-8");
                        } catch (Exception uee) {
                            return null;
                        }
                    }
                }
        );
    }

    @Override
    protected void removeDataById(Parcelable data) {
        // contains and remove match through PostItemInfo.equals; the list is redrawn only when a
        // match is found.
        if (mAdapter.getList().contains(data)) {
            mAdapter.getList().remove(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHide() {

    }

    /**
     * Opens CommentActivity with the tapped post under "POST" and no "EDIT" flag.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            PostItemInfo info = (PostItemInfo) adapterView.getItemAtPosition(i);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", info);
            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Adapter callback that loads the next page and binds each row. It also owns the click
     * listeners that the rows share.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {

        @Override
        public void nextPage(PostItemInfo lastItem) {
            // A null lastItem starts no request.
            if (lastItem != null) {
                mRequestId = lastItem.postId;
                loadListData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, PostItemInfo itemData) {
            // The ViewHolder is cached in the row's tag, so the findViewById lookups run once per
            // recycled row view.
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

            // 头像用户名
            if (itemData.userIcon != null && itemData.userIcon.startsWith("http")) {
                GlideUtils.with(getContext())
                        .load(itemData.userIcon)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(holder.icon);
            } else {
                holder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }
            holder.title.setText(itemData.petName);
            // The post is stored under the key R.id.tv_title on both the icon and the name, which
            // is where mPersonalClickListener reads it.
            holder.icon.setTag(R.id.tv_title, itemData);
            holder.icon.setOnClickListener(mPersonalClickListener);
            holder.title.setTag(R.id.tv_title, itemData);
            holder.title.setOnClickListener(mPersonalClickListener);

            // vip
            if (Integer.parseInt(itemData.vip) == 1) holder.isVIP.setVisibility(View.VISIBLE);
            else holder.isVIP.setVisibility(View.GONE);

            // 运动员类型
            if (itemData.userType != null && !"".equals(itemData.userType.trim())) {
                holder.isAthlete.setVisibility(View.VISIBLE);
                switch (Integer.parseInt(itemData.userType)) {
                    case 0:
                        holder.isAthlete.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.isAthlete.setImageResource(R.mipmap.athletes_normal);
                        break;
                    case 2:
                        holder.isAthlete.setImageResource(R.mipmap.coach_normal);
                        break;
                    case 3:
                        holder.isAthlete.setImageResource(R.mipmap.referee_normal);
                        break;
                }
            } else {
                holder.isAthlete.setVisibility(View.GONE);
            }

            // 圈子
            holder.circle.setText(itemData.circleName);
            // The post is tagged here for mCircleClickListener.
            holder.circle.setTag(itemData);
            holder.circle.setOnClickListener(mCircleClickListener);

            // 时间
            holder.timeView.setText(itemData.publish);

            // 位置
            if (itemData.city != null
                    && itemData.district != null) {

                holder.location.setVisibility(View.VISIBLE);

                // City and district are joined with no separator, and the line is shown only when
                // both are non-null.
                holder.location.setText(itemData.city + itemData.district);
            } else {
                holder.location.setVisibility(View.GONE);
            }
            holder.detail.setText(itemData.content);

            if (itemData.pictureList != null && itemData.pictureList.size() != 0) {
                holder.images.setVisibility(View.VISIBLE);
                ArrayList<String> photos = new ArrayList<>();
                for (PictureItem file : itemData.pictureList) {
                    if (file.spicPath != null) photos.add(file.spicPath);
                    else photos.add(file.picPath);
                }
                // The layout has a fixed number of image slots. Example: with 3 slots and 2
                // pictures, the third slot becomes INVISIBLE, so it keeps its space; pictures
                // beyond the slot count are not shown.
                int Images_size = holder.images.getChildCount();
                int dataImages_size = itemData.pictureList.size();
                for (int i = 0; i < Images_size; i++) {
                    ImageView imageIcon = (ImageView) holder.images.getChildAt(i);
                    if (i >= dataImages_size) {
                        // 无数据
                        imageIcon.setVisibility(View.INVISIBLE);
                        continue;
                    }
                    imageIcon.setVisibility(View.VISIBLE);

                    // The grid loads the small spicPath image, while the preview list below uses
                    // the full picPath.
                    String thumb_temp = itemData.pictureList.get(i).spicPath;
                    GlideUtils.with(getContext())
                            .load(thumb_temp)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.head_portrait_slected)
                            .error(R.mipmap.head_portrait_slected)
                            .into(imageIcon);

                    // Each slot is tagged under R.id.images with its index and every full-size
                    // path, so mImageListener can open the preview at that picture.
                    Map<String, Object> map = new HashMap<>();
                    map.put("index", i);
                    ArrayList<String> temp = new ArrayList<String>();
                    for (PictureItem file : itemData.pictureList) {
                        temp.add(file.picPath);
                    }
                    map.put("photos", temp);
                    imageIcon.setTag(R.id.images, map);
                    imageIcon.setOnClickListener(mImageListener);
                }
            } else {
                holder.images.setVisibility(View.GONE);
            }

            holder.shareBtn.setTag(itemData);
            holder.shareBtn.setOnClickListener(mShareBtnListener);

            // The like container's first child is expected to be the TextView.
            // setCompoundDrawables uses the drawable's bounds, so they are set before each call.
            TextView txt = (TextView) holder.likeNum.getChildAt(0);
            if (Integer.parseInt(itemData.isLike) == 1) {
                Drawable img = getResources().getDrawable(R.mipmap.give_slected);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                txt.setCompoundDrawables(img, null, null, null);
            } else {
                Drawable img = getResources().getDrawable(R.mipmap.give_normal);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                txt.setCompoundDrawables(img, null, null, null);
            }
            // The count is shown only when it is above zero; "0" or null shows the home_give label
            // instead.
            if (itemData != null && itemData.likeNum != null && Integer.parseInt(itemData.likeNum) > 0)
                txt.setText(itemData.likeNum);
            else txt.setText(getResources().getString(R.string.home_give));
            holder.likeNum.setTag(itemData);
            holder.likeNum.setOnClickListener(mLikeBtnListener);

            holder.commentNum.setTag(itemData);
            holder.commentNum.setOnClickListener(mCommentNumClickListener);
            TextView txtcomment = (TextView) holder.commentNum.getChildAt(0);
            // Same rule for comments: a positive count or the home_comment label.
            if (itemData != null && itemData.commentNum != null && Integer.parseInt(itemData.commentNum) > 0)
                txtcomment.setText(itemData.commentNum);
            else txtcomment.setText(getResources().getString(R.string.home_comment));
            return convertView;
        }

        /**
         * Opens CommentActivity like a row tap, but also passes "EDIT" as true.
         */
        private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo info = (PostItemInfo) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST", info);
                bundle.putBoolean("EDIT", true);
                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mPersonalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the post from the R.id.tv_title tag key set in getView, not from the plain
                // tag.
                final PostItemInfo info = (PostItemInfo) v.getTag(R.id.tv_title);
                Bundle bundle = new Bundle();
                bundle.putParcelable("POST_ITEM_INFO", info);
                Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mCircleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo info = (PostItemInfo) v.getTag();
                Bundle bundle = new Bundle();
                // Opens PostActivity for the post's circle, passing its name as "TITLE" and
                // circleId as "ID".
                bundle.putString("TITLE", info.circleName);
                bundle.putInt("ID", info.circleId);
                Intent intent = new Intent(getContext(), PostActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped post must be stored before doLike runs, because doLike reads it from
                // this field.
                mCurrentListItemInfo = (PostItemInfo) v.getTag();
                doLike();
            }
        };

        private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemInfo info = (PostItemInfo) v.getTag();
                // The share link is built from postId and passed as several of the ShareSDKUtil
                // arguments, with the post content as the text.
                if (info == null) return;
                String url = "https://app.example/index.html?postId=" + info.postId;
                ShareSDKUtil.onOneKeyShare(
                        getContext(),
                        getString(R.string.app_name),
                        url,
                        info.content,
                        url,
                        url
                );
            }
        };

        private View.OnClickListener mImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the map set in getView and opens PhotoPreview at that index, with deleting
                // turned off.
                final Map<String, Object> map = (Map<String, Object>) v.getTag(R.id.images);
                int indext = (int) map.get("index");
                ArrayList<String> temp = (ArrayList<String>) map.get("photos");
                PhotoPreview.builder()
                        .setPhotos(temp)
                        .setCurrentItem(indext)
                        .setShowDeleteButton(false)
                        .start(getActivity());
            }
        };

        /**
         * Holds one row's views so binding reuses them instead of searching the layout again.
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
}
