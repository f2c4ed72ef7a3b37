/*
 * Drives SettingsActivity and the screens it opens: cache size and clearing, the license, point-me
 * and about pages, the no-wifi switch, feedback, password change, log out and account deletion.
 * Each test logs in a fresh user, builds the screen with settings(), taps rows by id and accepts
 * dialogs with confirm(). Results are checked through toasts, started intents, SharePreferenceUtil
 * values, files in the cache directory and records in server.store(). Child screens are built from
 * the intent settings started, so they get the same extras the app passes.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.SettingsActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.activity.me.settings.AboutUsActivity;
import com.renrera.wulongwushi.activity.me.settings.ChangePasswordActivity;
import com.renrera.wulongwushi.activity.me.settings.FeedbackActivity;
import com.renrera.wulongwushi.activity.me.settings.PointMeActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The settings screen: cache, pages, feedback, password, log out, delete the account. */
public class SettingsTest extends MeTestBase {

    /**
     * Builds a new SettingsActivity through setup() on every call; the switch test calls it twice
     * to read persisted state back on a second screen.
     */
    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs right after the click so the caller checks the state the confirmed action leads to.
        settle();
    }

    /**
     * Reads the header title that the point-me and about screens both show under R.id.title.
     */
    static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void cacheAndPages() throws Exception {
        loginNewUser("设置");
        // A file of 3 × 1024 × 1024 bytes in the app cache makes the shown size predictable: it
        // must read exactly 3.00MB.
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream o = new FileOutputStream(junk)) {
            o.write(new byte[3 * 1024 * 1024]);
        }
        SettingsActivity s = settings();
        TextView size = s.findViewById(R.id.cache_size);
        assertEquals("3.00MB", size.getText().toString());
        assertTrue(((TextView) s.findViewById(R.id.current_version)).getText().toString().startsWith("V"));
        // Clearing asks for confirmation; after it, the file is gone and the label reads 0K, so an
        // empty cache is shown in K units, not MB.
        click(s, R.id.clear_cache_layout);
        confirm();
        assertFalse(junk.exists());
        assertEquals("0K", size.getText().toString());

        click(s, R.id.user_license_layout);
        // The license row starts WebActivity with a title extra equal to the user_license string
        // and a url extra.
        Intent web = started(s, WebActivity.class);
        assertEquals(s.getString(R.string.user_license), web.getStringExtra("title"));
        assertServedPage(web.getStringExtra("url"));
        click(s, R.id.point_me_layout);
        // The point-me and about screens are built from the very intents settings started, then
        // identified by their title text.
        PointMeActivity point = Robolectric.buildActivity(PointMeActivity.class, started(s, PointMeActivity.class)).setup().get();
        assertEquals(s.getString(R.string.point_me), title(point));
        click(s, R.id.about_us_layout);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(s, AboutUsActivity.class)).setup().get();
        assertEquals(s.getString(R.string.about_us), title(about));
    }

    /** The switch for no notice without wifi keeps the state a tap gives it. */
    @Test
    public void noWifiNoticeSwitchKeepsItsState() {
        loginNewUser("开关");
        SwitchButton sw = settings().findViewById(R.id.do_not_notice_if_no_wifi_and_play);
        assertFalse(sw.isChecked());
        // A real down and up touch at the switch's centre, 50 ms apart, goes through the
        // SwitchButton's own touch handling, so whatever the app does on a tap runs.
        long t = SystemClock.uptimeMillis();
        float x = sw.getWidth() / 2f, y = sw.getHeight() / 2f;
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The switch may change state after the event rather than at once, so its checked state is
        // polled.
        waitFor("switched on", sw::isChecked);
        settle();
        // A second, freshly built settings screen must show the switch on, so the state outlives
        // the first screen.
        assertTrue(((SwitchButton) settings().findViewById(R.id.do_not_notice_if_no_wifi_and_play)).isChecked());
    }

    @Test
    public void feedbackRefusedThenStored() {
        String userId = loginNewUser("反馈");
        SettingsActivity s = settings();
        click(s, R.id.feedback_layout);
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, started(s, FeedbackActivity.class)).setup().get();
        EditText content = f.findViewById(R.id.feedback_content), contact = f.findViewById(R.id.contact_et);
        // The send checks the content first, then the contact, then that an issue is picked; each
        // gap gives its own toast and sends nothing.
        click(f, R.id.right_btn);
        assertEquals(f.getString(R.string.please_content), lastToast());
        content.setText("视频打不开");
        click(f, R.id.right_btn);
        assertEquals(f.getString(R.string.please_email), lastToast());
        contact.setText("me@example.com");
        click(f, R.id.right_btn);
        assertEquals(f.getString(R.string.please_error), lastToast());
        ListView issues = f.findViewById(R.id.questions);
        // Four issue rows toggle on tap: rows 0 and 2 stay selected, and row 3, tapped twice, ends
        // unselected.
        assertEquals(4, issues.getAdapter().getCount());
        issues.performItemClick(null, 0, 0);
        issues.performItemClick(null, 2, 2);
        issues.performItemClick(null, 3, 3);
        issues.performItemClick(null, 3, 3); // tapped again: unselected
        click(f, R.id.right_btn);
        // A successful send closes the screen, which is what the wait polls for before the toast
        // is read.
        waitFor("sent", f::isFinishing);
        assertEquals(f.getString(R.string.send_success), lastToast());
        // Exactly one record for this user shows that the three refused sends stored nothing.
        List<JsonObject> stored = server.store().find("feedback", r -> userId.equals(r.get("userId").getAsString()));
        assertEquals(1, stored.size());
        JsonObject r = stored.get(0);
        assertEquals("视频打不开", r.get("suggestContent").getAsString());
        assertEquals("me@example.com", r.get("contact").getAsString());
        // The selected rows 0 and 2 appear as the keys crash and slowLoading; the unselected
        // function and other keys must be absent.
        assertTrue(r.has("crash") && r.has("slowLoading"));
        assertFalse(r.has("function") || r.has("other"));
    }

    /**
     * Fills both password fields and taps the confirm button; the outcome is read afterwards from
     * the last toast.
     */
    static void passwords(ChangePasswordActivity c, String p1, String p2) {
        ((EditText) c.findViewById(R.id.input_password)).setText(p1);
        ((EditText) c.findViewById(R.id.input_password_again)).setText(p2);
        click(c, R.id.right_btn);
    }

    @Test
    public void changePassword() {
        loginNewUser("改密");
        String phone = SharePreferenceUtil.getInstance().getString("USER_NAME");
        SettingsActivity s = settings();
        click(s, R.id.change_password_layout);
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, started(s, ChangePasswordActivity.class)).setup().get();
        // The cases follow the screen's check order: both empty, 4 characters against a 6 minimum,
        // a space inside, the second field empty, then a mismatch; each toast names the first rule
        // broken.
        passwords(c, "", "");
        assertEquals(c.getString(R.string.pwd_not_empty), lastToast());
        passwords(c, "ab12", "ab12");
        assertEquals(c.getString(R.string.pwd_at_least_6), lastToast());
        passwords(c, "ab 1234", "ab 1234");
        assertEquals(c.getString(R.string.hint_password), lastToast());
        passwords(c, "new12345", "");
        assertEquals(c.getString(R.string.pwd_not_empty), lastToast());
        passwords(c, "new12345", "new54321");
        assertEquals(c.getString(R.string.pwd_not_same), lastToast());
        passwords(c, "new12345", "new12345");
        waitFor("changed", c::isFinishing);
        assertEquals(c.getString(R.string.modify_success), lastToast());
        // After success, the new password is kept in preferences under USER_PASSWORD.
        assertEquals("new12345", SharePreferenceUtil.getInstance().getString("USER_PASSWORD"));
        // The old password abc12345 must no longer get errorCode 9000, while login with the new
        // one must work.
        assertNotEquals(9000, post("LoginByPassword", "userName", phone, "password", "abc12345").optInt("errorCode"));
        login(phone, "new12345");
    }

    @Test
    public void logOut() {
        loginNewUser("退出");
        SettingsActivity s = settings();
        click(s, R.id.exit_layout);
        confirm();
        // Confirming log out finishes settings at once and starts LoginActivity.
        assertTrue(s.isFinishing());
        started(s, LoginActivity.class);
        // The stored password is reset to an empty string.
        assertEquals("", SharePreferenceUtil.getInstance().getString("USER_PASSWORD"));
        // A fresh main screen's Me tab must then show the logged-out panel and hide the user info.
        MainActivity main = MeTabTest.meTab();
        waitFor("logged-out Me tab", () -> MeTabTest.me(main, R.id.no_logon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, MeTabTest.me(main, R.id.logon_info).getVisibility());
    }

    @Test
    public void deleteAccount() {
        String userId = loginNewUser("注销");
        String phone = SharePreferenceUtil.getInstance().getString("USER_NAME");
        SettingsActivity s = settings();
        click(s, R.id.btn_regout_cur_acc);
        confirm();
        // Deletion waits on a server reply, so the screen's closing is polled rather than checked
        // at once.
        waitFor("closed", s::isFinishing);
        started(s, LoginActivity.class);
        // The user record is removed from the store, and a login with the old phone and password
        // then answers errorCode 9001.
        assertEquals(null, server.store().get("users", userId));
        assertEquals(9001, post("LoginByPassword", "userName", phone, "password", "abc12345").optInt("errorCode"));
    }
}
