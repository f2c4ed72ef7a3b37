/*
 * Fetches a list of payment records from the server and shows each record's status, time, plan
 * name and price in a paged list. onCreate sets up the toolbar, attaches an empty view, builds a
 * NextPageAdapter over an empty list through initListView, and then calls getVipRecord.
 * getVipRecord posts a fixed JSON body. On code 9000 it parses vipRecordList with Gson into
 * mResult and gives it to the adapter, replacing the rows when mCurrPage is 0 and appending them
 * otherwise. ListViewCallback binds each VipRecordInfo to a row, using handlePrice to format the
 * amount, and loadPageData runs the same fetch again.
 */
package com.renrera.wulongwushi.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.customize.NextPageAdapter;
import com.renrera.wulongwushi.entity.VipRecordInfo;
import com.renrera.wulongwushi.http.RequestHelper;
import com.renrera.wulongwushi.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRecordActivity extends BaseActivity {
    public static final String TAG = "PaymentRecordActivity";
    private TextView mTitleView;
    private NextPageAdapter<VipRecordInfo> mAdapter;
    private View mEmptyView;
    private ListView mListView;
    private final int mTotalPage = 500000;

    //当前页
    private int mCurrPage = 0;

    //充值记录数据
    public List<VipRecordInfo> mResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolBarContentView(R.layout.activity_payment_record);

        //设置返回
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getResources().getString(R.string.recharge_record));

        mListView = (ListView) findViewById(R.id.payment_list);

        // 空布局显示
        mEmptyView = findViewById(R.id.empty_view);
        // ListView shows mEmptyView whenever the adapter has no rows. That is the state from
        // initListView until the first non-empty page arrives, and it stays that way if every
        // response is empty or fails.
        mListView.setEmptyView(mEmptyView);

        //初始化listview
        initListView();

        //获取冲值记录
        getVipRecord();
    }
    /**
     * Overrides the BaseActivity hook: the base step runs first, then the same request as onCreate
     * is sent again. The result goes through the mCurrPage check in getVipRecord.
     */
    @Override
    protected void loadPageData(){
        super.loadPageData();
        //获取冲值记录
        getVipRecord();
    }
    /**
     * Must run before getVipRecord, whose response callback calls into mAdapter. The adapter
     * starts on an empty list so the empty view shows at first. payment_item is the row layout and
     * listview_loading is the extra layout passed beside it.
     */
    private void initListView() {
        mResult = new ArrayList<VipRecordInfo>();
        mAdapter = new NextPageAdapter<VipRecordInfo>(
                this,
                new ListViewCallback(),
                mTotalPage,
                R.layout.payment_item,
                R.layout.listview_loading);
        mAdapter.setInitData(mResult);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Caches one row's four TextViews in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView pay_status;
        public TextView pay_time;
        public TextView pay_type;
        public TextView pay_price;
    }

    /**
     * Row binder handed to NextPageAdapter: getView fills one payment_item row from one record,
     * and nextPage is the adapter's callback for further pages, which has an empty body here.
     */
    class ListViewCallback implements NextPageAdapter.INextPageAdapter<VipRecordInfo> {
        //初始化每一个item的view
        public View getView(int position, View convertView, ViewGroup parent, VipRecordInfo vipRecordInfo) {
            // convertView is used directly, so the adapter must pass in an already inflated
            // payment_item row. A tag of null marks a fresh row whose holder is built once and
            // stored.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.pay_status = (TextView) convertView.findViewById(R.id.pay_status);
                holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
                holder.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
                holder.pay_price = (TextView) convertView.findViewById(R.id.pay_price);

                convertView.setTag(holder);
            }
            // When the record is null, the row is returned unchanged and keeps whatever text it
            // last showed.
            if (vipRecordInfo != null) {
                holder.pay_status.setText(vipRecordInfo.orderStatu);
                holder.pay_time.setText(vipRecordInfo.payTime);
                holder.pay_type.setText(vipRecordInfo.planName);
                // The amount string is normalised to two decimals before display, for example 30
                // is shown as 30.00.
                holder.pay_price.setText(handlePrice(vipRecordInfo.amount));
            }
            return convertView;
        }


        //加载下一页数据
        public void nextPage(VipRecordInfo vipRecordInfo) {
        }
    }

    // 价格补足或截断为两位小数
    private String handlePrice(String p)
    {
        // Pads or cuts the text after the first point to exactly two digits, with no rounding. For
        // example, 12.5 becomes 12.50, 12.50 stays the same and 12.345 becomes 12.34. An input
        // ending in a bare point, such as 12., matches none of the three branches and returns
        // null.
        int i = p.indexOf(".");
        String tmp = null;
        if(i != -1){
            String end = p.substring(i+1);
            if(end != null
                    && end.length() == 1){
                tmp = p + "0";

            }
            else if(end != null
                    && end.length() == 2){
                tmp = p;
            }
            else if(end != null
                    && end.length() > 2){
                // split takes a regex, so the point is escaped. arr[0] is the integer part and the
                // first two characters of arr[1] are kept: 9.999 gives 9 and 99, so the result is
                // 9.99.
                String arr[] = p.split("\\.");
                String f = arr[1].substring(0,2);
                tmp = arr[0] + "." + f;
            }
        }else{
            // With no point at all, .00 is appended: 12 becomes 12.00.
            tmp = p + ".00";
        }

        return tmp;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Posts to the record endpoint and fills the adapter from the response. Headers come from
     * RequestHelper.getHead, the body is a fixed empty data object, and the request joins the
     * application-wide Volley queue.
     */
    private void getVipRecord() {
        String loginUrl = "https://app.example/app/vipRecord";

        JsonObjectRequest jr = new JsonObjectRequest(
                JsonObjectRequest.Method.POST,
                loginUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when errorCode is missing, so such a response falls
                        // through to the last branch and shows errorMessage as a toast.
                        int errorCode = response.optInt("errorCode");

                        if (errorCode == 9000) {
                            // data is read as a string and parsed a second time. If that parse
                            // throws, jsonData stays null and the list keeps its current rows.
                            String data = response.optString("data");

                            JSONObject jsonData = null;
                            try {
                                jsonData = new JSONObject(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonData != null) {
                                JSONArray vipRecordList = jsonData.optJSONArray("vipRecordList");
                                // If vipRecordList is missing, the callback ends without touching
                                // the adapter or mResult.
                                if (vipRecordList == null) {
                                    return;
                                }
                                //解析数据
                                Gson gs = new Gson();
                                // mResult is reassigned to the freshly parsed list, so it no
                                // longer refers to the list that initListView gave to the adapter.
                                mResult = gs.fromJson(vipRecordList.toString(), new TypeToken<List<VipRecordInfo>>() {
                                }.getType());
                                // An empty page leaves the adapter as it is, so an empty first
                                // page keeps the empty view on screen.
                                if (mResult.size() > 0) {
                                    // At page 0 the adapter's rows are replaced with this list; at
                                    // any other page they are appended to the existing rows.
                                    if (mCurrPage == 0) {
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
                            String errorMessage = response.optString("errorMessage");
                            Toast.makeText(PaymentRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only show a toast, prefixed with TAG, and the
                        // list is left unchanged.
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
                    // The body is always the literal data object with no fields, encoded as UTF-8.
                    return "{\"data\":{}}".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // Volley runs the request off the main thread and delivers both listeners back on it,
        // which is why they can update views and the adapter directly.
        WuLongWuShiApplication.getInstance().getRequestQueue().add(jr);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
