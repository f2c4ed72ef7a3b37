/*
 * Shared helpers for the Me tab tests, built on AppTestBase's server and login. post sends the
 * test's own JSON requests with the session cookie the app stored, so data is seeded as the
 * logged-in user; becomeVip and relogin build on it. started and drain consume the queue of
 * activities an activity started, so each check sees only intents started after the last drain.
 * row returns a list row that is actually shown, for tests that click it.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the Me tab's tests: the test's own calls to the stand-in. */
public abstract class MeTestBase extends AppTestBase {

    /** Posts {"data":data} to the stand-in with the stored session, as the test's own call; answers the reply. */
    protected static JSONObject post(String endpoint, JSONObject data) {
        try {
            // Every endpoint is addressed under /app/ on the shared server.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/" + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Reusing the COOKIE preference the app stored makes the request act as the logged-in
            // user, so this must come after a login.
            c.setRequestProperty("Cookie", SharePreferenceUtil.getInstance().getString("COOKIE"));
            try (OutputStream o = c.getOutputStream()) {
                // The fields are wrapped under data, e.g. {"data":{"roleId":"2"}}, and sent as
                // UTF-8 bytes.
                o.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                // transferTo copies the whole reply. An error status makes getInputStream throw,
                // and that is rethrown unchecked below.
                in.transferTo(b);
            }
            // The reply is decoded as UTF-8 so Chinese text in it compares equal in the tests.
            return new JSONObject(b.toString("UTF-8"));
        } catch (Exception e) {
            // Checked exceptions are wrapped as unchecked, so test methods need no throws clause
            // for them.
            throw new RuntimeException(e);
        }
    }

    protected static JSONObject post(String endpoint, Object... kv) {
        try {
            JSONObject d = new JSONObject();
            // kv alternates keys and values, e.g. "roleId", "2". An odd count fails on kv[i + 1]
            // and a non-String key fails the cast, and both are wrapped as RuntimeException.
            for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], kv[i + 1]);
            return post(endpoint, d);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The logged-in user buys a plan, the test marks the order paid, and the app's session is renewed. */
    protected static void becomeVip() {
        // Orders plan 601, so the reply must hold a data object with an orderId.
        String orderId = post("createOrder", "planId", "601").optJSONObject("data").optString("orderId");
        server.markOrderPaid(orderId);
        // Logging in again with the stored name and password gives the app a new session after the
        // order is paid.
        relogin();
    }

    protected static void relogin() {
        login(SharePreferenceUtil.getInstance().getString("USER_NAME"), SharePreferenceUtil.getInstance().getString("USER_PASSWORD"));
    }

    /** The page a WebActivity is given is served, as HTML, by the stand-in the app points at. */
    protected static void assertServedPage(String url) {
        try {
            // The url is passed through AppConfigure.rewrite before it is fetched, while failure
            // messages show the url as given.
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfigure.rewrite(url)).openConnection();
            assertEquals(url, 200, c.getResponseCode());
            assertTrue(url, c.getContentType().startsWith("text/html"));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity a started next, which must be cls. */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent i = nextStarted(a);
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        // The match is on the component's class name, so the started intent must name its activity
        // explicitly.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Forgets whatever a started so far. */
    protected static void drain(Activity a) {
        // Loops until no started intent is left; the empty body is intended.
        while (nextStarted(a) != null) { }
    }

    /** The shown row at position (clicks go to shown views: ButterKnife's listener waits for the view's next frame). */
    protected static View row(ListView l, int position) {
        settle();
        // Subtracting the first visible position turns an adapter position into a child index,
        // e.g. position 7 with 5 first visible is child 2. A row that is off screen gives null.
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }
}
