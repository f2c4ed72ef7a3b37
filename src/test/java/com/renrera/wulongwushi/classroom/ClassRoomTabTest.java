/*
 * Drives the classroom tab of the main screen the way a user would. It waits for the course banner
 * and the competition tag pages, then switches to the course kind. It pages a tag's list by
 * selecting its last row, pulls the list to refresh, changes tag, and then taps each banner page.
 * Every step waits on what the adapters now show. The order matters because each pager or list is
 * looked up again after a switch, and tagPager and courseList return only the one now on screen.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.fragment.ClassRoomFragment;
import com.renrera.wulongwushi.views.TabLayout;
import com.youth.banner.Banner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The classroom tab's banner, its competition and course tags, each tag's courses, paging, refresh. */
public class ClassRoomTabTest extends ClassroomTestBase {

    @Test
    public void tabShowsBannerTagsAndCoursesPagesRefreshesAndBannerOpensWeb() {
        MainActivity main = openMain();
        ClassRoomFragment f = classroom(main);

        // The Banner keeps its ViewPager as child 0, and the pager has no adapter until the banner
        // data arrive, so the wait checks for null before counting.
        ViewPager banners = (ViewPager) ((Banner) f.getView().findViewById(R.id.banner)).getChildAt(0);
        waitFor("course banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

        ViewPager competition = tagPager(f);
        waitFor("competition tags", () -> tagCount(competition) == 2);
        // The first competition tag is the current page, so this is its list of two dragon
        // courses.
        ListView dragon = courseList(competition);
        waitFor("dragon competition courses", () -> rows(dragon) == 2);
        assertEquals("全国舞龙锦标赛决赛", rowText(dragon, 0, R.id.txt_title));
        assertEquals("舞龙自选套路比赛", rowText(dragon, 1, R.id.txt_title));

        click(main, R.id.txt_tab2);
        // Looked up again after the switch, because tagPager reads whichever layout the fragment
        // frame now shows.
        ViewPager course = tagPager(f);
        waitFor("course tags", () -> tagCount(course) == 2);
        assertEquals("基础教学", tab(f, 0).getText().toString());
        ListView basic = courseList(course);
        waitFor("first page of basic courses", () -> rows(basic) == 10);

        basic.setSelection(rows(basic) - 1); // the user moves down to the last course
        // A first page holds 10 rows, and selecting the last one loads the next page. That page
        // adds one course here: 10 + 1 = 11 rows, with the new course at index 10.
        waitFor("next page after the last course", () -> rows(basic) == 11);
        assertEquals("北狮基本跳跃", rowText(basic, 10, R.id.txt_title));

        basic.setSelection(0); // back at the top, where the list can be pulled
        // Lets the selection settle so the list is at its top before the pull starts.
        settleFrames();
        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) basic.getParent();
        // The header's scroll animation re-posts itself until the clock moves, which the test looper
        // never does while running; without it the pull refreshes the same way.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(); // the user pulls the list down
        // A refresh reloads only the first page, so the count falls from 11 back to 10.
        waitFor("refresh back to the first page", () -> rows(basic) == 10);

        tab(f, 1).performClick(); // the second course tag
        ListView advanced = courseList(course);
        // drawFrame runs on every check, so the pager's scroll to the tapped tag keeps moving.
        // Only once it lands does courseList return the second tag's list.
        waitFor("advanced courses", () -> drawFrame(main) && rows(advanced) == 3);
        assertEquals("舞龙穿腾与翻滚", rowText(advanced, 0, R.id.txt_title));

        Map<Integer, Intent> opened = new HashMap<>();
        // Each banner page is clicked in turn, and its keydata extra keys the map, so banners 1
        // and 2 each leave one intent.
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent web = nextStarted(main);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            opened.put(web.getIntExtra("keydata", 0), web);
        }
        // Banner 1 opens a link, while banner 2 below carries its page as inline HTML.
        assertTrue(opened.get(1).getStringExtra("url").endsWith("/app/help"));
        assertTrue(opened.get(2).getStringExtra("htmlData").contains("课堂上新"));
    }

    /** Tag tab i of the kind now shown. */
    private static TextView tab(ClassRoomFragment f, int i) {
        // Child 0 of the frame is the layout of the kind now shown. Child 0 of its TabLayout is
        // the strip with one TextView per tag, in tag order.
        FrameLayout frame = f.getView().findViewById(R.id.fragment);
        TabLayout tabs = frame.getChildAt(0).findViewById(R.id.tabLayout);
        return (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
    }
}
