/*
 * Exercises the circle screens reached from the home tab's second page. These are the followed
 * list with its summary line, SheQuanActivity listing all circles with follow toggles, and
 * PostActivity for one circle with a toolbar follow icon and a publish item. Each screen is built
 * from the intent the previous one started, and follow state is checked both on screen and in the
 * server store via related(). The second test pages through a circle's posts and then follows it,
 * checking that the reload leaves no duplicates. Store reads are synchronized on the store object
 * the server also uses.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.activity.home.ReleaseNewsActivity;
import com.renrera.wulongwushi.activity.home.SheQuanActivity;
import com.renrera.wulongwushi.fragment.home.CircleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import standin.Store;

/**
 * The followed circles page with its summary and unfollow; all circles (SheQuanActivity) with
 * follow and unfollow; a circle's posts (PostActivity) with follow and its publish button.
 */
public class CirclesTest extends HomeTestBase {
    @Test
    public void followedCirclesAllCirclesAndACirclesPosts() {
        // The other user's post exists before login, so the summary count below includes it.
        String author = otherUser("圈主");
        post(author, 3, "北狮圈的动态");
        String me = loginNewUser("圈友");
        MainActivity main = openHomeTab();
        ((ViewPager) main.findViewById(R.id.homePage)).setCurrentItem(1);
        frames();
        CircleFragment circles = page(main, CircleFragment.class);
        ListView followed = circles.getView().findViewById(R.id.quanzi_list);
        TextView summary = circles.getView().findViewById(R.id.quanzi_detail);
        int posts;
        // Counts posts of circles 1 to 4 straight from the store under its lock, so the expected
        // summary matches whatever data the store already holds.
        synchronized (server.store()) {
            posts = server.store().find("posts", p -> Integer.parseInt(Store.s(p, "circleId")) <= 4).size();
        }
        // The summary is formatted from 4 circles and that count; with seven such posts it gets 4
        // and 7.
        String expected = str(main, R.string.all_circle_info, 4, posts);
        waitFor("summary", () -> expected.equals(summary.getText().toString()));
        // A new user follows no circle yet, so the followed list starts empty.
        assertEquals(0, followed.getAdapter().getCount());

        // all circles: follow 北狮; follow and unfollow 南狮
        circles.getView().findViewById(R.id.all_shequan).performClick();
        Intent open = nextStarted(main);
        SheQuanActivity all = Robolectric.buildActivity(SheQuanActivity.class, open).setup().get();
        ListView list = all.findViewById(R.id.all_quanzi_list);
        // Position 2 is checked to be 北狮 before it is followed; position 1 is followed and
        // unfollowed again.
        waitFor("all circles", () -> list.getAdapter().getCount() == 4);
        assertEquals("北狮", text(list, 2, R.id.quanzi_title));
        tapIn(list, 2, R.id.focus_staus);
        waitFor("followed", () -> all.getString(R.string.home_unfocus).equals(text(list, 2, R.id.focus_staus)));
        tapIn(list, 1, R.id.focus_staus);
        waitFor("followed 南狮", () -> all.getString(R.string.home_unfocus).equals(text(list, 1, R.id.focus_staus)));
        tapIn(list, 1, R.id.focus_staus);
        waitFor("unfollowed 南狮", () -> all.getString(R.string.home_focus).equals(text(list, 1, R.id.focus_staus)));
        // In the store, position 2 is circle 3 and position 1 is circle 2, so after the toggles
        // only circle 3 is held.
        assertTrue(related(me, "circle", "focus", "3"));
        assertFalse(related(me, "circle", "focus", "2"));
        all.onBackPressed();
        ShadowActivity back = shadowOf(all);
        assertEquals(Activity.RESULT_OK, back.getResultCode());
        // The two activities were built separately, so the RESULT_OK set on leaving the
        // all-circles screen is handed to the main screen by hand, and the followed page then
        // reloads.
        shadowOf(main).receiveResult(open, back.getResultCode(), back.getResultIntent());
        waitFor("followed page", () -> followed.getAdapter().getCount() == 1);
        assertEquals("北狮", text(followed, 0, R.id.quanzi_title));

        // unfollow from the followed page
        tapIn(followed, 0, R.id.focus_staus);
        waitFor("unfollowed", () -> followed.getAdapter().getCount() == 0);
        assertFalse(related(me, "circle", "focus", "3"));

        // a circle's posts, its follow and its publish button
        tapRow(list, 2);
        Intent circle = nextStarted(all);
        assertEquals("北狮", circle.getStringExtra("TITLE"));
        PostActivity p = Robolectric.buildActivity(PostActivity.class, circle).setup().get();
        ListView circlePosts = p.findViewById(R.id.post_list);
        waitFor("circle posts", () -> "北狮圈的动态".equals(text(circlePosts, 0, R.id.tv_detail)));
        settle(); // the menu's own icon is the not-followed one: let the circle's focus state come in first
        // collect_n is the not-followed icon and collect_p the followed one. The helper reads
        // which drawable resource the menu item's icon was created from.
        waitFor("not followed icon", () -> icon(p) == R.mipmap.collect_n);
        menu(p, R.id.collect_icon);
        waitFor("circle followed", () -> p.getString(R.string.focus_success).equals(lastToast()));
        assertEquals(R.mipmap.collect_p, icon(p));
        assertTrue(related(me, "circle", "focus", "3"));
        menu(p, R.id.edit_icon);
        Intent publish = nextStarted(p);
        assertEquals(ReleaseNewsActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("北狮", publish.getStringExtra("circleName"));
        // The publish screen gets the circle id as an int extra (3 for 北狮) alongside the name.
        assertEquals(3, publish.getIntExtra("circleId", -1));
    }

    /** Following a circle after its second page came in reloads its posts from the first page, each once. */
    @Test
    public void followingAfterPagingShowsEachPostOnce() {
        // Twelve posts span two pages. The waits below show ten rows on the first page (post 3 at
        // index 9, newest first) and the last two arriving with the second.
        String author = otherUser("多帖");
        for (int i = 1; i <= 12; i++) post(author, 3, "北狮帖 " + i);
        loginNewUser("翻页");
        PostActivity p = circleOfNewestPost(openHomeTab(), "北狮帖 12");
        ListView posts = p.findViewById(R.id.post_list);
        waitFor("first page", () -> "北狮帖 3".equals(text(posts, 9, R.id.tv_detail)));
        toEnd(posts);
        waitFor("second page", () -> "北狮帖 1".equals(text(posts, 11, R.id.tv_detail)));
        settle(); // the circle's focus state comes in before the tap
        menu(p, R.id.collect_icon);
        waitFor("circle followed", () -> p.getString(R.string.focus_success).equals(lastToast()));
        settle();
        // Every row's text must be new to the set; a reload that appended page one to the already
        // paged list would repeat a text and fail the add.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < posts.getAdapter().getCount(); i++)
            assertTrue(seen.add(text(posts, i, R.id.tv_detail)));
        // The newest post is back on top, so the list restarted from page one.
        assertEquals("北狮帖 12", text(posts, 0, R.id.tv_detail));
    }

    /** The resource of the circle page's follow icon. */
    private static int icon(PostActivity p) {
        // Runs pending frames first, so the menu icon reflects the latest focus state before it is
        // read.
        frames();
        return shadowOf(p.getToolBar().getMenu().findItem(R.id.collect_icon).getIcon()).getCreatedFromResId();
    }
}
