/*
 * Shows a consent screen on first launch and skips straight to SplashScreenActivity once consent
 * has been stored in the "ux_agree" preferences. The agree button stays grey and unclickable until
 * the checkbox is ticked, and tapping the txt_xy text toggles that checkbox. The three text views
 * hold HTML anchors whose href is a short key rather than an address. getStringWithClickListener
 * turns each anchor into a clickable range that passes its key to a shared listener, and that
 * listener opens WebActivity with a title and URL chosen for the key.
 */
package com.renrera.wulongwushi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.WebActivity;

public class PermissionActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences shared = getSharedPreferences("ux_agree",MODE_PRIVATE);
        // The flag is only true after the agree button has written it, so later launches return
        // here before any layout is inflated.
        if(shared.getBoolean("agree",false)){
            startActivity(new Intent(this,SplashScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.ac_lay_permission);
        TextView txt_zfb = (TextView) findViewById(R.id.txt_zfb);
        TextView txt_zt = (TextView) findViewById(R.id.txt_zt);
        CheckBox rd_agree = (CheckBox)findViewById(R.id.rd_agree);
        TextView txt_xy = (TextView) findViewById(R.id.txt_xy);
        View btnQuitBtn = findViewById(R.id.btn_nagree);
        TextView btn_agree = (TextView) findViewById(R.id.btn_agree);
        findViewById(R.id.txt_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggling the box fires the checked-change listener registered below, so tapping
               // the text enables or disables the agree button just as ticking the box does.
               rd_agree.setChecked(!rd_agree.isChecked());
            }
        });
        rd_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state decides both the text colour and whether the button is
                // clickable, so the two always change together.
                btn_agree.setTextColor(isChecked? Color.BLACK:Color.parseColor("#aaaaaa"));
                btn_agree.setClickable(isChecked);
                Log.e("des",""+isChecked);
            }
        });
       // The grey colour and the setClickable(false) below set the unchecked state by hand,
       // because the change listener only runs on later changes.
       btn_agree.setTextColor(Color.parseColor("#aaaaaa"));
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is stored before the splash screen
                // starts and this activity finishes.
                shared.edit().putBoolean("agree",true).commit();
                startActivity(new Intent(PermissionActivity.this,SplashScreenActivity.class));
                finish();
            }
        });
        // This must come after setOnClickListener, because registering a click listener makes a
        // view clickable again.
        btn_agree.setClickable(false);
        btnQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only closes this screen and stores nothing, so the consent screen
                // appears again on the next launch.
                finish();
            }
        });
        txt_zfb.setAutoLinkMask(Linkify.WEB_URLS);
        txt_zt.setAutoLinkMask(Linkify.WEB_URLS);
        txt_xy.setAutoLinkMask(Linkify.WEB_URLS);

        // Maps an anchor key to the title and URL extras for WebActivity. A key that matches no
        // branch still starts WebActivity, but with neither extra set.
        SplashScreenActivity.OnContentClickListener listener = key -> {
            Intent intent = new  Intent(PermissionActivity.this, WebActivity.class);
            if(key.equals("zfb")){
                intent.putExtra("title","支付宝服务协议");
                intent.putExtra("url","https://render.alipay.com/p/f/fd-iwwyijeh/index.html");
            }
            else if(key.equals("zt")){
                intent.putExtra("title","MobSDK合规指南");
                intent.putExtra("url","https://www.mob.com/wiki/detailed?wiki=421&id=610");
            }
            else if(key.equals("yhxy")){
                intent.putExtra("title","用户协议");
                intent.putExtra("url","https://app.company.example/app/agreement");
            }
            else  if(key.equals("yszc")){
                intent.putExtra("title","隐私政策");
                intent.putExtra("url","https://files.company.example/android/yinsi.html");
            }
            startActivity(intent);
        };
        //指定点击区域
        String zfbs = "1、支付宝SDK：用来开通会员支付。如要查看相关权限使用情况与协议请点击第三方<a href='zfb'>《服务协议》</a>";
        // The helper gives back text whose href ranges call the listener, and LinkMovementMethod
        // is what lets taps on those ranges reach their spans.
        CharSequence sequence = getStringWithClickListener(zfbs,listener);
        txt_zfb.setText(sequence);
        txt_zfb.setMovementMethod(LinkMovementMethod.getInstance());
        //指定点击区域
        String zts = "2、广州展淘/广州掌淘SDK：用来支持微信、QQ、新浪微博链接与图片以及资讯分享以及微信支付VIP！如要查看相关权限使用情况与协议请点击第三方<a href='zt'>《合规指南》</a>";
        sequence = getStringWithClickListener(zts,listener);
        txt_zt.setText(sequence);
        txt_zt.setMovementMethod(LinkMovementMethod.getInstance());

        //指定点击区域
        String fwxy = "请您务必仔细阅读<a href='yhxy'>《用户协议》</a>与<a href='yszc'>《隐私政策》</a>并确保您已经全部了解您的个人信息和手机使用情况。";
        sequence = getStringWithClickListener(fwxy,listener);
        txt_xy.setText(sequence);
        txt_xy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 使字符串中的html标签的文本和事件分离。
     */
    public static CharSequence getStringWithClickListener(String htmlStr, final SplashScreenActivity.OnContentClickListener onHtmlClickListener) {
        // Html.fromHtml turns each <a href='key'> into a URLSpan over the anchor text, with
        // getURL() returning the key itself, for example "zfb".
        Spanned spanned = Html.fromHtml(htmlStr);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);

        URLSpan[] urlSpans = stringBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for (final URLSpan urlSpan : urlSpans) {
            int start = stringBuilder.getSpanStart(urlSpan);
            int end = stringBuilder.getSpanEnd(urlSpan);
            int flag = stringBuilder.getSpanFlags(urlSpan);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With a null listener the spans are still added, but tapping them does
                    // nothing.
                    if (onHtmlClickListener != null) {
                        onHtmlClickListener.onClickContent(urlSpan.getURL());;
                    }
                }
            };
            // The new span is set over the same start, end and flags as the URLSpan it was built
            // from, and that URLSpan is left in place.
            stringBuilder.setSpan(clickableSpan, start, end, flag);
        }
        return stringBuilder;
    }


}
