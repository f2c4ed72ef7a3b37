/*
 * Checks the classroom toolbar's search first for a plain user and then for a VIP. A fresh user
 * logs in, opens the classroom, and taps the toolbar's search item, whose started intent builds
 * the search activity. A query found in every course description fills one list of 18. Clicking
 * the first result shows the VIP offer, whose confirm button starts the membership purchase
 * screen. The server then gives the user a far-off vipEnd and the user logs in again. The same
 * click on the same row now starts the player on course 101's stream.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.demo.PlayerActivity;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.activity.classroom.CourseSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The classroom page's toolbar search: a result opens the player for a VIP user, the VIP offer for others. */
public class CourseSearchTest extends ClassroomTestBase {

    @Test
    public void resultOpensPlayerForVipAndVipOfferForOthers() {
        String phone = newPhone();
        // addUser returns the new user's id, used later to edit that user's record in the store.
        String userId = server.addUser(phone, "abc12345", "学员");
        login(phone, "abc12345");
        MainActivity main = openMain();
        Menu menu = find(main.getWindow().getDecorView(), Toolbar.class).getMenu();
        // The search item must be visible on the classroom tab; performIdentifierAction then runs
        // its handler as a tap would.
        assertTrue(menu.findItem(R.id.search_icon).isVisible());
        menu.performIdentifierAction(R.id.search_icon, 0);
        Intent open = nextStarted(main);
        assertEquals(CourseSearchActivity.class.getName(), open.getComponent().getClassName());
        CourseSearchActivity a = Robolectric.buildActivity(CourseSearchActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.search_list);

        SearchView search = find(a.getWindow().getDecorView(), SearchView.class);
        View box = search.findViewById(R.id.search_src_text);
        box.requestFocus(); // the user taps the search box (the test activity keeps its own focus record)
        shadowOf(a).setCurrentFocus(box);
        // The second argument submits the query, as the keyboard's search key would.
        search.setQuery("示范", true); // in every course's description
        waitFor("results", () -> list.getAdapter().getCount() == 18); // one whole list
        // The first result is course 101, whose stream the player must later get.
        assertEquals("全国舞龙锦标赛决赛", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cursor_name)).getText().toString());

        // performItemClick calls the list's item click listener directly, at position 0 with id 0,
        // using a freshly built row as the clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the offer starts the membership purchase screen from the search activity.
        assertEquals(BuyVipMembershipActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // The end date lies far ahead, so the user counts as a VIP whenever the test runs.
        server.store().get("users", userId).addProperty("vipEnd", "2099-12-31 00:00:00");
        login(phone, "abc12345"); // the app's next session sees the VIP
        // Same row, position and id as the first click, so only the user's VIP status differs
        // between the two.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent play = nextStarted(a);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        SimpleExoPlayer player = ((SimpleExoPlayerView) p.findViewById(R.id.player_view)).getPlayer();
        // The player gets the first result's stream, course 101's .m3u8 address.
        assertEquals(server.url() + "/video/course-101.m3u8", player.getMediaSource().getUri().toString());
    }
}
