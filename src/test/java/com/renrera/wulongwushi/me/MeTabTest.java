/*
 * Robolectric tests of the main screen's Me tab. meTabController builds MainActivity through setup
 * and switches the pager to page 4. The me and tap helpers then look views up only inside the
 * PersonalFragment, and tap idles the main looper so the screen a click starts has already been
 * recorded. Separate tests cover the logged-out panel, a logged-in profile whose rows open their
 * screens and whose badges change after a role approval and VIP purchase, and a screen destroyed
 * while the profile request is still pending.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.WuLongWuShiApplication;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.MainActivity;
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
import com.renrera.wulongwushi.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Me tab (page 4 of the main screen) logged out and logged in, and the screen each row opens. */
public class MeTabTest extends MeTestBase {

    /** The main screen on its Me tab, once the profile request has answered. */
    static MainActivity meTab() {
        // Returns right after setup without waiting, so callers wait for the profile themselves.
        return meTabController().get();
    }

    static ActivityController<MainActivity> meTabController() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.viewPage)).setCurrentItem(4);
        return c;
    }

    /** A view of the Me tab (other tabs' rows may use the same ids). */
    static <T extends View> T me(MainActivity main, int id) {
        // Scans the attached fragments and takes the first PersonalFragment; if none is attached,
        // this throws AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PersonalFragment) return f.getView().findViewById(id);
        throw new AssertionError("no Me tab");
    }

    static void tap(MainActivity main, int id) {
        me(main, id).performClick();
        // Clicks post their work to the main looper, and idling runs it before the caller checks
        // what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutOffersLogin() {
        MainActivity main = meTab();
        // With no saved login, the logged-out panel shows and the profile block stays hidden.
        waitFor("logged-out panel", () -> me(main, R.id.no_logon).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(View.GONE, me(main, R.id.logon_info).getVisibility());
        drain(main);
        tap(main, R.id.no_logon);
        started(main, LoginActivity.class);
        tap(main, R.id.my_vip_layout); // ignored until a profile has loaded
        // A null from nextStarted shows the VIP row started nothing.
        assertEquals(null, nextStarted(main));
    }

    @Test
    public void loggedInShowsProfileAndRowsOpenScreens() throws Exception {
        String userId = loginNewUser("阿龙");
        // The signature is saved before the tab is built, so the first profile load already
        // carries it.
        post("userInfoEdit", "signature", "天天练功");
        ActivityController<MainActivity> tab = meTabController();
        MainActivity main = tab.get();
        waitFor("profile", () -> "阿龙".equals(((TextView) me(main, R.id.account_name)).getText().toString()));
        assertEquals(View.GONE, me(main, R.id.no_logon).getVisibility());
        assertEquals("天天练功", ((TextView) me(main, R.id.qianming)).getText().toString());
        // A fresh user has neither the VIP badge nor a role badge.
        assertEquals(View.GONE, me(main, R.id.iv_vip).getVisibility());
        assertEquals(View.GONE, me(main, R.id.iv_lable).getVisibility()); // no role yet
        drain(main);

        tap(main, R.id.my_vip_layout);
        started(main, BuyVipMembershipActivity.class);
        tap(main, R.id.logon_info);
        // The profile screen receives the loaded user as the serializable extra "user".
        UserInfo u = (UserInfo) started(main, UserInfoActivity.class).getSerializableExtra("user");
        assertEquals("阿龙", u.getPetName());
        // Rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.setting_btn, R.id.my_dynamic_layout, R.id.my_collection_layout, R.id.concern_circle_layout,
                R.id.my_textual_layout, R.id.my_entry_layout, R.id.my_rezheng_layout, R.id.my_vote_layout};
        Class<?>[] screens = {SettingsActivity.class, MyDynamicActivity.class, MyCollectionActivity.class, GuanZhuQuanZiActivity.class,
                MyTextualActivity.class, MyEntryActivity.class, MyRenzhengActivity.class, MyVoteActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            started(main, screens[i]);
        }
        tap(main, R.id.help_center_layout);
        Intent help = started(main, WebActivity.class);
        // Help opens WebActivity with the help-center title as "title" and a page URL that the
        // test server must serve.
        assertEquals(main.getString(R.string.help_center), help.getStringExtra("title"));
        assertServedPage(help.getStringExtra("url"));
        tap(main, R.id.see_ysxy);
        // The privacy link also opens WebActivity with a served URL.
        assertServedPage(started(main, WebActivity.class).getStringExtra("url"));

        // Applies for role "2" and has the server approve it before becoming VIP.
        post("qualificationApply", "roleId", "2", "identifyPic", "a.png,b.png", "claimPic", "c.png");
        server.reviewQualification(userId, "2", true, "一级");
        becomeVip();
        tab.pause().resume(); // back on the tab: the profile reloads
        ImageView role = me(main, R.id.iv_lable);
        waitFor("VIP badge", () -> me(main, R.id.iv_vip).getVisibility() == View.VISIBLE);
        waitFor("role", () -> role.getVisibility() == View.VISIBLE);
        // An approved role "2" shows the coach_normal drawable.
        assertEquals(R.mipmap.coach_normal, shadowOf(role.getDrawable()).getCreatedFromResId());
        drain(main);
        tap(main, R.id.my_vip_layout);
        // Once the user is VIP, the same row opens MyVipActivity instead of the purchase screen.
        started(main, MyVipActivity.class);
    }

    @Test
    public void leavingBeforeTheProfileAnswers() {
        loginNewUser("阿龙");
        RequestQueue queue = WuLongWuShiApplication.getInstance().getRequestQueue();
        queue.stop(); // the answers come after the screen is gone
        // The tab runs its whole lifecycle to destroy while its requests wait in the stopped
        // queue.
        meTabController().pause().stop().destroy();
        queue.cancelAll(r -> !r.getUrl().endsWith("/userInformation")); // only the profile's is looked at
        queue.start();
        settle(); // the profile's answer finds no tab to fill
    }
}
