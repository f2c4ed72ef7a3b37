/*
 * Lists the notifications of one message category, chosen by the title of the MessageItemInfo
 * passed in the launching intent. The title decides three things in step: getUrl picks the
 * endpoint, loadMessage picks which JSON array to read, and ListViewCallback.getView picks how
 * each row's text is built, so a new category has to be added in all three places. loadMessage
 * sends one POST through the application's Volley queue and hands the parsed CommentInfo list to a
 * NextPageAdapter. Tapping a row opens CommentActivity for that row's post, and
 * GlideRoundTransform rounds the avatar corners.
 */
package com.renrera.wulongwushi.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.CommentInfo;
import com.renrera.wulongwushi.entity.MessageItemInfo;
import com.renrera.wulongwushi.entity.home.PictureItem;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
    public static final String TAG = "MessageListActivity";
    /**
     * Set from the "message" intent extra; getUrl, loadMessage and getView all read its title, so
     * the activity must be started with that extra present.
     */
    private MessageItemInfo messageItemInfo = null;

    private TextView mTitleView;

    private ListView mListView;
    private View mEmptyView;

    private NextPageAdapter<CommentInfo> mAdapter;
    /**
     * Passed to NextPageAdapter as its total page count.
     */
    private final int mTotalPage = 500000;
    /**
     * Never changed in this class, so it stays 0 and each successful load goes through
     * setInitData, replacing the rows.
     */
    private int mCurrPage = 0;
    /**
     * Starts as an empty list in initListView and is replaced by a fresh Gson-parsed list on each
     * successful response.
     */
    public List<CommentInfo> mResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_message_list);

        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            messageItemInfo = (MessageItemInfo) intent.getSerializableExtra("message");
            mTitleView.setText(messageItemInfo.title);
        }

        mListView = (ListView) findViewById(R.id.list);
        mEmptyView = findViewById(R.id.empty_view);
        // The list shows empty_view whenever the adapter reports no items, which covers the first
        // load and any load that parsed nothing.
        mListView.setEmptyView(mEmptyView);

        // The adapter must exist before loadMessage, because the response listener calls mAdapter
        // directly.
        initListView();
        loadMessage();
    }

    // The message type is derived from the title of the selected message item.
    private String getUrl() {
        String url = null;
        String title = messageItemInfo.title;

        if (TextUtils.isEmpty(title)) {
            return url;
        }

        if (title.contains("点赞")) {
            url = "https://app.backend.example/app/messageLike";
        } else if (title.contains("评论")) {
            url = "https://app.backend.example/app/messageComm";
        } else if (title.contains("被@") || title.contains("公告")) {
            url = "https://app.backend.example/app/messageReply";
        }

        return url;
    }

    private void loadMessage() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("errorCode");
                // Only errorCode 9000 is parsed as data; 9011 calls checkLogonIn, and any other
                // code is shown to the user as the response's errorMessage.
                if (code == 9000) {
                    try {
                        // optString returns an object value as its JSON text, so "data" is parsed
                        // here whether the server sends it as an object or as a JSON-encoded
                        // string.
                        JSONObject data = new JSONObject(response.optString("data"));
                        JSONArray jsonArray = null;

                        String title = messageItemInfo.title;
                        if (!TextUtils.isEmpty(title)) {
                            // "点赞" and "评论" both read commList, while "被@" and "公告" both read
                            // replyList. If no keyword matches, jsonArray stays null, the toString
                            // call below throws, the catch logs it, and the list is left
                            // unchanged.
                            if (title.contains("点赞") || title.contains("评论")) {
                                jsonArray = data.optJSONArray("commList");
                            } else if (title.contains("被@")) {
                                jsonArray = data.optJSONArray("replyList");
                            } else if (title.contains("公告")) {
                                jsonArray = data.optJSONArray("replyList");
                            }
                        }

                        TypeToken<List<CommentInfo>> typeToken = new TypeToken<List<CommentInfo>>() {};
                        mResult = new Gson().fromJson(jsonArray.toString(), typeToken.getType());

                        // An empty result leaves the adapter untouched rather than clearing it.
                        if (mResult.size() > 0) {
                            if (mCurrPage == 0) {
                                mAdapter.setInitData(mResult);
                            } else {
                                mAdapter.addData(mResult);
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 9011) {
                    checkLogonIn();
                } else {
                    String errorMessage = response.optString("errorMessage");
                    Toast.makeText(MessageListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        };

        // The request object is null, and getBody below supplies the payload instead; the headers
        // come from RequestHelper.getHead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getUrl(), null, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                // Always the same payload with an empty data object, encoded as UTF-8. If encoding
                // fails, the body is null.
                String body = "{\"data\":{}}";

                byte[] data = null;

                try {
                    data = body.getBytes("UTF-8");
                } catch (Exception e) {

                }

                return data;
            }
        };

        // Volley's default delivery runs both listeners on the main thread, so they can touch the
        // adapter and show toasts directly.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private void initListView() {
        mResult = new ArrayList<CommentInfo>();
        // Rows use reply_item, and listview_loading is given to the adapter as its loading row
        // layout. Items are built by ListViewCallback.
        mAdapter = new NextPageAdapter<CommentInfo>(this, new ListViewCallback(), mTotalPage,
                R.layout.reply_item, R.layout.listview_loading);
        mAdapter.setInitData(mResult);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view , int position, long id) {
            // The clicked item is cast to CommentInfo, and only its post is forwarded, as a
            // Parcelable under "POST", to CommentActivity.
            CommentInfo info = (CommentInfo) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", info.post);

            Intent intent = new Intent(MessageListActivity.this, CommentActivity.class);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    };

    /**
     * Fills one reply_item row per CommentInfo for NextPageAdapter; the row text depends on the
     * activity's message title, as in getUrl.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<CommentInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent, CommentInfo info) {
            // convertView is used without a null check, so the adapter must pass an already
            // inflated row. The holder is created once and cached in the view's tag to avoid
            // repeated findViewById calls.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
                holder.petName = (TextView) convertView.findViewById(R.id.petName);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.post_content = (TextView)convertView.findViewById(R.id.post_content);
                convertView.setTag(holder);
            }

            // Only URLs starting with "http" are loaded; any other value sets the placeholder
            // explicitly, so a recycled row does not keep the previous avatar.
            if (info.icon != null && info.icon.startsWith("http")) {
                GlideUtils.with(MessageListActivity.this)
                        .load(info.icon)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.head_portrait_slected)
                        .error(R.mipmap.head_portrait_slected)
                        .transform(new GlideRoundTransform(MessageListActivity.this, 7))
                        .into(holder.icon);
            } else {
                holder.icon.setImageResource(R.mipmap.head_portrait_slected);
            }

            if (info != null && info.post != null) {
                List<PictureItem> pictureList = info.post.pictureList;
                if (pictureList != null && !pictureList.isEmpty()) {
                    // Only the first picture of the post is shown in icon2.
                    PictureItem pictureItem = pictureList.get(0);
                    if (pictureItem != null) {
                        String url = pictureItem.picPath;
                        if (url != null && url.startsWith("http")) {
                            GlideUtils.with(MessageListActivity.this)
                                    .load(url)
                                    .skipMemoryCache(false)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .thumbnail(0.1f)
                                    .placeholder(R.mipmap.head_portrait_slected)
                                    .error(R.mipmap.head_portrait_slected)
                                    .into(holder.icon2);
                        }
                    }
                }
            }

            holder.petName.setText(info.petName);
            holder.date.setText(info.date);


            String title = messageItemInfo.title;
            if (!TextUtils.isEmpty(title)) {
                // "点赞" rows show a fixed string, "评论" rows format the comment into comm_you, and
                // "被@" or "公告" rows show "@name: content" with the name prefix coloured.
                if (title.contains("点赞")) {
                    holder.content.setText(getString(R.string.zan_you));
                } else if (title.contains("评论")) {
                    holder.content.setText(getString(R.string.comm_you, info.content));
                } else if (title.contains("被@") || title.contains("公告")) {
                    String at = "@" + info.petName + ": ";
                    String ct = "@" + info.petName + ": " + info.content;

                    // Highlight the "@name: " prefix.
                    SpannableString style = new SpannableString(ct);
                    int color = Color.parseColor("#87CEEB");
                    ForegroundColorSpan span = new ForegroundColorSpan(color);
                    // The span covers exactly the prefix. For petName "Amy", at is "@Amy: ", 6
                    // characters, so characters 0 to 5 are coloured and the content after them is
                    // not.
                    style.setSpan(span, 0, at.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    holder.content.setText(style);
                }
            }

            // Passing null when the comment has no post clears any text left in a recycled row.
            holder.post_content.setText(info.post != null ? info.post.content : null);

            return convertView;
        }

        @Override
        public void nextPage(final CommentInfo info) {
        }

        class ViewHolder {
            public ImageView icon;
            public ImageView icon2;
            public TextView petName;
            public TextView date;
            public TextView content;
            public TextView post_content;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Draws the loaded bitmap with rounded corners of a radius fixed in pixels when the transform
     * is built.
     */
    public class GlideRoundTransform extends BitmapTransformation {

        private float radius = 0f;

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super();
            // Converts dp to pixels with the system display density. For example, 7 dp at density
            // 3.0 gives a 21 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so the result always has the source's size.
            return roundCrop(pool, toTransform);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Tries to reuse a pooled ARGB_8888 bitmap of the source's size and only allocates a
            // new one if the pool returns null.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the source's own pixels, and because the rectangle matches the
            // source exactly, CLAMP never stretches the edges. Only the corners outside the
            // rounded rectangle stay undrawn.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }
    }
}
