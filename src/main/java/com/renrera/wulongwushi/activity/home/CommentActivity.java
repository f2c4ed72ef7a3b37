/*
 * Shows one post passed in through the launching Intent, with the post's comments below it and an
 * input box for writing a comment. onCreate binds the post header views, builds the paged list
 * adapter, fills the header, requests the comment list and prepares a bottom popup menu, in that
 * order. Every server action (listing comments, liking the post or a comment, adding or deleting a
 * comment, collecting, reporting and deleting the post) sends a hand-built JSON body with
 * RequestHelper headers through the application's shared Volley queue. Each response is then
 * branched on its integer errorCode. Fields such as mCurrentListItemInfo, mCommentLikeItemInfo and
 * mCurrentDeleteCommentItemInfo hold the target of an action while its request is in flight.
 * loadPageData re-issues whichever of them is still set and otherwise reloads the list.
 */
package com.renrera.wulongwushi.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.renrera.wulongwushi.entity.home.CommentItemInfo;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ShareSDKUtil;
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
 * Implements View.OnClickListener so that the collect, report, delete and cancel buttons of the
 * popup menu can share the single onClick switch below.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "CommentActivity";

    private TextView mTitleView;
    private EditText mCommentEditText;
    private TextView mCommentBtn;
    private ListView mCommentList;
    private TextView mEmptyView;

    /**
     * Passed to the NextPageAdapter constructor as its total-page argument, alongside the row
     * layout and the loading layout.
     */
    private final int mTotalPage = 500000;
    /**
     * Read by the list response handler. A value of 0 replaces the adapter contents through
     * setInitData, and any other value appends through addData.
     */
    private int mCurrPage = 0;
    private NextPageAdapter<CommentItemInfo> mAdapter;
    /**
     * Starts as an empty list so that the adapter has initial data before the first response. Each
     * successful list response then replaces it with the freshly parsed comments.
     */
    private List<CommentItemInfo> mResult = null;

    /**
     * The post whose like toggle is pending. It is set from the like button's tag and cleared only
     * after a successful response, so while it is non-null, loadPageData repeats doLike and
     * updateUI has a target to redraw.
     */
    private PostItemInfo mCurrentListItemInfo = null;

    /** 头部帖子信息 */
    private DataHolder holder = null;
    /**
     * The post being shown, read from the "POST" Parcelable extra. When it is null, loadPostInfo,
     * loadListData, addComment, postReport and deletePost all return without doing anything.
     */
    private PostItemInfo mPostItemInfo = null;

    /**
     * Comment whose like toggle is pending. It is cleared in doCommentLike's response only when
     * data is present, and while it is still set, loadPageData calls doCommentLike again.
     */
    private CommentItemInfo mCommentLikeItemInfo = null;
    /**
     * Comment the user chose to reply to. addComment sends its userId as replyUserId, and a
     * successful post clears it, so the next comment goes to the post itself.
     */
    private CommentItemInfo mCurrentCommentItemInfo = null;

    private PopupWindow mPopupWindow = null;
    /**
     * Comment picked for deletion. deleteComment reads it, and the success branch clears it only
     * when the adapter list contained it.
     */
    private CommentItemInfo mCurrentDeleteCommentItemInfo = null;

    /**
     * Set on every onResume from the "EDIT" extra. When true, the comment box is given focus.
     */
    private boolean mIsEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_comment);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleView = (TextView)mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.post_detail));

        mCommentEditText = (EditText)findViewById(R.id.comment_edit);
        mCommentBtn = (TextView)findViewById(R.id.comment_btn);
        mCommentBtn.setOnClickListener(mSubmitComment);

        mCommentList = (ListView)findViewById(R.id.list_view);
        mEmptyView = (TextView)findViewById(R.id.tv_empty);
        mCommentList.setEmptyView(mEmptyView);

        // The post arrives as a Parcelable under the key "POST". If that key is absent,
        // mPostItemInfo stays null and the loaders below return early.
        Bundle data = getIntent().getExtras();
        mPostItemInfo = data.getParcelable("POST");

        // The order matters. initPostInfo must fill holder before loadPostInfo writes into it, and
        // initListView must create mAdapter before any list response arrives. initPopupWindow runs
        // after mPostItemInfo is set because it reads isCollect and userId.
        initPostInfo();
        initListView();
        loadPostInfo();
        loadListData();
        initPopupWindow();
    }

    /**
     * Builds the bottom action menu once. The collect, report and cancel buttons always get this
     * activity as listener. The delete button is shown and wired only when the stored USER_ID
     * matches the post's userId. With no stored id, checkLogonIn is called and the delete button
     * keeps its layout visibility with no listener.
     */
    private void initPopupWindow(){
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_window_report, null);
        TextView deleteBtn = (TextView)popView.findViewById(R.id.post_delete);
        TextView collectBtn = (TextView)popView.findViewById(R.id.tv_collect);
        collectBtn.setOnClickListener(this);
        TextView reportBtn = (TextView)popView.findViewById(R.id.tv_report);
        reportBtn.setOnClickListener(this);
        TextView cancelBtn = (TextView)popView.findViewById(R.id.cancel_action);
        cancelBtn.setOnClickListener(this);

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的弹出和消失效果
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setTouchable(true);
        // onOptionsItemSelected dims the window to alpha 0.4 before showing the popup. Restoring
        // alpha here returns it to 1 however the popup is dismissed, not only through the buttons.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreLayer();
            }
        });

        if (mPostItemInfo != null){
            // The label reflects the current collect state: an isCollect of "1" offers
            // cancel-collect, and any other value, null included, offers collect.
            if (mPostItemInfo.isCollect != null && mPostItemInfo.isCollect.equals("1")){
                collectBtn.setText(getResources().getString(R.string.detail_cancel_collect));
            } else {
                collectBtn.setText(getResources().getString(R.string.detail_collect));
            }

            String saveUserId = SharePreferenceUtil.getInstance().getString("USER_ID");
            if (saveUserId == null || "".equals(saveUserId.trim())){
                checkLogonIn();
            }
            else if (saveUserId.equals(mPostItemInfo.userId)){
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(this);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the activity window's alpha to fully opaque, undoing the dimming applied when the
     * popup was opened.
     */
    private void restoreLayer(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Looks up the header views of the post once and caches them in holder, so that loadPostInfo
     * and the response handlers can update them later without repeating the lookups.
     */
    private void initPostInfo(){
        holder = new DataHolder();
        holder.icon = (ImageView)findViewById(R.id.iv_icon);
        holder.title = (TextView)findViewById(R.id.tv_title);
        holder.isVIP = (ImageView)findViewById(R.id.iv_vip);
        holder.isAthlete = (ImageView)findViewById(R.id.iv_lable);
        holder.circle = (TextView)findViewById(R.id.circle_tv);
        holder.timeView = (TextView)findViewById(R.id.tv_time);
        holder.location = (TextView)findViewById(R.id.location_tv);
        holder.detail = (TextView)findViewById(R.id.tv_detail);
        holder.images = (LinearLayout)findViewById(R.id.images);
        holder.shareBtn = (RelativeLayout)findViewById(R.id.share_btn);
        holder.likeNum = (RelativeLayout)findViewById(R.id.like_num);
        holder.commentNum = (RelativeLayout)findViewById(R.id.comment_num);
    }

    /**
     * Plain holder for the post header views. The like and comment entries are RelativeLayouts
     * whose first child is the TextView that shows the count.
     */
    class DataHolder{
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

    /**
     * Creates the adapter with CommentListCallback for binding rows, comment_item_list as the row
     * layout and listview_loading as the loading layout. It seeds the adapter with the empty
     * mResult before attaching it to the ListView.
     */
    private void initListView(){

        mResult = new ArrayList<>();
        mAdapter = new NextPageAdapter<CommentItemInfo>(this, new CommentListCallback(), mTotalPage,
                R.layout.comment_item_list, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mCommentList.setAdapter(mAdapter);
    }

    /**
     * Every popup button first restores the window alpha and then dismisses the popup. collectPost
     * receives the clicked TextView so that its response can relabel that same button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_collect:
                restoreLayer();
                collectPost((TextView)view);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_report: // 举报
                restoreLayer();
                postReport();
                mPopupWindow.dismiss();
                break;
            case R.id.post_delete:
                restoreLayer();
                deletePost();
                mPopupWindow.dismiss();
                break;
            case R.id.cancel_action:
                restoreLayer();
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the post header from mPostItemInfo. The vip, isLike, likeNum and commentNum fields are
     * parsed with Integer.parseInt, so they are expected to hold numeric strings.
     */
    private void loadPostInfo(){
        if (mPostItemInfo == null){
            return;
        }

        // Only values starting with "http" are loaded through Glide. Null or any other value shows
        // the default head image resource directly.
        if (mPostItemInfo.userIcon != null && mPostItemInfo.userIcon.startsWith("http")){
            GlideUtils.with(this).load(mPostItemInfo.userIcon).fitCenter().thumbnail(0.1f)
                    .placeholder(R.mipmap.head_portrait_slected)
                    .error(R.mipmap.head_portrait_slected).into(holder.icon);
        }else{
            holder.icon.setImageResource(R.mipmap.head_portrait_slected);
        }

        holder.title.setText(mPostItemInfo.petName);

        // A vip value of 1 shows the VIP badge, and any other number hides it.
        int isVip = Integer.parseInt(mPostItemInfo.vip);
        if (isVip == 1) {
            holder.isVIP.setVisibility(View.VISIBLE);
        } else {
            holder.isVIP.setVisibility(View.GONE);
        }

        // A null or blank userType hides the badge. The value 0 also hides it, and 1, 2 and 3
        // choose the athlete, coach and referee icons. Any other number leaves the badge visible
        // with the image it already had.
        if (mPostItemInfo.userType != null && !"".equals(mPostItemInfo.userType.trim())){
            holder.isAthlete.setVisibility(View.VISIBLE);
            int userType = Integer.parseInt(mPostItemInfo.userType);
            switch (userType){
                case 0:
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
                default:
                    break;
            }
        }else{
            holder.isAthlete.setVisibility(View.GONE);
        }

        holder.circle.setText(mPostItemInfo.circleName);
        holder.timeView.setText(mPostItemInfo.publish);

        // The location is shown only when both city and district are non-null. They are joined
        // with no separator, so "A" and "B" display as "AB".
        if (mPostItemInfo.city == null || mPostItemInfo.district == null){
            holder.location.setVisibility(View.GONE);
        }else{
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(mPostItemInfo.city + mPostItemInfo.district);
        }

        holder.detail.setText(mPostItemInfo.content);

        // A null or empty picture list hides the image area. Otherwise a grid is built in code,
        // three images per row.
        if (mPostItemInfo.pictureList == null || mPostItemInfo.pictureList.size() == 0){

            holder.images.setVisibility(View.GONE);

        } else{

            holder.images.setVisibility(View.VISIBLE);

            if (mPostItemInfo.pictureList != null){
                final ArrayList<String> photoPaths = new ArrayList<>();
                // Each picture contributes its small-image path when present and its full path
                // otherwise, so photoPaths keeps the same order and size as pictureList.
                for (PictureItem item : mPostItemInfo.pictureList){
                    // 如果存在小图，就显示小图
                    if (item.spicPath != null) {
                        photoPaths.add(item.spicPath);
                    } else {
                        photoPaths.add(item.picPath);
                    }
                }

                LinearLayout linearLayout = null;
                for (int i=0; i<photoPaths.size(); i++){

                    // A new horizontal row 100dp high is started at indices 0, 3, 6 and so on. For
                    // example, 5 photos give rows starting at i=0 and i=3, holding 3 and 2 images.
                    if (i%3 == 0){
                        linearLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
                        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ScreenUtil.dip2px(this, 100);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        holder.images.addView(linearLayout, layoutParams);
                    }

                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                    // Each image takes a third of the usable width from getPhotoWidth and fills
                    // the row height, with a 4dp margin on every side.
                    params.width = getPhotoWidth();
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    int pad = ScreenUtil.dip2px(this, 4);
                    params.setMargins(pad, pad, pad, pad);
                    // The loop index is stored as the view id. The click listener reads it back
                    // through getId to open the preview at the tapped photo.
                    imageView.setId(i);

                    GlideUtils.with(this).load(photoPaths.get(i)).centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.mipmap.head_portrait_slected)
                            .error(R.mipmap.head_portrait_slected).into(imageView);

                    // Opens PhotoPreview over the same photoPaths list, starting at the tapped
                    // index, with the delete button hidden.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = view.getId();
                            PhotoPreview.builder().setPhotos(photoPaths).
                                    setCurrentItem(i).setShowDeleteButton(false).start(CommentActivity.this);
                        }
                    });
                    // linearLayout is never null here, because index 0 always creates the first
                    // row before any image is added.
                    linearLayout.addView(imageView, params);
                }
            }

        }

        // Wires the share, like and comment entries of the header. The like entry carries the post
        // in its tag for mLikeBtnListener.
        holder.shareBtn.setOnClickListener(mShareBtnListener);

        TextView likeNum = (TextView)holder.likeNum.getChildAt(0);
        // An isLike of 1 uses the selected drawable, and any other value uses the normal one.
        // setBounds is required because setCompoundDrawables draws with the drawable's own bounds,
        // which start empty.
        if (Integer.parseInt(mPostItemInfo.isLike) == 1){
            Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeNum.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeNum.setCompoundDrawables(drawable, null, null, null);
        }
        // A positive count is shown as its number, and 0 or less shows the generic like label
        // instead. The comment count below follows the same rule.
        if (Integer.parseInt(mPostItemInfo.likeNum) > 0){
            likeNum.setText(mPostItemInfo.likeNum);
        } else {
            likeNum.setText(getResources().getString(R.string.home_give));
        }
        holder.likeNum.setTag(mPostItemInfo);
        holder.likeNum.setOnClickListener(mLikeBtnListener);

        TextView commentCount = (TextView)holder.commentNum.getChildAt(0);
        if (Integer.parseInt(mPostItemInfo.commentNum) > 0){
            commentCount.setText(mPostItemInfo.commentNum);
        } else {
            commentCount.setText(getResources().getString(R.string.home_comment));
        }
        // Tapping the header's comment entry only focuses the input box and toggles the soft
        // keyboard. It sends nothing.
        holder.commentNum.setOnClickListener(mCommentBtnListener);
    }

    /**
     * Splits the screen width, minus 28dp, into three equal parts with integer division. If
     * dip2px(28) returns 84 on a 1080-pixel screen, each image is (1080 - 84) / 3 = 332 pixels
     * wide.
     */
    private int getPhotoWidth() {
        return (ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this, 28)) / 3;
    }

    /**
     * Binds one comment row for NextPageAdapter. It also owns the listeners for deleting, liking
     * and replying, and each of these writes its target into the activity's fields before calling
     * the matching request method.
     */
    class CommentListCallback implements NextPageAdapter.INextPageAdapter<CommentItemInfo>{

        class ViewHolder{
            public ImageView icon;
            public TextView title;
            public ImageView isVIP;
            public ImageView isAthlete;
            public TextView likeNum;
            public TextView content;
            public TextView publish;
            public TextView replyBtn;
            public TextView deleteBtn;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup, CommentItemInfo itemData) {

            // The view is dereferenced directly, so it must already be an inflated row. Its holder
            // is cached in the tag, so recycled rows skip the findViewById lookups.
            ViewHolder viewHolder = (ViewHolder)view.getTag();
            if (viewHolder == null){
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView)view.findViewById(R.id.iv_icon);
                viewHolder.title = (TextView)view.findViewById(R.id.tv_title);
                viewHolder.isVIP = (ImageView)view.findViewById(R.id.iv_vip);
                viewHolder.isAthlete = (ImageView)view.findViewById(R.id.iv_athletes);
                viewHolder.likeNum = (TextView)view.findViewById(R.id.like_tv);
                viewHolder.content = (TextView)view.findViewById(R.id.tv_content);
                viewHolder.publish = (TextView)view.findViewById(R.id.tv_time);
                viewHolder.replyBtn = (TextView)view.findViewById(R.id.tv_reply);
                viewHolder.deleteBtn = (TextView)view.findViewById(R.id.delete_btn);
                view.setTag(viewHolder);
            }

            if (itemData.userIcon != null && itemData.userIcon.startsWith("http")){
                GlideUtils.with(CommentActivity.this).load(itemData.userIcon).fitCenter().thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected).into(viewHolder.icon);
            }else{
                viewHolder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }

            viewHolder.title.setText(itemData.petName);

            // The VIP and user-type rules match those of the post header in loadPostInfo, applied
            // to this comment's author.
            int isVip = Integer.parseInt(itemData.vip);
            if (isVip == 1) {
                viewHolder.isVIP.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isVIP.setVisibility(View.GONE);
            }

            if (itemData.userType != null && !"".equals(itemData.userType.trim())){
                viewHolder.isAthlete.setVisibility(View.VISIBLE);
                int userType = Integer.parseInt(itemData.userType);
                switch (userType){
                    case 0:
                        viewHolder.isAthlete.setVisibility(View.GONE);
                        break;
                    case 1: // 运动员
                        viewHolder.isAthlete.setImageResource(R.mipmap.athletes_normal);
                        break;
                    case 2: // 教练
                        viewHolder.isAthlete.setImageResource(R.mipmap.coach_normal);
                        break;
                    case 3: // 裁判
                        viewHolder.isAthlete.setImageResource(R.mipmap.referee_normal);
                        break;
                    default:
                        break;
                }
            }else{
                viewHolder.isAthlete.setVisibility(View.GONE);
            }

            // The like icon follows isLike the same way as in the header. The count, however, is
            // shown as the raw likeNum string, even when it is 0.
            if (Integer.parseInt(itemData.isLike) == 1){
                Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
            }
            viewHolder.likeNum.setText(itemData.likeNum);

            // The tag carries the comment so that mCommentLikeListener knows which item to toggle.
            // Because the tag is reset on every bind, recycled rows point at their current item.
            viewHolder.likeNum.setTag(itemData);
            viewHolder.likeNum.setOnClickListener(mCommentLikeListener);

            // A comment is shown as a reply only when replyUserId is non-null and replyPetName is
            // non-blank. For example, replyPetName "abc" with content "ok" displays "@abc: ok".
            if (itemData.replyUserId != null && itemData.replyPetName != null
                    &&!"".equals(itemData.replyPetName.trim())){
                viewHolder.content.setText("@" + itemData.replyPetName + ": " + itemData.content);
            }else{
                viewHolder.content.setText(itemData.content);
            }

            viewHolder.publish.setText(itemData.publish);
            viewHolder.replyBtn.setOnClickListener(mRelyClickListener);
            // The reply button's tag is a map holding the row position under "index" and the
            // comment under "item". The listener scrolls to that position and replies to that
            // comment.
            final Map<String, Object> clickData = new HashMap<String, Object>();
            clickData.put("index", i);
            clickData.put("item", itemData);
            viewHolder.replyBtn.setTag(clickData);

            // The delete button appears only on rows whose comment userId matches the stored
            // USER_ID, and other users' rows hide it. With no stored id, checkLogonIn runs on
            // every bind and the button is left as it was.
            String sharePreCurrUserId = SharePreferenceUtil.getInstance().getString("USER_ID");
            if (sharePreCurrUserId == null || "".equals(sharePreCurrUserId.trim())){
                checkLogonIn();
            }
            else if (sharePreCurrUserId.equals(itemData.userId)){
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                viewHolder.deleteBtn.setTag(itemData);
                viewHolder.deleteBtn.setOnClickListener(mDeleteCommentListener);
            } else {
                viewHolder.deleteBtn.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void nextPage(CommentItemInfo offset) {

        }

        /**
         * Records which comment to delete before sending the request. Because the field stays set
         * until success, loadPageData can send the delete again.
         */
        private View.OnClickListener mDeleteCommentListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentDeleteCommentItemInfo = (CommentItemInfo)view.getTag();
                deleteComment();
            }
        };

        /**
         * Records the comment to toggle before calling doCommentLike. It stays set until a
         * successful response that carries data.
         */
        private View.OnClickListener mCommentLikeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommentLikeItemInfo = (CommentItemInfo)view.getTag();
                doCommentLike();
            }
        };

        /**
         * Prepares a reply. It focuses the input box and toggles the keyboard, then records the
         * target comment and scrolls the list to that row 500 ms later on mHandler. Finally it
         * sets the hint from the comment_reply string, filled in with the target's petName.
         */
        private View.OnClickListener mRelyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommentEditText.requestFocus();
                mCommentEditText.requestFocusFromTouch();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                final Map<String, Object> clickData = (Map<String, Object>)view.getTag();
                mCurrentCommentItemInfo = (CommentItemInfo)clickData.get("item");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommentList.smoothScrollToPosition((Integer)clickData.get("index"));
                    }
                }, 500);

                mCommentEditText.setHint(getResources().getString(
                            R.string.comment_reply, mCurrentCommentItemInfo.petName));
            }
        };
    }

    /**
     * Requests every comment of the current post, with commentType "post" and typeId set to the
     * postId. A 9000 errorCode fills the adapter, 9011 calls checkLogonIn, and any other code
     * shows errorMessage in a toast.
     */
    private void loadListData(){

        if (mPostItemInfo ==  null){
            return;
        }

        final String postBody = "{\"data\":{\"commentType\":\"post\",\"typeId\":\"" + mPostItemInfo.postId + "\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/commentOrReply",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    JSONObject data = null;
                    try{
                        // "data" is read as a string and parsed again, which works whether the
                        // server sends a nested object or a JSON string. If parsing fails, data
                        // stays null and the branch changes nothing.
                        data = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data != null){
                        JSONArray array = data.optJSONArray("commentList");
                        // A missing commentList is treated as an empty array, so the adapter ends
                        // up with an empty list rather than stale rows when mCurrPage is 0.
                        if (array == null) array = new JSONArray();

                        Gson gson = new Gson();
                        mResult = gson.fromJson(array.toString(), new TypeToken<List<CommentItemInfo>>(){}.getType());

                        if(mCurrPage == 0){
                            mAdapter.setInitData(mResult);
                        }else{
                            mAdapter.addData(mResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            // Every request in this file attaches the headers from RequestHelper.getHead.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            // JsonObjectRequest was given null as its JSON body, so overriding getBody is what
            // actually sends postBody, encoded as UTF-8.
            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Blank input, after trimming, only shows a prompt. Otherwise sendCommentRuninng blocks repeat
     * sends for 500 ms: a second tap 200 ms after the first is ignored, while one at 600 ms sends
     * again.
     */
    private View.OnClickListener mSubmitComment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (("").equals(mCommentEditText.getText().toString().trim())){

                Toast.makeText(CommentActivity.this,
                        getResources().getString(R.string.comment_prompt), Toast.LENGTH_SHORT).show();

            } else {

                if (!sendCommentRuninng){
                    sendCommentRuninng = true;
                    addComment();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCommentRuninng = false;
                        }
                    }, 500);
                }

            }
        }
    };

    private View.OnClickListener mCommentBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            mCommentEditText.requestFocus();
            mCommentEditText.requestFocusFromTouch();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * Takes the post from the tapped view's tag and hands it to doLike through
     * mCurrentListItemInfo.
     */
    private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCurrentListItemInfo = (PostItemInfo)view.getTag();
            doLike();
        }
    };

    /**
     * Shares the post through ShareSDKUtil. The title is the app name and the text is the post
     * content, and the title link, image link and page link all use the same postId-based link.
     */
    private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mPostItemInfo != null) {
                String shareUrl = "https://app.backend.example/index.html?postId=" + mPostItemInfo.postId;

                String appName = getString(R.string.app_name);
                String title = appName;
                String content = mPostItemInfo.content;

                String titleUrl = shareUrl;
                String imageUrl = shareUrl;
                ShareSDKUtil.onOneKeyShare(getApplicationContext(), title, titleUrl, content, imageUrl, shareUrl);
            }
        }
    };

    /**
     * Toggles the like on the post in mCurrentListItemInfo. The request asks for the opposite of
     * the current isLike, and the server's returned isRelated decides the new state and whether
     * the count rises or falls.
     */
    private void doLike(){

        if (mCurrentListItemInfo == null){
            return;
        }

        final PostItemInfo listItemInfo = mCurrentListItemInfo;

        //1点赞；0取消点赞
        final String isRelated = (listItemInfo.isLike.equalsIgnoreCase("1"))?"0":"1";

        final String postBody = "{\"data\":{\"classes\": \"post\", \"isRelated\": \""+isRelated+"\", \"id\": \""
                +listItemInfo.postId+"\", \"type\": \"like\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/Related",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    JSONObject data = null;
                    try{
                        data = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data != null){
                        String isRelated = data.optString("isRelated");
                        listItemInfo.isLike = isRelated;
                        // The count is adjusted locally instead of being fetched again. For
                        // example, likeNum "4" with a returned isRelated of "1" becomes "5", and a
                        // returned "0" would make it "3".
                        int currLikeNum = (isRelated.equalsIgnoreCase("1"))?(Integer.parseInt(listItemInfo.likeNum) + 1):
                                (Integer.parseInt(listItemInfo.likeNum) - 1);
                        listItemInfo.likeNum = String.valueOf(currLikeNum);
                        // updateUI reads mCurrentListItemInfo and returns early when it is null,
                        // so the field must be cleared only after the redraw.
                        updateUI();
                        sendRefreshBroadcast();
                        mCurrentListItemInfo = null;
                    }
                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Redraws the header's like icon and count from mCurrentListItemInfo using the same rules as
     * loadPostInfo. It does nothing when no like is pending.
     */
    private void updateUI(){
        if (mCurrentListItemInfo == null){
            return;
        }

        TextView likeNum = (TextView)holder.likeNum.getChildAt(0);
        if(Integer.parseInt(mCurrentListItemInfo.isLike) == 1){
            Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeNum.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeNum.setCompoundDrawables(drawable, null, null, null);
        }
        if (Integer.parseInt(mCurrentListItemInfo.likeNum) > 0){
            likeNum.setText(mCurrentListItemInfo.likeNum);
        } else {
            likeNum.setText(getResources().getString(R.string.home_give));
        }
    }

    /**
     * Re-issues the first pending action in priority order: post like, then comment like, then
     * comment delete. When none is pending, it reloads the comment list.
     */
    @Override
    protected void loadPageData() {
        super.loadPageData();

        if (mCurrentListItemInfo != null){
            doLike();
        }
        else if (mCommentLikeItemInfo != null){
            doCommentLike();
        }
        else if (mCurrentDeleteCommentItemInfo != null){
            deleteComment();
        }
        else {
            loadListData();
        }
    }

    /**
     * Same toggle as doLike, but for a comment, identified by its commentId and sent with classes
     * "comment". On success, the adapter is refreshed so that the row shows the new icon and
     * count.
     */
    private void doCommentLike(){
        if (mCommentLikeItemInfo == null) {
            return;
        }

        final CommentItemInfo info = mCommentLikeItemInfo;
        //1点赞；0取消点赞
        final String isRelated = (info.isLike.equalsIgnoreCase("1"))?"0":"1";

        final String postBody = "{\"data\":{\"classes\": \"comment\", \"isRelated\": \""+ isRelated +"\", \"id\": \""
                + info.commentId + "\", \"type\": \"like\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/Related",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    JSONObject data = null;
                    try{
                        data = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data != null){
                        String isRelated = data.optString("isRelated");
                        info.isLike = isRelated;
                        int currLikeNum = (isRelated.equalsIgnoreCase("1"))?(Integer.parseInt(info.likeNum) + 1):
                                (Integer.parseInt(info.likeNum) - 1);
                        info.likeNum = String.valueOf(currLikeNum);
                        mAdapter.notifyDataSetChanged();
                        mCommentLikeItemInfo = null;
                    }
                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Guard for mSubmitComment. It is set before a send and cleared by a delayed task 500 ms
     * later, whether or not the request has finished.
     */
    private boolean sendCommentRuninng = false;

    /**
     *提交评论（回复评论时带上被回复用户的replyUserId）
     */
    private void addComment(){

        if (mPostItemInfo ==  null){
            return;
        }

        CommentItemInfo infoTmp = mCurrentCommentItemInfo;
        // Line breaks and tabs are removed after trimming, so "a\nb" is sent as "ab".
        String content = mCommentEditText.getText().toString().trim().replaceAll("\r|\n|\t", "");
        String replyUserId = null;
        // replyUserId is set only when a reply target exists and its userId is non-blank.
        // Otherwise the body omits the replyUserId key and the comment is attached to the post.
        if (infoTmp != null && infoTmp.userId != null && !"".equals(infoTmp.userId.trim())){
            replyUserId = infoTmp.userId;
        }
        final String postBody;
        if (replyUserId == null){
            // JSONObject.quote escapes quotes and backslashes in the user's text and wraps it in
            // quotes, so input such as say "hi" still yields valid JSON.
            postBody = "{ \"data\": { \"commentType\":\"post\",\"typeId\":\"" + mPostItemInfo.postId
                    + "\",\"content\":" + JSONObject.quote(content) + "}}";
        } else{
            postBody = "{ \"data\":{ \"commentType\":\"post\",\"typeId\":\"" + mPostItemInfo.postId
                    + "\",\"content\":" + JSONObject.quote(content)
                    + ", \"replyUserId\": \"" + replyUserId + "\" }}";
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/commentOrReplyPublish",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){

                    // 提交成功之后，重新刷新加载评论列表
                    loadListData();
                    // After a successful post, the list is reloaded, the keyboard hidden, the
                    // input cleared and unfocused, and the reply target dropped. The post's
                    // commentNum is then increased by one, for example from "7" to "8", and shown
                    // in the header.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mCommentEditText.setText("");
                    // 清除焦点
                    mCommentEditText.clearFocus();
                    mCurrentCommentItemInfo = null;
                    mPostItemInfo.commentNum = String.valueOf(Integer.parseInt(mPostItemInfo.commentNum) + 1);
                    TextView commentCount = (TextView)holder.commentNum.getChildAt(0);
                    commentCount.setText(mPostItemInfo.commentNum);

                    // 发送刷新更新数据
                    sendRefreshBroadcast();

                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dims the window to alpha 0.4 and hides the keyboard when a focused view has a window
        // token. It then shows the popup at the bottom center of the decor view, and the dismiss
        // listener undoes the dimming.
        if (item.getItemId() == R.id.setting_icon){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null ) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the collect state of the post. It returns without a request when isCollect is null,
     * because the toggle needs a current value to invert.
     */
    private void collectPost(final TextView view){

        if (mPostItemInfo == null || mPostItemInfo.isCollect == null){
            return;
        }

        //1收藏；0取消收藏
        final String isRelated = mPostItemInfo.isCollect.equalsIgnoreCase("1") ? "0" : "1";

        final String postBody = "{\"data\":{\"classes\": \"post\", \"isRelated\": \""+isRelated+"\", \"id\": \""
                + mPostItemInfo.postId + "\", \"type\": \"collect\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/Related",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    JSONObject data = null;
                    try{
                        data = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data != null){
                        sendRefreshBroadcast();
                        // The stored state comes from the server's isRelated. A value of "1"
                        // switches the button to cancel-collect and shows the collect-success
                        // toast, and any other value does the reverse.
                        mPostItemInfo.isCollect = data.optString("isRelated");
                        if (mPostItemInfo.isCollect.equals("1")){
                            view.setText(getResources().getString(R.string.detail_cancel_collect));
                            Toast.makeText(CommentActivity.this,
                                    getResources().getString(R.string.detail_collect_success), Toast.LENGTH_SHORT).show();
                        }else{
                            view.setText(getResources().getString(R.string.detail_collect));
                            Toast.makeText(CommentActivity.this,
                                    getResources().getString(R.string.detail_cancel_collect_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Reports the post by postId. The success toast depends on the nested errorCode inside data,
     * separate from the top-level 9000 check.
     */
    private void postReport(){
        if (mPostItemInfo == null){
            return;
        }

        final String postBody = "{\"data\":{ \"postId\": \"" + mPostItemInfo.postId + "\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/postAccuse",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){
                    JSONObject data = null;
                    try{
                        data = new JSONObject(response.optString("data"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if (data != null){
                        String returnErrorCode = data.optString("errorCode");
                        // Only the nested value "E1016" produces the report-success toast, and
                        // every other value shows the network message.
                        if (returnErrorCode.equals("E1016")){
                            Toast.makeText(CommentActivity.this,
                                    getResources().getString(R.string.detail_report_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentActivity.this,
                                    getResources().getString(R.string.network_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Deletes the post by postId. On success it passes the post to the sendRefreshBroadcast
     * overload and closes the activity.
     */
    private void deletePost(){
        if (mPostItemInfo == null){
            return;
        }

        final String postBody = "{\"data\":{ \"postId\": \"" + mPostItemInfo.postId + "\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/postDelete",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){

                    Toast.makeText(CommentActivity.this,
                            getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

                    // 发送刷新更新数据
                    sendRefreshBroadcast(mPostItemInfo);

                    finish();

                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    /**
     * Deletes the comment held in mCurrentDeleteCommentItemInfo by its commentId.
     */
    private void deleteComment(){

        if (mCurrentDeleteCommentItemInfo == null){
            return;
        }

        final String postBody = "{\"data\":{ \"commentId\": \"" + mCurrentDeleteCommentItemInfo.commentId + "\"}}";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.POST,"https://app.backend.example/app/commentDelete",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int errorCode = response.optInt("errorCode");
                if (errorCode == 9000){

                    Toast.makeText(CommentActivity.this,
                            getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();

                    // 刷新评论列表
                    if (mAdapter.getList().contains(mCurrentDeleteCommentItemInfo)){
                        mAdapter.getList().remove(mCurrentDeleteCommentItemInfo);
                        mCurrentDeleteCommentItemInfo = null;
                    }
                    mAdapter.notifyDataSetChanged();

                    // The header count drops by one locally, for example from "8" to "7",
                    // mirroring the increase in addComment.
                    mPostItemInfo.commentNum = String.valueOf(Integer.parseInt(mPostItemInfo.commentNum) - 1);
                    TextView commentCount = (TextView)holder.commentNum.getChildAt(0);
                    commentCount.setText(mPostItemInfo.commentNum);

                    // 发送刷新更新数据
                    sendRefreshBroadcast();

                } else if (errorCode == 9011){
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(CommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    return postBody.toString().getBytes("UTF-8");
                }catch (Exception e){
                    return null;
                }
            }
        };
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The "EDIT" extra is read again on each resume. When it is true, focus is requested on
        // the comment box, but no keyboard call is made here.
        Bundle data = getIntent().getExtras();
        mIsEdit = data.getBoolean("EDIT", false);
        if (mIsEdit){
            if (mCommentEditText != null) {
                mCommentEditText.requestFocus();
                mCommentEditText.requestFocusFromTouch();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
