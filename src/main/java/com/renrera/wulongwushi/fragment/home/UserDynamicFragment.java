/*
 * Shows a user's posts as a paged list with pictures and like, comment and share controls.
 * onCreateView builds an empty NextPageAdapter, and onActivityCreated reads USER_ID from the
 * arguments and loads the first page. ListViewCallback.nextPage loads later pages, using the
 * postId of the item it is given as the requestId cursor. doLike toggles a like on the server,
 * updates the clicked PostItemInfo in place and redraws. mCurrentListItemInfo holds a like that
 * has not yet succeeded, and loadPageData resends that like before it falls back to reloading the
 * list.
 */
package com.renrera.wulongwushi.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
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

public class UserDynamicFragment extends BaseFragment {
    public final String TAG = "UserDynamicFragment";
    private ListView mListView;
    private View mEmptyView;
    private NextPageAdapter<PostItemInfo> mAdapter;

    /**
     * Passed as the third argument to NextPageAdapter; this class does not read it otherwise.
     */
    private final int mTotalPage = 10;
    /**
     * Paging cursor. "0" asks for the first page and makes the reply replace the adapter data. Any
     * other value is a postId set by nextPage and makes the reply append.
     */
    private String mRequestId = String.valueOf(0);
    /**
     * initView seeds this with an empty list, and each successful list reply replaces the
     * reference.
     */
    public List<PostItemInfo> mResult = null;
    /**
     * Stays null until onActivityCreated finds a USER_ID argument; while it is null, loadListData
     * sends nothing.
     */
    private String mUserId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_competition_latest, container, false);

        mListView = (ListView) rootView.findViewById(R.id.competition_list);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);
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

        // With userId "42" and cursor "0", the body is {"data":{"userId":"42"}, "requestId": "0"
        // }. The cursor sits beside data, not inside it.
        String postData = "{\"data\":{\"userId\":\"" + mUserId + "\"}, \"requestId\": \"" + mRequestId + "\" }";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/app/userDynamic", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject r) {
                int result = r.optInt("errorCode");
                if (result == 9000) { //成功
                    JSONObject jsonObject = null;
                    try {
                        // If data is missing or not valid JSON, jsonObject stays null and the
                        // reply changes nothing.
                        jsonObject = new JSONObject(r.optString("data"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (jsonObject != null) {
                        JSONArray array = jsonObject.optJSONArray("postList");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<PostItemInfo>>() {
                        }.getType();
                        // Unlike the circle list, an empty postList still reaches the adapter
                        // through setInitData or addData.
                        mResult = gson.fromJson(array.toString(), listType);

                        // mRequestId is read when the reply arrives, so the choice follows
                        // whatever cursor is current at that moment.
                        if (mRequestId.equals("0")) {
                            mAdapter.setInitData(mResult);
                        } else {
                            mAdapter.addData(mResult);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (result == 9011) { //token失效
                    // Token expiry leaves the list unchanged and hands control to BaseFragment's
                    // checkLogonIn.
                    checkLogonIn();
                } else { //失败
                    String msg = r.optString("errorMessage");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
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
                    return postData.toString().getBytes("UTF-8");
                } catch (Exception ex) {
                }

                return null;
            }
        };

        // Queued on the application's shared Volley queue; the listeners above run when the reply
        // is delivered.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Post whose like toggle is pending. The like button sets it, and only a successful like reply
     * clears it. A token expiry, server failure or network error leaves it set for loadPageData to
     * resend.
     */
    private PostItemInfo mCurrentListItemInfo = null;

    private void doLike() {
        // Copied into a final local so the reply handler updates exactly this post, even if the
        // field is reassigned while the request is in flight.
        final PostItemInfo postItemInfo = mCurrentListItemInfo;

        if (postItemInfo == null) {
            return;
        }

        // Sends the opposite of the current state: isLike "1" (in any case) sends "0", and
        // anything else sends "1".
        String like = "1";

        if (postItemInfo.isLike.equalsIgnoreCase("1")) {
            like = "0";
        }

        // The post is addressed by postId, with classes post and type like; isRelated carries the
        // wanted state.
        String postData = "{\"data\":{\"classes\": \"post\", \"isRelated\": \"" + like + "\", \"id\": \"" + postItemInfo.postId + "\", \"type\": \"like\"}}";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.service.example/app/Related", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject r) {
                int result = r.optInt("errorCode");
                if (result == 9000) { //成功
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(r.optString("data"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (jsonObject != null) {
                        // The server's isRelated, not the value that was sent, becomes the new
                        // like state.
                        String isLike = jsonObject.optString("isRelated");

                        postItemInfo.isLike = isLike;

                        int num = 0;

                        // likeNum must be a decimal integer string. For example, likeNum "5" with
                        // isRelated "1" becomes "6", and with "0" it becomes "4".
                        if (isLike.equalsIgnoreCase("1")) {
                            num = Integer.parseInt(postItemInfo.likeNum) + 1;
                        } else {
                            num = Integer.parseInt(postItemInfo.likeNum) - 1;
                        }

                        postItemInfo.likeNum = String.valueOf(num);

                        // The redraw shows the new icon and count because getView reads both from
                        // this same PostItemInfo object.
                        mAdapter.notifyDataSetChanged();
                        mCurrentListItemInfo = null;
                    }
                } else if (result == 9011) { //token失效
                    checkLogonIn();
                } else { //失败
                    String msg = r.optString("errorMessage");
                    // Any other error code shows the server's errorMessage and leaves the pending
                    // like in place.
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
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
                    return postData.toString().getBytes("UTF-8");
                } catch (Exception ex) {
                }

                return null;
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void initView() {
        mResult = new ArrayList<>();
        // The row layout must contain every id looked up in getView; both layouts are handed to
        // NextPageAdapter.
        mAdapter = new NextPageAdapter<>(getContext(), new ListViewCallback(), mTotalPage, R.layout.user_dynamic_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void loadPageData() {
        super.loadPageData();

        // A pending like, for example one left after token expiry, is resent in place of a reload.
        // The list reloads only when no like is pending.
        if (mCurrentListItemInfo != null) {
            doLike();
        } else {
            loadListData();
        }
    }

    /**
     * Row renderer and paging hook for NextPageAdapter. The click listeners below are shared by
     * all rows and find their post through the clicked view's tag.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<PostItemInfo> {
        @Override
        public void nextPage(PostItemInfo item) {
            // The given item's postId becomes the cursor for the next request, whose reply is
            // appended. A null item sends nothing.
            if (item != null) {
                mRequestId = item.postId;
                loadListData();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, PostItemInfo postItem) {
            // convertView must be non-null, because its tag is read directly. The ViewHolder
            // stored there on the first bind is reused when the view is recycled.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.circle = (TextView) convertView.findViewById(R.id.circle_tv);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
                viewHolder.images = (LinearLayout)convertView.findViewById(R.id.images);
                viewHolder.shareBtn = (RelativeLayout)convertView.findViewById(R.id.share_btn);
                viewHolder.likeNum = (RelativeLayout)convertView.findViewById(R.id.like_num);
                viewHolder.commentNum = (RelativeLayout)convertView.findViewById(R.id.comment_num);

                convertView.setTag(viewHolder);
            }

            // Circle name, publish time and content are set on every bind, so recycled rows never
            // keep old text.
            viewHolder.circle.setText(postItem.circleName);
            viewHolder.timeView.setText(postItem.publish);
            viewHolder.detail.setText(postItem.content);

            // Rows are recycled, so each bind sets the picture strip to VISIBLE here or to GONE in
            // the else branch.
            if (postItem.pictureList != null && postItem.pictureList.size() != 0) {
                viewHolder.images.setVisibility(View.VISIBLE);
                ArrayList<String> thumbImages = new ArrayList<>();
                for (PictureItem pictureItem : postItem.pictureList) {
                    if (pictureItem.spicPath != null) {
                        thumbImages.add(pictureItem.spicPath);
                    } else {
                        thumbImages.add(pictureItem.picPath);
                    }
                }

                // The number of thumbnails is capped by the children of the images layout, and
                // each child must be an ImageView. With 3 children and 5 pictures, 3 show and the
                // preview still pages through all 5. With 1 picture, the other 2 become INVISIBLE
                // and keep their space.
                int childrenCount = viewHolder.images.getChildCount();
                int count = postItem.pictureList.size();

                for (int i = 0; i < childrenCount; i++) {
                    ImageView imageView = (ImageView) viewHolder.images.getChildAt(i);
                    if (i >= count) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        // The thumbnail loads the small spicPath, while the preview list built
                        // below holds the full picPath of every picture.
                        String spicPath = postItem.pictureList.get(i).spicPath;
                        GlideUtils.with(getContext()).load(spicPath)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .placeholder(R.mipmap.head_portrait_slected)
                                .error(R.mipmap.head_portrait_slected)
                                .into(imageView);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("index", i);
                        ArrayList<String> photos = new ArrayList<>();
                        for (PictureItem pictureItem : postItem.pictureList) {
                            photos.add(pictureItem.picPath);
                        }
                        map.put("photos", photos);

                        // Stored under the key R.id.images so that mImageListener can read the
                        // index and photo list back from the clicked view.
                        imageView.setTag(R.id.images, map);
                        imageView.setOnClickListener(mImageListener);
                    }
                }
            } else {
                viewHolder.images.setVisibility(View.GONE);
            }

            // The share, like and comment controls carry the row's post as their tag, which is how
            // the shared listeners know which post was clicked.
            viewHolder.shareBtn.setTag(postItem);
            viewHolder.shareBtn.setOnClickListener(mShareBtnListener);

            // The first child of each counter layout must be a TextView; both the icon and the
            // count are set on it.
            TextView likeTextView = (TextView)viewHolder.likeNum.getChildAt(0);

            // isLike must parse as an integer, and only 1 shows the selected icon.
            if (Integer.parseInt(postItem.isLike) == 1) {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_slected);
                // setCompoundDrawables draws only within the drawable's bounds, so the bounds are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeTextView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.give_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeTextView.setCompoundDrawables(drawable, null, null, null);
            }

            // A count of zero or less shows the label string instead of the number.
            if (Integer.parseInt(postItem.likeNum) > 0) {
                likeTextView.setText(postItem.likeNum);
            } else {
                likeTextView.setText(getResources().getString(R.string.home_give));
            }

            viewHolder.likeNum.setTag(postItem);
            viewHolder.likeNum.setOnClickListener(mLikeBtnListener);

            viewHolder.commentNum.setTag(postItem);
            viewHolder.commentNum.setOnClickListener(mCommentNumClickListener);

            TextView commentTextView = (TextView)viewHolder.commentNum.getChildAt(0);

            // commentNum must be a decimal integer string; zero or less shows the comment label.
            if (Integer.parseInt(postItem.commentNum) > 0) {
                commentTextView.setText(postItem.commentNum);
            } else {
                commentTextView.setText(getResources().getString(R.string.home_comment));
            }

            return convertView;
        }

        class ViewHolder {
            public TextView circle;
            public TextView timeView;
            public TextView detail;
            public LinearLayout images;
            public RelativeLayout shareBtn;
            public RelativeLayout likeNum;
            public RelativeLayout commentNum;
        }

        /**
         * Opening comments from the comment counter passes the post with EDIT true; a tap on the
         * row itself passes no EDIT flag.
         */
        private View.OnClickListener mCommentNumClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostItemInfo postItem = (PostItemInfo) view.getTag();

                Bundle bundle = new Bundle();

                bundle.putParcelable("POST", postItem);
                bundle.putBoolean("EDIT", true);

                Intent intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        private View.OnClickListener mImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = (HashMap<String, Object>) view.getTag(R.id.images);
                // The index is the tapped thumbnail's position, so the preview opens on that
                // picture, with the delete button hidden.
                int index = (int) map.get("index");
                ArrayList<String> photos = (ArrayList<String>)map.get("photos");
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(index)
                        .setShowDeleteButton(false)
                        .start(getActivity());
            }
        };

        private View.OnClickListener mLikeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostItemInfo item = (PostItemInfo) view.getTag();
                // The post is remembered before the request, so loadPageData can resend the like
                // if this attempt does not succeed.
                mCurrentListItemInfo = item;
                doLike();
            }
        };

        private View.OnClickListener mShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostItemInfo item = (PostItemInfo) view.getTag();
                // A control with no tagged post does nothing. Otherwise the link is built from
                // postId, the app name is the title, and the link fills three of the share
                // arguments, with the post content passed as the text.
                if (item != null) {
                    String url = "https://api.service.example/index.html?postId=" + item.postId;
                    ShareSDKUtil.onOneKeyShare(getContext(), getString(R.string.app_name), url, item.content, url, url);
                }
            }
        };
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at the tapped position has to be a PostItemInfo for this cast to
            // succeed.
            PostItemInfo item = (PostItemInfo) parent.getItemAtPosition(position);

            Bundle bundle = new Bundle();

            // Opens comments for the tapped post without the EDIT flag that the comment counter
            // adds.
            bundle.putParcelable("POST", item);

            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void updateToolBar() {
    }
}
