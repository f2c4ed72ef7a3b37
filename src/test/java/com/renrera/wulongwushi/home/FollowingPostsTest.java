/*
 * Seeds a post by a followed user, a stranger's post in circle 3 and a stranger's post in circle
 * 2, and sets the follow relations straight in the store. It then opens the home pager's third
 * page and checks the Following list: only the followed user's post and the post in followed
 * circle 2 may appear, newest first.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.fragment.home.GuanZhuFragment;

import org.junit.Test;

/** The Following page shows the posts of the users and circles the user follows, and no others. */
public class FollowingPostsTest extends HomeTestBase {
    @Test
    public void followingShowsPostsOfFollowedUsersAndCircles() {
        String friend = otherUser("龙友"), stranger = otherUser("路人");
        post(friend, 1, "龙友的动态");
        post(stranger, 3, "路人在北狮");
        post(stranger, 2, "路人在南狮");
        String me = loginNewUser("关注者");
        relate(me, "user", "focus", friend);
        relate(me, "circle", "focus", "2");

        MainActivity main = openHomeTab();
        ViewPager home = main.findViewById(R.id.homePage);
        home.setCurrentItem(2);
        frames();
        ListView list = page(main, GuanZhuFragment.class).getView().findViewById(R.id.latestList);
        // Posts were inserted as friend, circle 3, circle 2. The newest qualifying one (circle 2)
        // therefore comes first, and the circle 3 post must not appear.
        waitFor("following", () -> list.getAdapter().getCount() >= 2);
        assertEquals("路人在南狮", text(list, 0, R.id.tv_detail));
        assertEquals("龙友的动态", text(list, 1, R.id.tv_detail));
        // to the end of the pages: every post is by the followed user or in the followed circle
        waitFor("all pages", () -> {
            // Keeps scrolling until the last adapter row has a view, so every page has been
            // fetched before the check.
            toEnd(list);
            return row(list, list.getAdapter().getCount() - 1).findViewById(R.id.tv_detail) != null;
        });
        // Each row must carry either the followed user's name or the followed circle's name.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertTrue("龙友".equals(text(list, i, R.id.tv_title)) || "南狮".equals(text(list, i, R.id.circle_tv)));
    }
}
