/*
 * Tests the discover tab's event list. A helper adds ten ended events once to the shared catalogue
 * so the list has a second page. The first test checks each event's enrolment state, the banner's
 * link, paging through the footer, and the state filter in the side window. The second checks the
 * live badge and the switch to training rows with their prices and places. The third holds the
 * server's store lock so event answers arrive only after training was chosen, and checks that they
 * leave the training rows in place. Row 1 of the list is the tab bar with the event and training
 * buttons.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.views.SideslippingAllViewWindow;
import com.youth.banner.Banner;

import org.junit.Test;

/** The discover tab (page 0 of the main screen): banner, events with their states, the filter, paging, training. */
public class DiscoverTabTest extends DiscoverTestBase {
    /** Ten ended events added once to the catalogue, so the events list has a second page. */
    private static synchronized void addPastEvents() {
        // Locking the store makes the check and the ten inserts one step for every thread that
        // shares it, so events are never added twice.
        synchronized (server.store()) {
            // Event 901 is the first one added, so finding it means the set is already there and
            // the call does nothing.
            if (server.store().get("competitions", "901") != null) return;
            for (int i = 1; i <= 10; i++) {
                // Each copy starts from event 204 and keeps its state and fields; deepCopy keeps
                // the edits off 204 itself.
                JsonObject k = server.store().get("competitions", "204").deepCopy();
                // Ids run from 901 to 910, with titles 往届赛事1 to 往届赛事10.
                k.addProperty("competitionId", String.valueOf(900 + i));
                k.addProperty("competitionTitle", "往届赛事" + i);
                // Each copy gets an empty works array of its own rather than a copy of 204's
                // entries.
                k.add("works", new JsonArray());
                server.store().put("competitions", "competitionId", k);
            }
        }
    }

    @Test
    public void eventsBannerFilterAndNextPage() {
        addPastEvents();
        loginNewUser("看客"); // enrolled in nothing
        ListView list = openDiscoverTab();
        assertEquals("报名进行中", text(row(list, "全国舞龙舞狮锦标赛"), R.id.txt_bmstate));
        assertEquals("未开始", text(row(list, "北狮青少年公开赛"), R.id.txt_bmstate));
        assertEquals("报名已结束", text(row(list, "新春舞龙舞狮大会"), R.id.txt_bmstate));
        assertEquals("赛事地点:北京", text(row(list, "全国舞龙舞狮锦标赛"), R.id.txt_address));

        // the banner holds the two home banners; a tap opens the first one's link
        waitFor("banner", () -> ((ViewPager) ((Banner) list.getChildAt(0).findViewById(R.id.convenient_banner)).getChildAt(0)).getAdapter() != null);
        ViewPager pager = (ViewPager) ((Banner) list.getChildAt(0).findViewById(R.id.convenient_banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/app/help", web.getStringExtra("url"));
        // The first banner carries keydata 1 along with its link.
        assertEquals(1, web.getIntExtra("keydata", 0));

        // the first page has 10 events; the loading footer fetches the rest
        assertEquals(10, rows(list));
        // 往届赛事10 lies beyond the first ten rows, so it is absent until the next page loads.
        assertNull(row(list, "往届赛事10"));
        // getView at the last position builds the footer row directly, with no scrolling, and the
        // next page then brings the total to 14.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        waitFor("next page", () -> rows(list) == 14);
        assertNotNull(row(list, "往届赛事10"));

        // tapping the selected event tab opens the filter; "报名进行中" keeps the events open for enrolment
        list.getChildAt(1).findViewById(R.id.btn_toevent).performClick();
        // The option is found by its text inside the side window opened from the main window's
        // views.
        findText(find(main.getWindow().getDecorView(), SideslippingAllViewWindow.class), "报名进行中").performClick();
        // Only the two events still open for enrolment remain.
        waitFor("filtered", () -> rows(list) == 2);
        assertNotNull(row(list, "全国舞龙舞狮锦标赛"));
        assertNotNull(row(list, "南狮精英邀请赛"));
        // The event tab in row 1 now carries the chosen filter as its label.
        assertEquals("报名进行中", text(list.getChildAt(1), R.id.txt_tab_event));
    }

    @Test
    public void trainingTabAndLiveBadge() {
        loginNewUser("看客");
        ListView list = openDiscoverTab();
        View live = shownRow(list, "南狮精英邀请赛").findViewById(R.id.lay_live_state);
        // Only the live event shows the badge; the event open for enrolment keeps it GONE.
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(View.GONE, row(list, "全国舞龙舞狮锦标赛").findViewById(R.id.lay_live_state).getVisibility());
        live.performClick();
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("赛事直播", web.getStringExtra("title"));
        assertEquals(server.url() + "/app/help", web.getStringExtra("url"));

        list.setSelection(0);
        // Back at the top, row 1 is a laid-out child again, so its training button can be clicked.
        waitFor("top", () -> list.getFirstVisiblePosition() == 0);
        list.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        waitFor("trainings", () -> row(list, "南狮高桩进阶班") != null);
        assertEquals(3, rows(list));
        assertEquals("免费", text(row(list, "舞龙基础训练营"), R.id.txt_price));
        // A paid training shows ￥ and one decimal, while a free one reads 免费.
        assertEquals("￥800.0", text(row(list, "南狮高桩进阶班"), R.id.txt_price));
        assertEquals("培训地点:佛山", text(row(list, "南狮高桩进阶班"), R.id.txt_address));
        // The training marker under the tab bar shows that training is the chosen tab.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.line_train).getVisibility());
    }

    /** Event answers that come back after 培训 was tapped stay out of the training list (the stand-in holds its answers while the test holds its store). */
    @Test
    public void lateEventAnswersStayOutOfTheTrainingTab() throws InterruptedException {
        loginNewUser("看客");
        ListView list;
        synchronized (server.store()) {
            // Opened while the lock is held, so the first events page is asked for but its answer
            // waits until the block ends.
            list = discoverList();
        }
        Thread.sleep(1000); // the first events page is back, not yet handled, when 培训 is tapped
        list.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        waitFor("trainings", () -> row(list, "南狮高桩进阶班") != null);
        // Still three rows, so the late events page added nothing to the training list.
        assertEquals(3, rows(list));
        list.getChildAt(1).findViewById(R.id.btn_toevent).performClick();
        waitFor("events again", () -> row(list, "全国舞龙舞狮锦标赛") != null);

        // a filtered events page asked for, then 培训 tapped before it is back
        synchronized (server.store()) {
            list.getChildAt(1).findViewById(R.id.btn_toevent).performClick();
            findText(find(main.getWindow().getDecorView(), SideslippingAllViewWindow.class), "报名进行中").performClick();
            // Idling inside the lock lets the filter's posted work send its request, which cannot
            // be answered before 培训 is tapped next.
            shadowOf(Looper.getMainLooper()).idle();
            list.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        }
        // Once the filtered answer is handled, the event tab's label shows the filter even though
        // training is on screen.
        waitFor("filtered events", () -> "报名进行中".equals(text(list.getChildAt(1), R.id.txt_tab_event)));
        settle();
        // settle first lets any remaining work run; the training rows must still be the only
        // three.
        assertEquals(3, rows(list));
        assertNotNull(row(list, "南狮高桩进阶班"));
    }
}
