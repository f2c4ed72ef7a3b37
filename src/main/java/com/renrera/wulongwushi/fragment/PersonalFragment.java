/*
 * Shows the personal page: it inflates the layout, routes every clickable row to one click
 * listener and asks the server for the current profile. loadUserInfo posts a fixed request body,
 * and the response decides which of two panels is visible: the logged-in header, filled by
 * initUserView from the parsed UserInfo, or the logged-out prompt. mUserInfo is the state shared
 * between that response and onClick, which passes it to the profile screen and reads its VIP flag
 * to choose a VIP screen. The profile is requested again on every onResume and on loadPageData, so
 * changes made on screens opened from here show up on return.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.activity.me.GuanZhuQuanZiActivity;
import com.renrera.wulongwushi.activity.me.MyCollectionActivity;
import com.renrera.wulongwushi.activity.me.MyDynamicActivity;
import com.renrera.wulongwushi.activity.me.MyEntryActivity;
import com.renrera.wulongwushi.activity.me.MyRenzhengActivity;
import com.renrera.wulongwushi.activity.me.MyTextualActivity;
import com.renrera.wulongwushi.activity.me.MyVipActivity;
import com.renrera.wulongwushi.activity.me.MyVoteActivity;
import com.renrera.wulongwushi.activity.me.SettingsActivity;
import com.renrera.wulongwushi.activity.me.UserInfoActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.entity.UserInfo;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PersonalFragment";

    /**
     * Header views of the logged-in panel; only initUserView writes to them, and only when
     * mUserInfo is non-null.
     */
    private TextView account_name;
    private CircleImageView logon_icon;
    private ImageView iv_vip, iv_lable;
    private TextView qianming;

    private LinearLayout mMyDynamicLayout;
    private LinearLayout mMyCollectionLayout;
    private LinearLayout mConcernCircleLayout;
    private LinearLayout mMyTextualLayout;
    private LinearLayout mMyEntryLayout;
    private LinearLayout mMyVip, my_rezheng_layout;
    private LinearLayout mHelpCenter;
    private LinearLayout mMyVoteLayout;
    /**
     * Each outcome of loadUserInfo makes exactly one of mLogonInfo and mNoLogon visible: the first
     * only for errorCode 9000, the second for 9011, any other code and network errors.
     */
    private RelativeLayout mLogonInfo;
    private RelativeLayout mNoLogon;
    private LinearLayout mSettingBtn;

    /**
     * Last profile parsed from a 9000 response, null until one parses. A later parse failure
     * leaves the previous value in place, so the header can show older data while the logged-in
     * panel is visible.
     */
    private UserInfo mUserInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        mNoLogon = (RelativeLayout) rootView.findViewById(R.id.no_logon);
        mNoLogon.setOnClickListener(this);
        mSettingBtn = (LinearLayout) rootView.findViewById(R.id.setting_btn);
        mSettingBtn.setOnClickListener(this);
        mLogonInfo = rootView.findViewById(R.id.logon_info);
        mLogonInfo.setOnClickListener(this);
        // The privacy-policy row is not kept in a field; it only needs the click listener.
        rootView.findViewById(R.id.see_ysxy).setOnClickListener(this);

        mMyDynamicLayout = rootView.findViewById(R.id.my_dynamic_layout);
        mMyDynamicLayout.setOnClickListener(this);
        mMyCollectionLayout = rootView.findViewById(R.id.my_collection_layout);
        mMyCollectionLayout.setOnClickListener(this);
        mConcernCircleLayout = (LinearLayout) rootView.findViewById(R.id.concern_circle_layout);
        mConcernCircleLayout.setOnClickListener(this);
        mMyTextualLayout = (LinearLayout) rootView.findViewById(R.id.my_textual_layout);
        mMyTextualLayout.setOnClickListener(this);
        mMyEntryLayout = (LinearLayout) rootView.findViewById(R.id.my_entry_layout);
        mMyEntryLayout.setOnClickListener(this);
        mMyVip = rootView.findViewById(R.id.my_vip_layout);
        mMyVip.setOnClickListener(this);
        mHelpCenter = (LinearLayout) rootView.findViewById(R.id.help_center_layout);
        mHelpCenter.setOnClickListener(this);
        my_rezheng_layout = rootView.findViewById(R.id.my_rezheng_layout);
        my_rezheng_layout.setOnClickListener(this);
        mMyVoteLayout = rootView.findViewById(R.id.my_vote_layout);
        mMyVoteLayout.setOnClickListener(this);
        logon_icon = (CircleImageView) rootView.findViewById(R.id.logon_icon);

        account_name = (TextView) rootView.findViewById(R.id.account_name);
        iv_vip = (ImageView) rootView.findViewById(R.id.iv_vip);
        iv_lable = (ImageView) rootView.findViewById(R.id.iv_lable);
        qianming = (TextView) rootView.findViewById(R.id.qianming);
        // Starts the first profile request as soon as the views exist, so a panel is chosen even
        // before onResume sends its own request.
        loadUserInfo(null);
        return rootView;
    }

    private void initUserView() {
        // With no parsed profile the header keeps whatever it showed before; nothing is cleared.
        if (mUserInfo != null) {
            initLevelView(mUserInfo.getUserType());
            // Only the value 1 counts as VIP; 0 or any other value, e.g. 2, hides the badge.
            if (mUserInfo.getIsVip() == 1) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            account_name.setText(mUserInfo.getPetName());
            // A null, empty or whitespace-only signature such as "   " falls back to the
            // logon_info string resource.
            if (mUserInfo == null || mUserInfo.getSignature() == null || mUserInfo.getSignature().trim().equals("")) {
                qianming.setText(getResources().getString(R.string.logon_info));
            } else {
                qianming.setText(mUserInfo.getSignature());
            }
            // A null or empty icon URL skips the network load and sets the default head image
            // directly.
            if (!TextUtils.isEmpty(mUserInfo.getIcon())) {
                // The default head image serves both as placeholder while loading and as the error
                // image, thumbnail(0.1f) asks for a tenth-size preview first, and
                // DiskCacheStrategy.ALL caches both the original and the transformed image.
                GlideUtils.with(getContext())
                        .load(mUserInfo.getIcon())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .thumbnail(0.1f)
                        .placeholder(R.mipmap.sign_in_head_portrait_selected)
                        .error(R.mipmap.sign_in_head_portrait_selected)
                        .into((drawable, bitmap) -> logon_icon.setImageDrawable(drawable));

            } else {
                logon_icon.setImageResource(R.mipmap.sign_in_head_portrait_selected);
            }
        }
    }

    /**
     * Maps the user type to a role badge: 1 athlete, 2 coach, 3 referee; any other value, e.g. 0,
     * hides the badge. Visibility is set back to VISIBLE first so that a badge hidden earlier
     * reappears when the type later becomes valid.
     */
    private void initLevelView(int level) {//身份级别：1运动员 2教练 3裁判
        iv_lable.setVisibility(View.VISIBLE);
        if (level == 1) {
            iv_lable.setImageResource(R.mipmap.athletes_normal);
        } else if (level == 3) {
            iv_lable.setImageResource(R.mipmap.referee_normal);
        } else if (level == 2) {
            iv_lable.setImageResource(R.mipmap.coach_normal);
        } else {
            iv_lable.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the profile and shows either the logged-in or the logged-out panel. The handler, if
     * given, gets message 0 once per request, on success and on error alike, before the response
     * is handled, so a caller can stop a refresh indicator. Called from onCreateView, loadPageData
     * and every onResume, so several requests can be in flight and the last response wins. Those
     * still in flight when the page is destroyed are cancelled (BaseFragment.onDestroy).
     */
    private void loadUserInfo(final Handler handler) {
        // The JSON argument is null because the body comes from the getBody override below.
        JsonObjectRequest loadUserInforReq = new JsonObjectRequest(Request.Method.POST, "https://app.sports-club.example/app/userInformation",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        // optInt returns 0 when errorCode is missing or not numeric, which leads
                        // to the generic failure branch.
                        int errorCode = response.optInt("errorCode");
                        if (errorCode == 9000) {
                            //获取个人信息成功
                            try {
                                // If data is absent or not a JSON object, the constructor throws,
                                // the catch swallows it and mUserInfo stays unchanged, yet the
                                // logged-in panel below is still shown.
                                JSONObject jsonObject = new JSONObject(response.optString("data"));

                                mUserInfo = new Gson().fromJson(jsonObject.toString(), new TypeToken<UserInfo>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mLogonInfo.setVisibility(View.VISIBLE);
                            mNoLogon.setVisibility(View.GONE);
                            initUserView();
                        } else if (errorCode == 9011) {
                            // 9011 switches to the logged-out panel without a toast and then runs
                            // the inherited checkLogonIn.
                            mLogonInfo.setVisibility(View.GONE);
                            mNoLogon.setVisibility(View.VISIBLE);
                            checkLogonIn();
                        } else {
                            mLogonInfo.setVisibility(View.GONE);
                            mNoLogon.setVisibility(View.VISIBLE);
                            // Any other code, e.g. 0 from a missing field, shows the server's
                            // errorMessage as a short toast.
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures also fall back to the logged-out panel even if a
                // profile was shown before; mUserInfo is kept, so the VIP row still acts on the
                // old value.
                mLogonInfo.setVisibility(View.GONE);
                mNoLogon.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                // The tag is joined without a separator, so the text reads as the class name
                // followed directly by Volley's message.
                ToastUtil.getInstance().showMessage(TAG + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley calls getHeaders when it performs the request, so the headers are built
                // by RequestHelper.getHead at send time, not when the request is created.
                return RequestHelper.getHead();
            }

            @Override
            public byte[] getBody() {
                try {
                    // The body is always the same empty data object. UTF-8 is a charset every Java
                    // runtime must support, so the catch is not reached in practice; if it were,
                    // returning null would send the POST without a body.
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
        // Volley matches tags by identity, so cancelling by this fragment instance affects only
        // the requests this page instance started.
        loadUserInforReq.setTag(this);
        // By default the application queue delivers both listeners on the main thread, which is
        // why they can touch views directly.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(loadUserInforReq);
    }

    @Override
    protected void updateToolBar() {
        // The toolbar, search view and title view are inherited; this page shows only the plain
        // title, hiding search, the navigation icon and the home tab layout.
        if (mToolBar != null) {
            if (mToolBar != null) {
                mToolBar.setVisibility(View.VISIBLE);
            }
            mSearch.setVisibility(View.GONE);
            mToolBar.setNavigationIcon(null);
            deleteHomeTabLayout();
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getResources().getString(R.string.personal));
        }
    }


    private void gotoMyRenzheng() {
        startActivity(new Intent(getContext(), MyRenzhengActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Each row set up in onCreateView is routed here by view id; an id with no case is
        // ignored.
        switch (v.getId()) {
            case R.id.no_logon:
                // Request codes 107 and 108 reach onActivityResult, which only passes them to the
                // base class; the refreshed profile comes from the request onResume sends when
                // this page returns.
                startActivityForResult(new Intent(getContext(), LoginActivity.class), 107);
                break;
            case R.id.setting_btn:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.logon_info:
                Intent userInfoIntent = new Intent(getContext(), UserInfoActivity.class);
                // mUserInfo may still be null if no 9000 response has parsed yet; it is passed as
                // the extra either way.
                userInfoIntent.putExtra("user", mUserInfo);
                startActivityForResult(userInfoIntent, 108);
                break;
            case R.id.see_ysxy:
                // WebActivity receives the page address under url and the toolbar text under
                // title; the help-center case below uses the same two keys.
                Bundle ysxybundle = new Bundle();
                ysxybundle.putString("url", "https://static.sports-club.example/android/yinsi.html");
                ysxybundle.putString("title", getResources().getString(R.string.ysxy_q));
                Intent ysxyintent = new Intent(getActivity(), WebActivity.class);
                ysxyintent.putExtras(ysxybundle);
                startActivity(ysxyintent);
                break;
            case R.id.my_dynamic_layout:
                startActivity(new Intent(getContext(), MyDynamicActivity.class));
                break;
            case R.id.my_collection_layout:
                startActivity(new Intent(getContext(), MyCollectionActivity.class));
                break;
            case R.id.concern_circle_layout:
                startActivity(new Intent(getContext(), GuanZhuQuanZiActivity.class));
                break;
            case R.id.my_textual_layout:
                startActivity(new Intent(getContext(), MyTextualActivity.class));
                break;
            case R.id.my_entry_layout:
                startActivity(new Intent(getContext(), MyEntryActivity.class));
                break;
            case R.id.my_rezheng_layout:
                gotoMyRenzheng();
                break;
            case R.id.my_vote_layout:
                startActivity(new Intent(getContext(), MyVoteActivity.class));
                break;
            case R.id.my_vip_layout:
                // Until a profile has parsed, the VIP row does nothing; after that, isVip 1 opens
                // the member screen and any other value opens the purchase screen.
                if (mUserInfo != null) {
                    if (mUserInfo.getIsVip() == 1) {//开通vip
                        startActivity(new Intent(getContext(), MyVipActivity.class));
                    } else {
                        startActivity(new Intent(getContext(), BuyVipMembershipActivity.class));
                    }
                }
                break;
            case R.id.help_center_layout:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://app.sports-club.example/app/help");
                bundle.putString("title", getResources().getString(com.renrera.wulongwushi.R.string.help_center));
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadPageData() {
        // Runs the base page loading first, then sends one more profile request of its own.
        super.loadPageData();
        loadUserInfo(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited needToRefresh flag is cleared before updateVipStatus runs, so that update
        // runs once each time the flag is set, while the profile request below runs on every
        // resume.
        if (needToRefresh) {
            needToRefresh = false;
            updateVipStatus();
        }
        loadUserInfo(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
