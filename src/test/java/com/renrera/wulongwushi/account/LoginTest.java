/*
 * Robolectric tests that drive the login screen against a test server: each test adds a user under
 * a fresh phone number, opens login from the Me tab, fills the phone and password fields, ticks
 * the agreement and taps login. The first follows a successful login into saved preferences, the
 * main screen's Me tab and push registration. The second walks through each refusal in turn, and
 * the third holds the request queue so the answer lands after login is closed. Every test ends by
 * checking what shared preferences hold.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

/** Log in with phone and password, from the login screen the Me tab opens. */
public class LoginTest extends AccountTestBase {

    @Test
    public void loginStoresSessionAndShowsUserOnMeTab() throws Exception {
        String phone = newPhone();
        String userId = server.addUser(phone, "abc12345", "阿明");
        LoginActivity a = loginFromMeTab();
        type(a, "MAIN", R.id.phone_edit, phone);
        type(a, "MAIN", R.id.password_edit, "abc12345");
        tap(a, "MAIN", R.id.lay_agress);
        tap(a, "MAIN", R.id.login_btn);
        // Success is seen as the login screen finishing, which happens after the server's answer,
        // so it must be waited for.
        waitFor("login", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SharePreferenceUtil p = SharePreferenceUtil.getInstance();
        assertEquals(phone, p.getString("USER_NAME"));
        assertEquals("abc12345", p.getString("USER_PASSWORD"));
        assertEquals(userId, p.getString("USER_ID"));
        assertEquals(userId, new JSONObject(p.getString("USER_INFO")).getString("userId"));
        // The session cookie from the login answer is saved whole, name included.
        assertTrue(p.getString("COOKIE").startsWith("SESSION="));

        // After a successful login, the next activity launched is expected to be the main screen.
        Intent next = nextStarted(a);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building the main screen from the launched intent keeps any extras that login passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(4);
        // Page index 4 is the Me tab, and the name shown there comes from the stored profile.
        waitFor("user on Me tab", () -> "阿明".equals(((TextView) main.findViewById(R.id.account_name)).getText().toString()));
        // the login registers the install for push
        String id = JPushInterface.getRegistrationID(a);
        // The registration id reaches the server after login finishes, so the user record is
        // polled before its value is compared.
        waitFor("push id", () -> server.store().get("users", userId).has("registrationId"));
        assertEquals(id, server.store().get("users", userId).get("registrationId").getAsString());
    }

    @Test
    public void refusedBeforeSendingAndByServer() {
        String phone = newPhone();
        server.addUser(phone, "abc12345", "阿明");
        LoginActivity a = loginFromMeTab();
        // The steps run in order because each tap trips exactly one check. Here "1234" is too
        // short for a phone number and is rejected before anything is sent.
        type(a, "MAIN", R.id.phone_edit, "1234");
        type(a, "MAIN", R.id.password_edit, "abc12345");
        tap(a, "MAIN", R.id.lay_agress);
        tap(a, "MAIN", R.id.login_btn);
        assertEquals(a.getString(R.string.notice_phone_number), lastToast());
        type(a, "MAIN", R.id.phone_edit, phone);
        // A valid phone with the three-letter password "abc" fails the password check instead.
        type(a, "MAIN", R.id.password_edit, "abc");
        tap(a, "MAIN", R.id.login_btn);
        assertEquals(a.getString(R.string.hint_password), lastToast());
        // "wrong123" passes the local checks, so only the server can refuse it.
        type(a, "MAIN", R.id.password_edit, "wrong123");
        tap(a, "MAIN", R.id.lay_agress); // unticks the agreement
        tap(a, "MAIN", R.id.login_btn);
        assertEquals("请同意用户协议和隐私政策才能继续使用APP", lastToast());
        tap(a, "MAIN", R.id.lay_agress);
        tap(a, "MAIN", R.id.login_btn);
        // The server's refusal is shown as a toast once its answer arrives.
        waitFor("refusal", () -> "密码错误".equals(lastToast()));
        // After a refusal the screen stays open and no session cookie is saved.
        assertFalse(a.isFinishing());
        assertEquals("", SharePreferenceUtil.getInstance().getString("COOKIE"));
    }

    @Test
    public void leavingBeforeTheAnswerLogsNobodyIn() {
        String phone = newPhone();
        server.addUser(phone, "abc12345", "阿明");
        LoginActivity a = loginFromMeTab();
        type(a, "MAIN", R.id.phone_edit, phone);
        type(a, "MAIN", R.id.password_edit, "abc12345");
        tap(a, "MAIN", R.id.lay_agress);
        RequestQueue queue = WuLongWuShiApplication.getInstance().getRequestQueue();
        // With the queue stopped, the tapped request waits unsent until the queue is started after
        // login has been closed.
        queue.stop(); // the answer comes after the user went back
        tap(a, "MAIN", R.id.login_btn);
        closeLogin();
        queue.start();
        settle();
        // The late success answer must not save a session once the user has left.
        assertEquals("", SharePreferenceUtil.getInstance().getString("COOKIE"));
    }
}
