/*
 * Sells a VIP membership. On create it fills a grid of six privilege icons, fetches the plan list
 * from the server and builds one selectable row per plan, with the first plan preselected. Tapping
 * the open button posts createOrder with the selected plan id and stores the returned order id in
 * the static mOrderId. It then requests payment parameters for the chosen method (mPayType 1 is
 * WeChat, 2 is Alipay) and hands them to that SDK. The Alipay result comes back through mHandler
 * on the main thread, and on success it opens PaymentActivity and finishes. Each server reply is
 * switched on errorCode: 9000 proceeds, 9011 calls checkLogonIn, and anything else toasts
 * errorMessage.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.me.MyVipActivity;
import com.renrera.wulongwushi.alipay.PayResult;
import com.renrera.wulongwushi.entity.WechatPayInfo;
import com.renrera.wulongwushi.entity.classroom.PlanItem;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyVipMembershipActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = BuyVipMembershipActivity.class.getSimpleName();
    private TextView mTextViewWechat;
    private TextView mTextViewAliPay;
    private TextView mOpenRightNow;

    private TextView mTitleView;
    private LinearLayout mLinearLayout;
    /**
     * Plans from the last vipPlan reply, in server order; index i matches the view id i given to
     * the plan row, so click handlers map a row back to its plan through that id.
     */
    private ArrayList<PlanItem> mListPlan;

    /**
     * Plan id sent to createOrder; set to the first plan when the list loads and replaced when a
     * row is tapped. It is null until the list arrives, so an earlier tap sends the text null as
     * planId.
     */
    private String mPlanId;

    private GridView mGridView;
    private List<Map<String, Object>> mDataList;
    private SimpleAdapter mSimpleAdapter;

    /**
     * Six privilege icons; getData pairs icon[i] with MyVipActivity.iconName[i], so that array
     * must have at least as many entries as this one.
     */
    private int[] icon = { R.mipmap.vip1_123, R.mipmap.vip2_123, R.mipmap.vip3_123, R.mipmap.vip4_123, R.mipmap.vip5_123, R.mipmap.vip6_123 };

    /**
     * Starts at 1, so WeChat is used if the user never taps a payment method.
     */
    private int mPayType = 1; // 1: wechat  2: alipay
    /**
     * The what value that tags Alipay result messages posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Static, so it stays set after the activity finishes and getOrderId can read it. Written by
     * the createOrder reply and read by getPayInfo and the payment success branch of mHandler.
     */
    public static String mOrderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_buy_vip_membership);

        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView = mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.buy_vip_membership));

        mLinearLayout = findViewById(R.id.planlist);

        mTextViewWechat = findViewById(R.id.wetchat);
        mTextViewWechat.setOnClickListener(this);
        mTextViewAliPay = findViewById(R.id.alipay);
        mTextViewAliPay.setOnClickListener(this);
        mOpenRightNow = findViewById(R.id.open_right_now);
        mOpenRightNow.setOnClickListener(this);

        mGridView = findViewById(R.id.vip_tequan);
        // mDataList must exist before the adapter is built, because SimpleAdapter takes it as its
        // backing list; the keys image and text map onto R.id.image and R.id.text in grid_item.
        getData();
        mSimpleAdapter = new SimpleAdapter(this, mDataList, R.layout.grid_item, new String[]{
                "image", "text"}, new int[]{R.id.image, R.id.text});
        mGridView.setAdapter(mSimpleAdapter);//为GridView适配器

        // mHandler gets an empty message with what 0 from this load, which its switch ignores
        // through the default branch.
        loadListDataByRefresh(mHandler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrera.wulongwushi.need_to_close");
        // From Android 13 on, the receiver is registered as not exported so only this app's
        // broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
     * its minimum size first; the marker goes on the right side only.
     */
    private void setPlanItemCheck(TextView tx, int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tx.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same bounds rule as setPlanItemCheck, for two drawables: the method logo on the left and the
     * checked or unchecked marker on the right.
     */
    private void setPayheck(TextView tv, int leftId, int rightId) {
        Drawable drawable_left = getResources().getDrawable(leftId);
        drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
        Drawable drawable_right = getResources().getDrawable(rightId);
        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
        tv.setCompoundDrawables(drawable_left, null, drawable_right, null);
    }

    /**
     * Builds one map per icon with the keys the grid adapter reads.
     */
    private void getData() {
        mDataList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", MyVipActivity.iconName[i]);
            mDataList.add(map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wetchat:
                mPayType = 1;
                setPayheck(mTextViewWechat, R.mipmap.wechat_normal, R.mipmap.correct_normal);
                setPayheck(mTextViewAliPay, R.mipmap.alipal_normal, R.mipmap.pitch_normal);
                break;
            case R.id.alipay:
                mPayType = 2;
                setPayheck(mTextViewWechat, R.mipmap.wechat_normal, R.mipmap.pitch_normal);
                setPayheck(mTextViewAliPay, R.mipmap.alipal_normal, R.mipmap.correct_normal);
                break;
            case R.id.open_right_now:
                // For WeChat the order is only created when READ_PHONE_STATE is already granted.
                // Otherwise it toasts, requests the permission with request code 321 and returns,
                // so the order is only made on a later tap. Alipay skips the check.
                if(mPayType == 1) {
                    // 判断权限并申请
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // 权限已授权
                        createOrder(mPlanId);
                    } else {
                        // 权限未授权
                        ToastUtils.showShort("请开启获取手机唯一标志权限");
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                                321);
                    }
                } else {
                    createOrder(mPlanId);
                }
                break;
        }

    }

    /**
     * Fills a PayReq from fields signed by the server, with packageValue fixed to Sign=WXPay as
     * the WeChat SDK expects for app payment. The app id is registered before sendReq. sendReq
     * only hands off to WeChat, so no payment result is seen in this method.
     */
    private void callWechatPay(WechatPayInfo info) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, info.getAppId(), true);

        PayReq request = new PayReq();

        msgApi.registerApp(info.getAppId());

        request.appId = info.getAppId();
        request.partnerId = info.getPartnerid();
        request.prepayId = info.getPrepayid();
        request.nonceStr = info.getNoncestr();
        request.timeStamp = info.getTimestamp();
        request.packageValue = "Sign=WXPay";
        request.sign = info.getSign();

        msgApi.sendReq(request);
    }

    /**
     * payV2 blocks until the user finishes in the Alipay flow, so it runs on a new thread. The
     * result map is posted to mHandler under SDK_PAY_FLAG so that the toasts and navigation happen
     * on the main thread.
     */
    private void callAliPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyVipMembershipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Second step of the payment chain, called from the createOrder reply. It returns silently
     * when no order id is set. The body is built by string concatenation around the order id, and
     * the endpoint is chosen by mPayType; any value other than 1 or 2 leaves url null.
     */
    private void getPayInfo() {
        if(mOrderId == null) {
            return;
        }

        final String sendData = "{\"data\":{\"orderId\":\"" + mOrderId + "\"}}";
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        String url = null;
        switch(mPayType){
            case 1: // wechat
                url = "https://app.course-pay.example/app/wechatPay";
                break;
            case 2: // alipay
                url = "https://app.course-pay.example/app/aliPay";
                break;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when errorCode is missing, which falls to the default
                        // toast.
                        int errorCode = response.optInt("errorCode");
                        switch (errorCode) {
                            case 9000:
                                JSONObject data = null;
                                try {
                                     // The data field holds JSON as text, so it is parsed again
                                     // from optString. A parse failure leaves data null, and
                                     // nothing further happens for that reply.
                                     data = new JSONObject(response.optString("data"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                switch(mPayType) {
                                    case 1:
                                        if(data != null) {
                                            Gson gsonWechat = new Gson();
                                            WechatPayInfo wechatPayInfo = gsonWechat.fromJson(data.toString(),
                                                    new TypeToken<WechatPayInfo>() {
                                                    }.getType());

                                            // WeChat is launched only when the parsed info reports
                                            // statu equal to success.
                                            if (wechatPayInfo != null && "success".equals(wechatPayInfo.getStatu())) {
                                                callWechatPay(wechatPayInfo);
                                            }
                                        }
                                        break;
                                    case 2:
                                        if(data != null) {
                                            // The Alipay order string arrives in the body field
                                            // and is passed to the SDK unchanged; an empty or
                                            // missing body launches nothing.
                                            String body = data.optString("body");
                                            if(!TextUtils.isEmpty(body)) {
                                                callAliPay(body);
                                            }
                                        }
                                        break;
                                }

                                break;
                            case 9011:
                                checkLogonIn();
                                break;
                            default:
                                String errorMessage = response.optString("errorMessage");
                                Toast.makeText(BuyVipMembershipActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show TAG followed by the Volley message.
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
                    // getBody is overridden because the constructor is given a null body; this
                    // returns the JSON as UTF-8 bytes, and null if encoding fails.
                    return sendData.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        mQueue.add(jsonObjectRequest);
    }

    /**
     * First step of the payment chain. On a 9000 reply it stores orderId and immediately calls
     * getPayInfo, so the payment method is read at that moment. If orderId is absent, optString
     * yields an empty string, which is not null, so getPayInfo still sends it.
     */
    private void createOrder(String planId){
        final String sendData = "{\"data\":{\"planId\":\"" + planId + "\"}}";
        RequestQueue mQueue = WuLongWuShiApplication.getInstance().getRequestQueue();
        String url = "https://app.course-pay.example/app/createOrder";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int errorCode = response.optInt("errorCode");
                        switch (errorCode) {
                            case 9000:
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(response.optString("data"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if(data != null) {
                                    mOrderId = data.optString("orderId");
                                    getPayInfo();
                                }

                                break;
                            case 9011:
                                checkLogonIn();
                                break;
                            default:
                                String errorMessage = response.optString("errorMessage");
                                Toast.makeText(BuyVipMembershipActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                break;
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
                    return sendData.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        mQueue.add(jsonObjectRequest);

    }

    /**
     * Built as a field initializer on the main thread, so messages run there. Only SDK_PAY_FLAG is
     * acted on; the what 0 messages from the plan load fall through to default.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Alipay reports 9000 for success. The order id is passed to PaymentActivity,
                    // the update broadcast is sent, and the activity finishes so back does not
                    // return to this purchase screen. Any other status shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyVipMembershipActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mOrderId);
                        Intent intent = new Intent(BuyVipMembershipActivity.this, PaymentActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // 支付成功后通知更新数据
                        sendDataUpdateBroadcast();

                        finish();
                    } else {
                        Toast.makeText(BuyVipMembershipActivity.this, "支付失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forces a decimal string to two fraction digits by text, without rounding. For example 12
     * gives 12.00, 12.5 gives 12.50, 12.50 is unchanged and 12.345 gives 12.34. Input ending in a
     * dot, such as 12., has an empty fraction and returns null. A null input throws at indexOf.
     */
    private String handlePrice(String str) {
        String price = null;
        int index= str.indexOf(".");
        if(index != -1){
            price = str.substring(index+1);
            if(price != null && price.length() ==  1){
                return str + "0";
            }else if(price != null && price.length() ==   2){
                return str;
            }else if(price == null || price.length() <  2){
                return null;
            }else if(price != null && price.length() >  2){
                String[] s = str.split("\\.");
                price = s[1].substring(0, 2);
                return s[0] + "." + price;
            }
        }else{
            return str+".00";
        }
        return price;
    };

    /**
     * Posts an empty data object to the plan endpoint. Both the success and error paths first send
     * what 0 to handler. On 9000 it parses planList into PlanItem objects, takes the first planId
     * as the default, and appends one row per plan to mLinearLayout.
     */
    private void loadListDataByRefresh(Handler handler) {
        String body = "{\"data\":{}}";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.course-pay.example/app/vipPlan",
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (handler != null)
                    handler.sendEmptyMessage(0);

                int errorCode = response.optInt("errorCode");
                switch (errorCode) {
                    case 9000:
                        JSONObject data = null;
                        try {
                            data = new JSONObject(response.optString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            Log.i(TAG, "jsondata = " + data);

                            if(mListPlan != null) {
                                mListPlan.clear();
                            }

                            JSONArray array = data.optJSONArray("planList");
                            Gson gson = new Gson();
                            mListPlan = gson.fromJson(array.toString(), new TypeToken<List<PlanItem>>(){}.getType());

                            if(mListPlan != null) {
                                if(!mListPlan.isEmpty()){
                                    mPlanId = mListPlan.get(0).planId;
                                    for (int i = 0; i < mListPlan.size(); i++) {

                                        View view = View.inflate(BuyVipMembershipActivity.this, R.layout.layout_plan_item, null);
                                        TextView tv = (TextView) view.findViewById(R.id.plan_item);
                                        // Row text is the plan name, four spaces, the price from
                                        // handlePrice and the yuan unit string.
                                        tv.setText(mListPlan.get(i).planName + "    " + handlePrice(mListPlan.get(i).amount)
                                                + getString(R.string.yuan));
                                        // The row's id is its list index; the click handler relies
                                        // on ids 0..n-1 to find every row again.
                                        tv.setId(i);
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Walks ids 0 to childCount-1, checks the tapped
                                                // row, sets mPlanId from the same index and unchecks
                                                // the rest. With three plans, tapping id 1 selects
                                                // mListPlan.get(1).planId and sets pitch_normal on
                                                // rows 0 and 2.
                                                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                                                    View forView = mLinearLayout.findViewById(i);
                                                    if (forView.getId() == v.getId()) {
                                                        mPlanId = mListPlan.get(i).planId;
                                                        setPlanItemCheck((TextView) v, R.mipmap.correct_normal);
                                                    } else {
                                                        forView = mLinearLayout.findViewById(i);
                                                        setPlanItemCheck((TextView) forView, R.mipmap.pitch_normal);
                                                    }
                                                }
                                            }
                                        });

                                        // Row 0 is not given the unchecked marker because it
                                        // starts as the selected plan.
                                        if(i != 0) {
                                            setPlanItemCheck(tv, R.mipmap.pitch_normal);
                                        }

                                        mLinearLayout.addView(view);
                                    }
                                }
                            }
                        }
                        break;
                    case 9011:
                        checkLogonIn();
                        break;
                    default:
                        String errorMessage = response.optString("errorMessage");
                        Toast.makeText(BuyVipMembershipActivity.this.getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null)
                    handler.sendEmptyMessage(0);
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
                    return body.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }

            }
        };

        WuLongWuShiApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen when any part of the app sends the need_to_close action.
            if ("com.renrera.wulongwushi.need_to_close".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Treats the input as an amount in cents and divides it by 100; for example 1990 becomes
     * 1990.0f and then 19.9. Text that does not parse logs the exception and yields 0.0.
     */
    private String handleMount(String money) {
        float usedMoney = 0.0f;
        try{
            usedMoney = Float.parseFloat(money);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        double price = (double)usedMoney;
        return String.valueOf(price/(double)100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Returns the last order id created here; it is null until a createOrder reply succeeds and
     * stays set afterwards because the field is static.
     */
    public static String getOrderId() {
        return mOrderId;
    }
}
