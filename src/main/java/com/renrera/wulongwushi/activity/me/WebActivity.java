/*
 * Fills a WebView under the head bar from the intent. It either loads HTML text against the
 * server's base URL, or loads a URL, with placeholder hosts sent to the server through toServer.
 * One flag decides whether images are fitted to the screen.
 */
package com.renrera.wulongwushi.activity.me;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.utils.AppConfigure;

/**
 * A web page under the head bar. Extras: "title"; "keydata" 1 (the default) loads "url", 2 shows
 * the HTML text "htmlData"; "KEY_NOajustimg" "TRUE" leaves the page's images at their own size
 * instead of fitting them to the screen.
 */
public class WebActivity extends NewBaseActivity {
    public static final String KEY_NOAJUSTIMG = "KEY_NOajustimg";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        String title = getIntent().getStringExtra("title");
        setHeadTitle(title == null ? "" : title);
        // The check is case-sensitive: only the exact string "TRUE" turns fitting off, while
        // "true" or a missing extra keeps it on.
        boolean adjustImages = !"TRUE".equals(getIntent().getStringExtra(KEY_NOAJUSTIMG));

        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode zooms the page out to the screen's width.
        settings.setUseWideViewPort(adjustImages);
        settings.setLoadWithOverviewMode(adjustImages);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());

        if (getIntent().getIntExtra("keydata", 1) == 2) {
            String html = getIntent().getStringExtra("htmlData");
            if (html == null) {
                html = "";
            }
            if (adjustImages) {
                // Caps every image at the view's width while keeping its aspect ratio.
                html = "<style>img{max-width:100%;height:auto;}</style>" + html;
            }
            // Using the server as base URL lets relative links and images in the HTML resolve
            // against it.
            mWebView.loadDataWithBaseURL(AppConfigure.getServer(), html, "text/html", "utf-8", null);
        } else {
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                mWebView.loadUrl(toServer(url));
            }
        }
    }

    /** The app's own pages name placeholder hosts (*.example): they are served by the server. */
    private static String toServer(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".example") ? AppConfigure.rewrite(url) : url;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
