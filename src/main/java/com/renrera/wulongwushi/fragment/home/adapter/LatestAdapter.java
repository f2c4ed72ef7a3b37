/*
 * Supplies BaseLoadMoreAdapter with a list of posts, optionally headed by an image banner. With
 * haveBanner set, position 0 becomes a BannerHolder showing bannerDataList, and each later
 * position p shows post p-1 through an ItemHolder; without it, every position is a post row.
 * ItemHolder.refreshData fills a row from a PostItemInfo and stores that post, or a picture map,
 * as a view tag. The shared click listeners read the tag back to open comments, profiles, circles,
 * picture previews or sharing, or to toggle a like over the network. A like tap hands its post to
 * doLike through the mCurrentListItemInfo field.
 */
package com.renrera.wulongwushi.fragment.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.home.PersonalInfoActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.utils.ShareSDKUtil;
import com.renrera.wulongwushi.views.GlideImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONObject;

public class LatestAdapter extends BaseLoadMoreAdapter {
    /**
     * Set only by the constructor; it drives the extra row in getItemCount, the view types and the
     * index shift in ItemHolder.refreshData.
     */
    private boolean haveBanner;
    /**
     * Null until setBannerData is called; BannerHolder.refreshData shows nothing while it is null.
     */
    private List<BannerData> bannerDataList;

    public LatestAdapter(Context context, List datas, boolean haveBanner) {
        super(context, datas);
        this.haveBanner = haveBanner;
    }

    @Override
    public int getItemCount() {
        // One slot more than the data size for the banner row, when there is one. A null or empty
        // list yields 0, so not even the banner row is shown until posts arrive.
        return datas != null && !datas.isEmpty() ? datas.size() + (haveBanner ? 1 : 0) : 0;
    }

    /**
     * With a banner, position 0 is type 0 and all others type 1. Without one every row is type 0,
     * which getHolder maps to an ItemHolder, so type 0 means banner only when haveBanner is set.
     */
    @Override
    public int getItemType(int position) {
        if (!haveBanner) {
            return 0;
        }

        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemViewTypeCount() {
        return haveBanner ? 2 : 1;
    }

    /**
     * Keeps the given list by reference and redraws every row so the banner row picks it up.
     */
    public void setBannerData(List<BannerData> datas) {
        bannerDataList = datas;
        notifyDataSetChanged();
    }

    /**
     * 评论按钮的监听
     */
    private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
        // Opens CommentActivity for the post tagged on the comment area, passing it under POST
        // with EDIT set to true.
        @Override
        public void onClick(View v) {
            PostItemInfo item = (PostItemInfo) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", item);
            bundle.putBoolean("EDIT", true);

            Intent intent = new Intent(mContext, CommentActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    private View.OnClickListener mPersonalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the post from the keyed tag R.id.tv_title, which both the avatar and the name
            // view carry, and opens PersonalInfoActivity with it under POST_ITEM_INFO.
            PostItemInfo item = (PostItemInfo) v.getTag(R.id.tv_title);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST_ITEM_INFO", item);

            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    private View.OnClickListener mCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens PostActivity for the post's circle, passing the circle name as TITLE and its
            // id as ID.
            PostItemInfo item = (PostItemInfo) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", item.circleName);
            bundle.putInt("ID", item.circleId);

            Intent intent = new Intent(mContext, PostActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    /**
     * 点赞按钮的点击监听
     */
    private PostItemInfo mCurrentListItemInfo = null;
    private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The post is parked in the shared field because doLike takes no argument; doLike
            // copies it to a local before the request starts.
            mCurrentListItemInfo = (PostItemInfo) v.getTag();
            doLike();
        }
    };

    /**
     * 分享按钮点击监听
     */
    private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PostItemInfo item = (PostItemInfo) v.getTag();
            // An untagged button does nothing; otherwise a link holding the post id is passed with
            // the app name and post text to the one-key share screen.
            if (item != null) {
                String url = "https://app.sample-host.example/index.html?postId=" + item.postId;
                // 调用一次平台的分享界面
                ShareSDKUtil.onOneKeyShare(mContext, mContext.getString(R.string.app_name), url, item.content, url, url);
            }
        }
    };

