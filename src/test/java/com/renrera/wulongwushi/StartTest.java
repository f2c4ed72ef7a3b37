/*
 * Drives the consent screen with real touch events, the way a user does, then follows each started
 * intent by building the next activity. One test covers the first launch: agreeing leads to the
 * splash and then MainActivity. The other covers the inert agree button, the four document links,
 * declining, and skipping consent once agreement is stored. Agreement is read straight from the
 * app's own preferences file. Links are hit by locating the linked words in the laid-out text,
 * which needs native graphics mode.
 */
package com.renrera.wulongwushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.PermissionActivity;
import com.renrera.wulongwushi.activity.SplashScreenActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The first launch: the consent, the splash, the main screen. Real text layout, so taps find the links. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    /**
     * A bare launcher intent with no component. buildActivity names the class, so this only
     * supplies the action and category.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void firstLaunchAgreeOpensSplashThenMain() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher is the consent screen before driving it.
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.txt_xy)).getText().toString().contains("《用户协议》与《隐私政策》"));
        // dispatchTouchEvent is used instead of performClick, so the views' own touch handling
        // decides what a tap does.
        tap(a.findViewById(R.id.rd_agree));
        tap(a.findViewById(R.id.btn_agree));
        // Agreement is kept in the separate ux_agree file, which agreed reads directly.
        assertTrue(agreed());
        // Agreeing closes the consent screen, so Back does not return to it.
        assertTrue(a.isFinishing());
        Intent splash = nextStarted(a);
        assertNotNull(splash);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        // The splash starts MainActivity later on its own, so the test polls for that intent for
        // up to 10 s instead of checking at once.
        waitFor("main", () -> {
            Intent i = nextStarted(s);
            return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertTrue(s.isFinishing());
    }

    @Test
    public void agreeNeedsTheBoxDeclineClosesLinksOpenPagesAgreedLaunchSkips() throws Exception {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class, LAUNCH).setup().get();
        // unticked: the agree button does nothing
        tap(a.findViewById(R.id.btn_agree));
        // Checked three ways: nothing started, the activity not finishing, and nothing stored.
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());
        assertFalse(agreed());

        // each link opens its page; the app's own pages come from the server
        int[] views = {R.id.txt_zfb, R.id.txt_zt, R.id.txt_xy, R.id.txt_xy};
        // Each row holds the words tapped, then the title extra and the url extra expected on the
        // WebActivity intent.
        String[][] links = {
                {"《服务协议》", "支付宝服务协议", "https://render.alipay.com/p/f/fd-iwwyijeh/index.html"},
                {"《合规指南》", "MobSDK合规指南", "https://www.mob.com/wiki/detailed?wiki=421&id=610"},
                {"《用户协议》", "用户协议", "https://app.company.example/app/agreement"},
                {"《隐私政策》", "隐私政策", "https://files.company.example/android/yinsi.html"}};
        for (int i = 0; i < links.length; i++) {
            String[] l = links[i];
            tapLink((TextView) a.findViewById(views[i]), l[0]);
            // nextStarted removes the intent, so each pass sees only the page its own tap opened.
            Intent web = nextStarted(a);
            assertEquals(l[0], WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(l[1], web.getStringExtra("title"));
            assertEquals(l[2], web.getStringExtra("url"));
            // Only the app's user agreement page is loaded. Its intent carries the configured
            // address, but the loaded URL must be the same path on the test server.
            if (l[1].equals("用户协议")) {
                WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
                // Robolectric's WebView records the last URL it was asked to load without fetching
                // it, so the page is fetched separately below.
                String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
                assertEquals(server.url() + "/app/agreement", url);
                // A real HTTP GET to the test server confirms the page is served and carries the
                // expected title.
                assertTrue(get(url).contains("<title>用户协议</title>"));
            }
        }

        // declining closes the app and stores nothing: the next launch asks again
        tap(a.findViewById(R.id.btn_nagree));
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));
        assertFalse(agreed());
        // Building a new activity acts as the next launch; it must show the box again and stay
        // open.
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class, LAUNCH).setup().get();
        assertNotNull(again.findViewById(R.id.rd_agree));
        assertFalse(again.isFinishing());

        // once agreed, a launch goes straight to the splash
        tap(again.findViewById(R.id.rd_agree));
        tap(again.findViewById(R.id.btn_agree));
        // A third launch after agreeing: no consent layout is inflated, so rd_agree is null, and
        // the activity finishes at once and starts the splash.
        PermissionActivity third = Robolectric.buildActivity(PermissionActivity.class, LAUNCH).setup().get();
        assertNull(third.findViewById(R.id.rd_agree));
        assertTrue(third.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    private static boolean agreed() {
        // Reads the file and key the consent screen is expected to set; it returns false when the
        // file or key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ux_agree", Context.MODE_PRIVATE).getBoolean("agree", false);
    }

    /** A finger's tap at (x, y) of the view, as the screen delivers it. */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one point and one down time; the up comes 50 ms later, well short of a
        // long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the resulting click and anything it posted before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // Taps the view's centre, for example (180, 24) on a 360 by 48 px button.
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Taps the middle of the linked words in the text. */
    private static void tapLink(TextView tv, String words) {
        Spanned text = (Spanned) tv.getText();
        // The first occurrence is used. The assert below requires a ClickableSpan over it, so
        // words present only as plain text fail the test.
        int start = text.toString().indexOf(words);
        assertTrue(words, start >= 0 && text.getSpans(start, start + words.length(), ClickableSpan.class).length > 0);
        // Aims at the middle character: for a six-character label starting at offset 20, that is
        // offset 23.
        int mid = start + words.length() / 2;
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(mid);
        // Layout positions are relative to the text area, so the total padding is added. y is the
        // middle of the line that holds the character.
        tap(tv, tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(mid),
                tv.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
    }

    private static String get(String url) throws Exception {
        // A default GET; getInputStream throws on an error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // readAllBytes reads to the end of the stream, and the page is decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
