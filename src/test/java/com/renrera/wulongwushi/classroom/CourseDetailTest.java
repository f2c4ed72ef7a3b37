/*
 * Follows a course from the competition list into its detail screen. A paid row only shows the VIP
 * offer and starts nothing. A free row starts the detail activity, which plays the course and
 * lists related courses with the playing one's title in gold. Tapping a related course swaps the
 * player's source. After three seconds on the clock, the watch count rises by one both in the main
 * list's row and in the server's stored course 101. The stored count is read before any viewing,
 * so the expected value is views + 1.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.classroom.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A course row opens the course (a paid one only for VIPs), which plays; the related list switches; the view count rises. */
public class CourseDetailTest extends ClassroomTestBase {

    @Test
    public void courseRowPlaysCourseSwitchesRelatedAndCountsAView() {
        MainActivity main = openMain();
        ViewPager competition = tagPager(classroom(main));
        waitFor("competition tags", () -> tagCount(competition) == 2);
        ListView dragon = courseList(competition);
        // Also waits for laid-out children, because the free course is clicked below through
        // getChildAt(0).
        waitFor("dragon courses", () -> rows(dragon) == 2 && dragon.getChildCount() > 0);
        // Course 101 is the free course clicked below, and its stored count is taken before it is
        // viewed.
        int views = Integer.parseInt(server.store().get("courses", "101").get("watchNum").getAsString());

        // Built from the adapter rather than taken from the list, so row 1 need not be laid out to
        // be clicked.
        dragon.getAdapter().getView(1, null, dragon).performClick(); // 舞龙自选套路比赛 is not free
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the VIP offer, not the course
        // No activity follows the paid row; the dialog is dismissed so the next click reaches the
        // list.
        assertNull(nextStarted(main));
        ShadowDialog.getLatestDialog().dismiss();

        dragon.getChildAt(0).performClick(); // 全国舞龙锦标赛决赛, a free course
        Intent open = nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        // The intent the row started becomes the new activity's intent, so the extras the list
        // chose reach the detail screen.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();

        SimpleExoPlayer player = ((SimpleExoPlayerView) detail.findViewById(R.id.player_view)).getPlayer();
        // Course 101's address ends in .m3u8 and its source is HLS. Course 102's .mp4 below comes
        // with an ExtractorMediaSource.
        assertTrue(player.getMediaSource() instanceof HlsMediaSource);
        assertEquals(server.url() + "/video/course-101.m3u8", player.getMediaSource().getUri().toString());
        assertTrue(player.getPlayWhenReady());

        ListView related = detail.findViewById(R.id.list_view);
        waitFor("related courses", () -> related.getAdapter().getCount() == 2);
        // The playing course's title is gold and the other related row's title is not.
        assertEquals(gold(detail), titleColor(related, 0));
        assertTrue(gold(detail) != titleColor(related, 1));

        related.getAdapter().getView(1, null, related).performClick(); // 舞龙自选套路比赛
        // The player is read from the view again after the switch, so the assertions see the one
        // now attached.
        player = ((SimpleExoPlayerView) detail.findViewById(R.id.player_view)).getPlayer();
        assertTrue(player.getMediaSource() instanceof ExtractorMediaSource);
        assertEquals(server.url() + "/video/course-102.mp4", player.getMediaSource().getUri().toString());
        // The gold mark has moved to row 1 along with the playing course.
        assertEquals(gold(detail), titleColor(related, 1));
        assertTrue(gold(detail) != titleColor(related, 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the course stays on screen 3 s
        // Row 0 of the main screen's dragon list, course 101, must read one more than before, in
        // the form count + 次观看.
        waitFor("view counted", () -> rowText(dragon, 0, R.id.txt_watch).equals((views + 1) + "次观看"));
        // The server's stored count agrees with the row, so the view was counted once.
        assertEquals(String.valueOf(views + 1), server.store().get("courses", "101").get("watchNum").getAsString());
    }

    private static int gold(CourseDetailActivity a) {
        // Compared with getCurrentTextColor values, so both sides are plain ARGB ints.
        return a.getResources().getColor(R.color.yellow_gold);
    }

    private static int titleColor(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_title)).getCurrentTextColor();
    }
}
