/*
 * Follows one event from the discover list into its detail screen. It checks the header and the
 * collect toggle against the server's relation records. It checks the promotional videos and the
 * player's switching among them, and the entries tab, whose entry video opens only for a VIP. The
 * test starts as an ordinary user and logs in as a VIP halfway through, reusing the same open
 * screen.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.InMatchDetailActivity;
import com.renrera.wulongwushi.activity.discover.PropagandaVedioDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An event's details, its description and entries tabs, collecting it, its promotional and entry videos. */
public class EventDetailTest extends DiscoverTestBase {
    /**
     * Reads the URI of the media source the player view holds; it throws if no player or source is
     * set.
     */
    private static String playing(android.app.Activity a) {
        return ((SimpleExoPlayerView) a.findViewById(R.id.player_view)).getPlayer().getMediaSource().getUri().toString();
    }

    @Test
    public void eventDetailTabsCollectAndVideos() {
        String me = loginNewUser("看赛事");
        ListView tab = openDiscoverTab();
        // The click goes to an attached row, because clicks on rows outside the window are ignored
        // (see shownRow).
        shownRow(tab, "新春舞龙舞狮大会").findViewById(R.id.lay_item).performClick();
        // The started intent carries the event id 204, and openEvent then opens that intent.
        Intent intent = nextStarted(main);
        assertEquals("204", intent.getStringExtra("id"));
        EventDetailActivity a = openEvent(intent);
        ListView list = a.findViewById(R.id.list_view);
        View head = shownAt(list, 0);
        assertEquals("新春舞龙舞狮大会", text(head, R.id.txt_title));
        assertEquals("报名已结束", text(head, R.id.txt_bmstate));
        assertEquals("主办单位:中国龙狮运动协会", text(head, R.id.txt_host));
        // The detail list holds a header, a tab bar and one description row of type 2; the entries
        // tab swaps that last row for one of type 3.
        assertEquals(3, list.getAdapter().getCount()); // header, tabs, description
        assertEquals(2, list.getAdapter().getItemViewType(2));

        // collect, then uncollect
        a.findViewById(R.id.btn_collection).performClick();
        // Each toggle goes to the server, so the test waits for the toast before reading the
        // store.
        waitFor("collected", () -> "收藏成功".equals(lastToast()));
        assertTrue(server.store().related(me, "competition", "collect", "204"));
        // The icon change is checked through the resource the background drawable was created
        // from.
        assertEquals(R.mipmap.icon_collection_y, shadowOf(a.findViewById(R.id.img_collection_state).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.btn_collection).performClick();
        waitFor("uncollected", () -> "取消收藏成功".equals(lastToast()));
        assertFalse(server.store().related(me, "competition", "collect", "204"));

        // a promotional video plays in PropagandaVedioDetailActivity; a tap on the list switches videos
        RecyclerView promos = head.findViewById(R.id.recycler_recommedvedio);
        // The event has two promotional videos, so the recycler settles at two children.
        waitFor("promos", () -> promos.getChildCount() == 2);
        promos.getChildAt(1).findViewById(R.id.lay_item).performClick();
        Intent promo = nextStarted(a);
        // The tapped row at position 1 is sent as index 1, and the player opens the second file,
        // promo-204-2.
        assertEquals(1, promo.getIntExtra("index", -1));
        PropagandaVedioDetailActivity p = Robolectric.buildActivity(PropagandaVedioDetailActivity.class, promo).setup().get();
        assertEquals(server.url() + "/video/promo-204-2.mp4", playing(p));
        ListView others = p.findViewById(R.id.list_view);
        waitFor("promo list", () -> others.getChildCount() == 2);
        // Tapping the first row of the other-videos list switches the same player to promo-204-1,
        // with no new screen.
        others.getChildAt(0).performClick();
        assertEquals(server.url() + "/video/promo-204-1.mp4", playing(p));

        // the entries tab lists the entry videos; only a VIP may watch one
        shownAt(list, 1).findViewById(R.id.btn_filter_trainer).performClick();
        // Switching tabs reloads the list, so the test waits for the third row to change from type
        // 2 to type 3.
        waitFor("entries", () -> list.getAdapter().getItemViewType(2) == 3);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("参赛作品(1)", text(shownAt(list, 1), R.id.txt_trainer_tab));
        assertEquals("佛山龙狮队", text(shownAt(list, 2), R.id.txt_title));
        shownAt(list, 2).findViewById(R.id.lay_item).performClick();
        assertEquals("该内容需开通会员才能查看，是否开通会员？", dialogText());
        // A non-VIP tap only raises the membership dialog; no screen starts.
        assertEquals(null, nextStarted(a));

        // Logs in as a different user who is a VIP; after settle, the same open screen is tapped
        // again and now lets the entry open.
        loginVipUser("会员");
        settle();
        shownAt(list, 2).findViewById(R.id.lay_item).performClick();
        Intent entry = nextStarted(a);
        assertEquals(InMatchDetailActivity.class.getName(), entry.getComponent().getClassName());
        InMatchDetailActivity m = Robolectric.buildActivity(InMatchDetailActivity.class, entry).setup().get();
        assertEquals(server.url() + "/video/work-901.mp4", playing(m));
        assertEquals("龙腾盛世", text(m.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("佛山龙狮队", text(m.getWindow().getDecorView(), R.id.txt_b_team));
    }
}
