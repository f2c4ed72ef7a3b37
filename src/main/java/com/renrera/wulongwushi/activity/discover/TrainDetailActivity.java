/*
 * Shows one training course. Values already in the intent's TrainBean fill the image, title,
 * application dates and place straight away. A POST request then fetches the detail record. Its
 * HTML content goes into a WebView, its isApplyIn flag sets up the sign-up button, and its costMax
 * completes the price line. The bean is final so the click listener built inside the response
 * callback can read isVip.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.LoginUserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetailActivity extends NewBaseActivity {
    /**
     * Amber is used when the price shows as free; priceColor below is the red used for a paid
     * range.
     */
    private int freePriceColor= Color.parseColor("#E49A00");
    private int priceColor= Color.parseColor("#D0021B");
    ImageView img_item;
    TextView txt_title;
    TextView txt_bmtime;
    TextView txt_address;
    TextView txt_price;
    WebView txt_description;
    TextView btn_bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        setHeadTitle("培训详情");
        // The caller must put a parcelable TrainBean under "data"; if the extra is missing, the
        // next line throws NullPointerException.
        final TrainBean trainBean = getIntent().getParcelableExtra("data");
        GlideUtils.with(this).load(trainBean.trainImg).into(img_item);
        txt_title.setText(trainBean.trainTitle);
        txt_bmtime.setText("时间:"+trainBean.applyStart+"--"+trainBean.applyEnd);
        txt_address.setText("地点:"+trainBean.trainSite);

        // onFail and onComplete do nothing, so after a failed request the page shows only the
        // intent's fields and the button keeps its layout state.
        NetHelper.newInstance().post("https://app.example/app/trainDetail", "{\"data\":{\"trianId\":\"" + trainBean.trainId + "\"}}", new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject body, Object tag) {
                try {
                    JSONObject data = body.getJSONObject("data");

                    txt_description.getSettings().setDefaultTextEncodingName("UTF-8");
                    txt_description.getSettings().setJavaScriptEnabled(true);
                    txt_description.loadDataWithBaseURL(null, data.getString("content"), "text/html", "UTF-8", null);
                    // The client is set after the load has begun. Its onPageFinished runs a script
                    // that sets every img to full width and auto height, which needs the
                    // JavaScript setting above.
                    txt_description.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // html加载完成之后，让图片宽度适配页面
                            txt_description.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.width = '100%';       img.style.height = 'auto';   }})()");
                        }
                    });
                    String isapplyin = data.getString("isApplyIn");
                    final String applyUrl =  data.getString("applyUrl");
                    btn_bm.setVisibility(View.VISIBLE);
                    // isApplyIn "1" enables sign-up. "2" shows a grey label that cannot be
                    // clicked. Any other value hides the button that was just made visible.
                    if("1".equals(isapplyin)){
                        btn_bm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Courses whose isVip is "1" are blocked for non-VIP users with a
                                // dialog. Other cases open WebActivity at applyUrl, started from
                                // whichever activity is on top at click time.
                                if("1".equals(trainBean.isVip)&&!LoginUserUtils.isVIP()){
                                    LoginUserUtils.showNoVipDialog("VIP用户才可以报名");
                                    return;
                                }
                                Intent intent=new Intent(ActivityUtils.getTopActivity(),WebActivity.class);
                                intent.putExtra("title","报名");
                                intent.putExtra("url", applyUrl);
                                intent.putExtra("keydata",1);
                                ActivityUtils.getTopActivity().startActivity(intent);
                            }
                        });
                    }else if("2".equals(isapplyin)){
                        btn_bm.setText("报名已结束");
                        btn_bm.setClickable(false);
                        btn_bm.setBackgroundColor(Color.parseColor("#dddddd"));
                    }else{
                        btn_bm.setVisibility(View.GONE);
                    }

                    // costMin comes from the bean and costMax from the response. The price shows
                    // as free only when both are 0; for example costMin 0 and costMax 200 shows as
                    // a red range ending "￥200.0".
                    float costMax = (float) data.getDouble("costMax");
                    txt_price.setText(trainBean.costMin==0&&costMax==0?"免费":"￥"+trainBean.costMin+" - ￥"+costMax);
                    txt_price.setTextColor(trainBean.costMin==0&&costMax==0? freePriceColor :priceColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error, int tag) {

            }

            @Override
            public void onComplete(boolean isSuccess) {

            }
        }).showDiloag("请求中...");
    }
}