    /**
     * 图片点击监听,打开大图预览
     */
    private View.OnClickListener mImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the map built in refreshData: index is the tapped thumbnail's position
            // and photos the full-size paths of all pictures, so the preview opens on the same
            // picture. mContext must be an Activity for the cast.
            HashMap<String, Object> map = (HashMap<String, Object>) v.getTag(R.id.images);
            int index = (Integer) map.get("index");
            ArrayList<String> photos = (ArrayList<String>) map.get("photos");
            PhotoPreview.builder()
                    .setPhotos(photos)
                    .setCurrentItem(index)
                    .setShowDeleteButton(false)
                    .start((Activity) mContext);
        }
    };

    /**
     * 点赞
     */
    private void doLike() {
        // Nothing to do unless a like tap has just set the current item.
        if (mCurrentListItemInfo == null) {
            return;
        }

        String postId = mCurrentListItemInfo.postId;
        String type = "like";
        // Sends the opposite of the current state: a liked post (isLike 1) asks for 0, and any
        // other value asks for 1.
        String handle = mCurrentListItemInfo.isLike.equalsIgnoreCase("1") ? "0" : "1";
        String classes = "post";
        // Captured as a final local so the callback updates the tapped post even if another tap
        // replaces mCurrentListItemInfo before the reply arrives.
        final PostItemInfo listItemInfo = mCurrentListItemInfo;
        // The request body nests classes post, isRelated set to handle, the post id and type like
        // inside a data object, with values inserted as they are.
        String params = "{\"data\":{\"classes\": \"" + classes + "\", \"isRelated\": \"" + handle + "\", \"id\": \"" + postId + "\", \"type\": \"" + type + "\"}}";
        NetHelper.newInstance().post("https://app.sample-host.example/app/Related", params, new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result, Object url) {
                JSONObject jsonObject = null;

                try {
                    // The reply's data member is read as a string and parsed again; if parsing
                    // fails, jsonObject stays null and the post is left untouched.
                    jsonObject = new JSONObject(result.optString("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    // The new state comes from the server reply, not from handle, and the count
                    // moves by one to match it: for likeNum 5, a reply isRelated of 1 stores 6 and
                    // a reply of 0 stores 4.
                    listItemInfo.isLike = jsonObject.optString("isRelated");
                    int likeNum;
                    if (listItemInfo.isLike.equalsIgnoreCase("1")) {
                        likeNum = Integer.parseInt(listItemInfo.likeNum) + 1;
                    } else {
                        likeNum = Integer.parseInt(listItemInfo.likeNum) - 1;
                    }

                    listItemInfo.likeNum = String.valueOf(likeNum);
                    notifyDataSetChanged();
                    // Cleared only after a parsed reply.
                    mCurrentListItemInfo = null;
                }
            }

            // Failures change nothing in the post or the list.
            @Override
            public void onFail(VolleyError volleyError, int pos) {

            }

            @Override
            public void onComplete(boolean isSucess) {

            }
        });
    }

    @Override
    public BaseHolder getHolder(int type) {
        if (!haveBanner) {
            return new ItemHolder();
        } else {
            switch (type) {
                case 0:
                    return new BannerHolder();
                case 1:
                    return new ItemHolder();
            }
        }

        return null;
    }

    //------------------------------------------------------------样式布局1---------------------------------------------------------------

    /**
     * 组图布局,样式01
     */
    protected class ItemHolder extends BaseHolder {
        @BindView(R.id.iv_icon)
        ImageView icon;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.iv_vip)
        ImageView isVIP;
        @BindView(R.id.iv_lable)
        ImageView isAthlete;
        @BindView(R.id.circle_tv)
        TextView circle;
        @BindView(R.id.tv_time)
        TextView timeView;
        @BindView(R.id.location_tv)
        TextView location;
        @BindView(R.id.tv_detail)
        TextView detail;
        @BindView(R.id.images)
        LinearLayout images;
        @BindView(R.id.share_btn)
        RelativeLayout shareBtn;
        @BindView(R.id.like_num)
        RelativeLayout likeNum;
        @BindView(R.id.comment_num)
        RelativeLayout commentNum;

        public ItemHolder() {
            super(R.layout.default_list_item);
        }

        @Override
        public void refreshData() {
            // The banner occupies position 0, so posts shift down by one: with a banner, position
            // 3 shows datas element 2.
            int index = haveBanner ? position - 1 : position;
            PostItemInfo item = (PostItemInfo) datas.get(index);
            // Only values starting with http are loaded remotely. A null or any other value shows
            // the default head image, which is also the placeholder and error image.
            if (item.userIcon != null && item.userIcon.startsWith("http")) {
                GlideUtils.with(mContext)
                        .load(item.userIcon)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .into(icon);
            } else {
                icon.setImageResource(R.mipmap.head_portrait_slected);
            }

            title.setText(item.petName);

            // Both avatar and name carry the post under the key R.id.tv_title, which
            // mPersonalClickListener reads back.
            icon.setTag(R.id.tv_title, item);
            icon.setOnClickListener(mPersonalClickListener);

            title.setTag(R.id.tv_title, item);
            title.setOnClickListener(mPersonalClickListener);

            if (Integer.parseInt(item.vip) == 1) {
                isVIP.setVisibility(View.VISIBLE);
            } else {
                isVIP.setVisibility(View.GONE);
            }

            // A null or blank userType hides the badge; otherwise it is parsed as a number. Values
            // outside 0 to 3 leave the badge visible with whatever image it already had from an
            // earlier bind.
            if (item.userType == null || "".equals(item.userType.trim())) {
                isAthlete.setVisibility(View.GONE);
            } else {
                isAthlete.setVisibility(View.VISIBLE);
                // 0是普通用户，1是运动员，2是教练，3是裁判
                switch (Integer.parseInt(item.userType)) {
                    case 0:
                        isAthlete.setVisibility(View.GONE);
                        break;
                    case 1:
                        isAthlete.setImageResource(R.mipmap.athletes_normal);
                        break;
                    case 2:
                        isAthlete.setImageResource(R.mipmap.coach_normal);
                        break;
                    case 3:
                        isAthlete.setImageResource(R.mipmap.referee_normal);
                        break;
                }
            }
            circle.setText(item.circleName);
            circle.setTag(item);
            circle.setOnClickListener(mCircleClickListener);
            timeView.setText(item.publish);
            // The location shows only when both parts are present, and they are joined with no
            // separator.
            if (item.city != null && item.district != null) {
                location.setVisibility(View.VISIBLE);
                location.setText(item.city + item.district);
            } else {
                location.setVisibility(View.GONE);
            }
            detail.setText(item.content);
            if (item.pictureList == null || item.pictureList.size() == 0) {
                images.setVisibility(View.GONE);
            } else {
                images.setVisibility(View.VISIBLE);

                // Thumbnails prefer spicPath and fall back to picPath for each picture, while the
                // preview map below always uses picPath.
                ArrayList<String> thumbnailUrls = new ArrayList<String>();
                for (PictureItem pictureItem : item.pictureList) {
                    if (pictureItem.spicPath != null) {
                        thumbnailUrls.add(pictureItem.spicPath);
                    } else {
                        thumbnailUrls.add(pictureItem.picPath);
                    }
                }

                // The child ImageViews of images are filled in order, so pictures beyond the child
                // count are not shown. Spare children become INVISIBLE and keep their space: for 3
                // children and 2 pictures, child 2 is hidden.
                int count = images.getChildCount();
                int size = item.pictureList.size();

                ImageView imageView = null;
                for (int i = 0; i < count; i++) {
                    imageView = (ImageView) images.getChildAt(i);
                    if (i >= size) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);

                        String thumbnailUrl = thumbnailUrls.get(i);
                        GlideUtils.with(mContext)
                                .load(thumbnailUrl)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.head_portrait_slected)
                                .error(R.mipmap.head_portrait_slected)
                                .into(imageView);

                        // Each visible thumbnail gets its own map with its index and the full-size
                        // list, which mImageListener reads back.
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("index", i);
                        ArrayList<String> pictureUrls = new ArrayList<String>();
                        for (PictureItem pictureItem : item.pictureList) {
                            pictureUrls.add(pictureItem.picPath);
                        }
                        result.put("photos", pictureUrls);

                        imageView.setTag(R.id.images, result);
                        imageView.setOnClickListener(mImageListener);
                    }
                }
            }

            shareBtn.setTag(item);
            shareBtn.setOnClickListener(mShareBtnListener);

            // The first child of the like area is its TextView; its left drawable shows the liked
            // or unliked icon.
            TextView tv = (TextView) likeNum.getChildAt(0);
            if (Integer.parseInt(item.isLike) == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.give_slected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.give_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
            }
            // A positive count is shown as text; a null, zero or negative count shows the
            // home_give label instead.
            if (item != null && item.likeNum != null && Integer.parseInt(item.likeNum) > 0) {
                tv.setText(item.likeNum);
            } else {
                tv.setText(mContext.getResources().getString(R.string.home_give));
            }
            // The like area is tagged with the post for mLikeBtnListener. After a successful
            // toggle, doLike refreshes the list and this method redraws the new count.
            likeNum.setTag(item);
            likeNum.setOnClickListener(mLikeBtnListener);

            commentNum.setTag(item);
            commentNum.setOnClickListener(mCommentNumClickListener);
            tv = (TextView) commentNum.getChildAt(0);
            // Same rule for comments: a positive count, or else the home_comment label.
            if (item.commentNum != null && Integer.parseInt(item.commentNum) > 0) {
                tv.setText(item.commentNum);
            } else {
                tv.setText(mContext.getResources().getString(R.string.home_comment));
            }
        }
    }

    /**
     * banner view
     */
    protected class BannerHolder extends BaseHolder {
        @BindView(R.id.convenientBanner)
        Banner mBanner;

        public BannerHolder() {
            super(R.layout.lay_banner1);

            // mBanner is used right after super, so it is already bound at this point.
            mBanner.setImageLoader(new GlideImageLoader(""));
            // 5000 ms between slides.
            mBanner.setDelayTime(5000);

            ViewGroup.LayoutParams params = mBanner.getLayoutParams();
            // Height keeps a 750 by 310 ratio to the screen width using integer division: a
            // 1080-wide screen gives 1080 * 310 / 750 = 446.
            params.height = ScreenUtil.getScreenWidth((Activity) mContext) * 310 / 750;
        }

        @Override
        public void refreshData() {
            // Nothing is shown until setBannerData has supplied a list.
            if (bannerDataList == null) {
                return;
            }
            mBanner.setImages(bannerDataList);

            // start() runs on each refresh of this row, after the new images are set.
            mBanner.start();
        }
    }
}
