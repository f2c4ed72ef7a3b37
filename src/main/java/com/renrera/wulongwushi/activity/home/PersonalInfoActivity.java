/*
 * Shows another user's profile: a header with avatar, VIP and user-type icons, a signature, a
 * two-tab pager, and a follow or unfollow button in the toolbar. onCreate reads a PostItemInfo
 * from the intent extras and builds the pager for its userId. Each onResume requests the user's
 * details, and updateUserInfo fills the header, the button and the tab counts from the reply. The
 * right button calls doUserFocus, which asks for the opposite of the current isFocus and sets the
 * button text from what the server returns. Both requests are Volley JsonObjectRequests with
 * headers from RequestHelper and a JSON body built by hand.
 */
package com.renrera.wulongwushi.activity.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.PersonalPagerData;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.entity.home.UserDetail;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "PersonalInfoActivity";

    /**
     * Used as the ViewPager's offscreen page limit, which with two tabs keeps both pages alive.
     */
    private final int NUM_HOME_PAGES = 2;

    private TextView mTitleView;
    private TextView mRightBtn;
    private TextView mDescriptionTV;

    private CircleImageView mUserIcon;
    private ImageView mVIPIcon;
    private ImageView mUserTypeIcon;

    private ViewPager mViewPage;
    private PagerSlidingTabStrip strip;
    private PersonalPagerData mPersonalPagerData;

    /**
     * mPostItemInfo comes from the intent extras and supplies the userId for the pager and the
     * detail request. mUserDetail stays null until the first successful detail load.
     */
    private PostItemInfo mPostItemInfo = null;
    private UserDetail mUserDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_persona_info);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleView = (TextView)mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mRightBtn = (TextView)mToolBar.findViewById(R.id.right_btn);
        // The right button starts visible; updateUserInfo later hides it when the profile is the
        // logged-in user's own.
        mRightBtn.setVisibility(View.VISIBLE);

        mViewPage = (ViewPager)findViewById(R.id.view_page);
        strip = (PagerSlidingTabStrip) findViewById(R.id.strip);
        mUserIcon = (CircleImageView)findViewById(R.id.user_icon);
        mVIPIcon = (ImageView)findViewById(R.id.vip_icon);
        mUserTypeIcon = (ImageView)findViewById(R.id.user_type);
        mDescriptionTV = (TextView)findViewById(R.id.description_tv);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mPostItemInfo = bundle.getParcelable("POST_ITEM_INFO");
            if (null != mPostItemInfo) {
                mTitleView.setText(mPostItemInfo.petName);
            }
        }

        // The pager's pages are created for the profile owner's userId, so both tabs show that
        // user's content.
        mPersonalPagerData = new PersonalPagerData(getSupportFragmentManager(),this,mPostItemInfo.userId);

        mViewPage.setAdapter(mPersonalPagerData);
        strip.setViewPager(mViewPage);
        mViewPage.setOffscreenPageLimit(NUM_HOME_PAGES);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded on every resume, so coming back to this screen refreshes the
        // counts and follow state.
        loadUserDetail();
    }

    private void loadUserDetail(){
        // The userId is written inside quotes, so the server receives it as a JSON string.
        final String requestBody = "{\"data\":{\"userId\":\""+mPostItemInfo.userId+"\"}}";

        // The JSON request argument is null, and the body is supplied by the getBody override
        // below.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,"https://api.example/app/userDetail",
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errorCode = jsonObject.optInt("errorCode");
                // Only errorCode 9000 takes the success path. Any other code shows the server's
                // errorMessage as a toast.
                if (errorCode == 9000) {
                    String dataStr = jsonObject.optString("data");
                    if (null != dataStr) {
                        Gson gson = new Gson();
                        mUserDetail = gson.fromJson(dataStr,UserDetail.class);
                        if (null != mUserDetail) {
                            updateUserInfo();
                        }
                    }
                } else {
                    String error = jsonObject.optString("errorMessage");
                    Toast.makeText(PersonalInfoActivity.this,error,Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The Volley error message is shown with TAG in front of it.
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = RequestHelper.getHead();
                return params;
            }

            /**
             * Returns the raw POST or PUT body to be sent.
             */
            @Override
            public byte[] getBody() {
                try {
                    // The body is sent as UTF-8 bytes; if encoding throws, null is returned
                    // instead.
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    private void updateUserInfo() {
        // The logged-in user's USER_ID decides the button: it is hidden on one's own profile and
        // shown otherwise. A blank stored id calls checkLogonIn and leaves the button's visibility
        // and listener as they were.
        String userId = SharePreferenceUtil.getInstance().getString("USER_ID");
        if (null != userId && !"".equals(userId.trim())) {
            if (userId.equals(mUserDetail.userId)) {
                mRightBtn.setVisibility(View.GONE);
            } else {
                mRightBtn.setVisibility(View.VISIBLE);
                // isFocus 1 means already followed, so the button offers unfollow; any other value
                // offers follow.
                if (mUserDetail.isFocus == 1) {
                    mRightBtn.setText(getResources().getString(R.string.home_unfocus));
                } else {
                    mRightBtn.setText(getResources().getString(R.string.home_focus));
                }
                mRightBtn.setOnClickListener(this);
            }
        } else {
            checkLogonIn();
        }

        if (null != mUserDetail.icon) {
            // Only icon strings starting with "http" are loaded; any other value keeps the current
            // image. thumbnail(0.1f) first shows a tenth-size version while the full image loads.
            if (mUserDetail.icon.startsWith("http")) {
                GlideUtils.with(WuLongWuShiApplication.getApplication())
                        .load(mUserDetail.icon)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.sign_in_head_portrait_selected)
                        .error(R.mipmap.sign_in_head_portrait_selected)
                        .into((drawable, bitmap)
                                -> mUserIcon.setImageDrawable(drawable));
            }
        }

        // isVip 0 hides the VIP badge; any other value shows it.
        if (0 == mUserDetail.isVip) {
            mVIPIcon.setVisibility(View.GONE);
        } else {
            mVIPIcon.setVisibility(View.VISIBLE);
        }

        if (null != mUserDetail.userType && !"".equals(mUserDetail.userType.trim())) {
            mUserTypeIcon.setVisibility(View.VISIBLE);
            // The parsed type picks the icon: 0 hides it, and 1, 2 and 3 choose the athlete, coach
            // and referee images. Any other number leaves the icon visible with whatever image it
            // already had.
            int type = Integer.parseInt(mUserDetail.userType);
            switch (type){
                case 0:
                    mUserTypeIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    mUserTypeIcon.setImageResource(R.mipmap.athletes_normal_personal);
                    break;
                case 2:
                    mUserTypeIcon.setImageResource(R.mipmap.coach_normal_personal);
                    break;
                case 3:
                    mUserTypeIcon.setImageResource(R.mipmap.referee_normal_personal);
                    break;
            }
        } else {
            mUserTypeIcon.setVisibility(View.GONE);
        }

        // A null or blank signature falls back to the logon_info text.
        if (mUserDetail.signature != null && !"".equals(mUserDetail.signature.trim())) {
            mDescriptionTV.setText(mUserDetail.signature);
        } else {
            mDescriptionTV.setText(getResources().getString(R.string.logon_info));
        }

        // The tab titles carry the post and circle counts. The strip does not watch the adapter, so
        // it is told as well to show the new titles.
        mPersonalPagerData.updateTitleNum(mUserDetail.postNum,mUserDetail.circleNum);
        mPersonalPagerData.notifyDataSetChanged();
        strip.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only right_btn registers this activity as its click listener, so other clicks fall
        // through unhandled.
        if (view.getId() == R.id.right_btn) {
            doUserFocus();
        }
    }

    private void doUserFocus() {
        // Before the first detail load there is no follow state, so the click does nothing.
        if (null == mUserDetail) return;

        // The request asks for the opposite of the current state. For example, isFocus 1 sends "0"
        // to unfollow, and 0 sends "1" to follow.
        String focusStr = "1";
        if (mUserDetail.isFocus == 1) {
            focusStr = "0";
        }
        final String requestBody = "{\"data\":" +
                "{\"classes\": \"user\", \"isRelated\": \"" + focusStr + "\"" +
                ", \"id\": \""+mUserDetail.userId+"\", \"type\": \"focus\"}}";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,"https://api.example/app/Related",
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int errorCode = jsonObject.optInt("errorCode");
                if (errorCode == 9000) {
                    // data arrives as a string and is parsed separately. If parsing fails, dataObj
                    // stays null and neither the state nor the button changes.
                    JSONObject dataObj = null;
                    try {
                        String dataStr = jsonObject.optString("data");
                        dataObj = new JSONObject(dataStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != dataObj) {
                        // The new state comes from the server's isRelated, not from what was
                        // requested. A missing isRelated reads as 0 through optInt and shows the
                        // follow text.
                        mUserDetail.isFocus = dataObj.optInt("isRelated");
                        if (0 == mUserDetail.isFocus) {
                            mRightBtn.setText(getResources().getString(R.string.home_focus));
                            Toast.makeText(PersonalInfoActivity.this,
                                    getResources().getString(R.string.unfocus_success),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mRightBtn.setText(getResources().getString(R.string.home_unfocus));
                            Toast.makeText(PersonalInfoActivity.this,
                                    getResources().getString(R.string.focus_success),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (errorCode == 9011) {
                    checkLogonIn();
                } else {
                    String error = jsonObject.optString("errorMessage");
                    Toast.makeText(PersonalInfoActivity.this,error,Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.getInstance().showMessage(TAG + volleyError.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = RequestHelper.getHead();
                return params;
            }

            /**
             * Returns the raw POST or PUT body to be sent.
             */
            @Override
            public byte[] getBody() {
                try {
                    return requestBody.toString().getBytes("UTF-8");
                } catch (Exception uee) {
                    return null;
                }
            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
