/*
 * Opens another user's profile by tapping the author name on their newest post in Latest. It then
 * checks the toolbar title and follow button, the two tab labels with their counts, each tab's
 * list, and a follow and an unfollow. The owner is seeded with two posts and two followed circles,
 * so both tab counts must read 2. Follow state is checked in three places: the button label, the
 * toast and the server's relation.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.PersonalInfoActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;
import com.renrera.wulongwushi.fragment.home.UserCircleFragment;
import com.renrera.wulongwushi.fragment.home.UserDynamicFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's profile from a post's author: follow and unfollow; the posts and circles tabs and their counts. */
public class ProfileTest extends HomeTestBase {
    @Test
    public void profileFollowTabsAndCounts() {
        String owner = otherUser("主页主人");
        post(owner, 1, "主人的第一条");
        post(owner, 2, "主人的第二条");
        // The owner follows two circles, so the circles tab must list exactly two rows.
        relate(owner, "circle", "focus", "1");
        relate(owner, "circle", "focus", "4");
        String me = loginNewUser("访客");
        MainActivity main = openHomeTab();
        ListView posts = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        waitFor("posts", () -> "主人的第二条".equals(text(posts, 1, R.id.tv_detail)));
        // Tapping the author name opens PersonalInfoActivity, not the post page.
        tapIn(posts, 1, R.id.tv_title);
        Intent open = nextStarted(main);
        assertEquals(PersonalInfoActivity.class.getName(), open.getComponent().getClassName());

        PersonalInfoActivity p = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
        assertEquals("主页主人", ((TextView) p.getToolBar().findViewById(R.id.title)).getText().toString());
        TextView follow = p.getToolBar().findViewById(R.id.right_btn);
        // The button starts as home_focus because the visitor does not follow the owner; waiting
        // on it also waits for the profile to load.
        waitFor("profile", () -> p.getString(R.string.home_focus).equals(follow.getText().toString()));
        // The strip's first child is the row of tab views, one per page, and each tab's text
        // carries its count.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) p.findViewById(R.id.strip)).getChildAt(0);
        // Tab labels are format strings filled with the count, which is 2 for both tabs.
        waitFor("tab counts", () -> str(p, R.string.release_dynamic, "2").equals(((TextView) tabs.getChildAt(0)).getText().toString()));
        assertEquals(str(p, R.string.focus_circle, "2"), ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView dynamics = page(p, UserDynamicFragment.class).getView().findViewById(R.id.competition_list);
        // The posts tab has no banner row and lists newest first, so the second post is on row 0.
        waitFor("posts tab", () -> "主人的第二条".equals(text(dynamics, 0, R.id.tv_detail)));
        assertEquals("主人的第一条", text(dynamics, 1, R.id.tv_detail));
        // Clicking the second tab moves the pager to page 1; only after that is the circles
        // fragment's list read.
        tabs.getChildAt(1).performClick();
        frames();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.view_page)).getCurrentItem());
        ListView circles = page(p, UserCircleFragment.class).getView().findViewById(R.id.competition_list);
        waitFor("circles tab", () -> circles.getAdapter().getCount() == 2);
        assertEquals("赛事交流", text(circles, 0, R.id.quanzi_title));
        assertEquals("舞龙", text(circles, 1, R.id.quanzi_title));

        // Each tap toggles the follow. The label flips to home_unfocus and back, and the user
        // focus relation appears and then goes.
        follow.performClick();
        waitFor("followed", () -> p.getString(R.string.focus_success).equals(lastToast()));
        assertEquals(p.getString(R.string.home_unfocus), follow.getText().toString());
        assertTrue(related(me, "user", "focus", owner));
        follow.performClick();
        waitFor("unfollowed", () -> p.getString(R.string.unfocus_success).equals(lastToast()));
        assertEquals(p.getString(R.string.home_focus), follow.getText().toString());
        assertFalse(related(me, "user", "focus", owner));
    }
}
