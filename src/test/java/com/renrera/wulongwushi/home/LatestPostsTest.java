/*
 * Drives the home tab's Latest list against the test server. Twelve posts by another user are
 * seeded before a fresh user logs in. The test then checks the toolbar tabs, the first page, the
 * next page that scrolling loads, a pull that brings in a newer post, and both banner pages. Row 0
 * of the list holds the banner, so posts start at row 1, and each step reads the list state left
 * by the step before.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;
import com.youth.banner.Banner;

import org.junit.Test;

/** The latest posts with the banner; pull to refresh; the next page; a banner tap. */
public class LatestPostsTest extends HomeTestBase {
    @Test
    public void latestShowsBannerAndPostsRefreshesPagesAndOpensBanner() {
        String other = otherUser("阿龙");
        // The posts are numbered 0 to 11 and listed newest first. Number 11 lands on row 1 and
        // number 2 on row 10, which ends the first page; numbers 1 and 0 come only with the next
        // page.
        for (int i = 0; i < 12; i++) post(other, 1, "最新动态 " + i);
        loginNewUser("看客");
        MainActivity main = openHomeTab();

        TabLayout tabs = main.getToolBar().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.latest), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.guanzhu), tabs.getTabAt(2).getText().toString());
        // another tab and back: still one strip of home tabs in the toolbar
        ViewPager mainPager = main.findViewById(R.id.viewPage);
        mainPager.setCurrentItem(1);
        frames();
        mainPager.setCurrentItem(2);
        frames();
        // Counts the toolbar children that hold the tab layout after the page switches. A strip
        // added a second time on a switch would make this 2.
        int strips = 0;
        for (int i = 0; i < main.getToolBar().getChildCount(); i++)
            if (main.getToolBar().getChildAt(i).findViewById(R.id.tabLayout) != null) strips++;
        assertEquals(1, strips);

        ListView list = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        // Row 0 is the banner, so the newest post, number 11, is awaited on row 1.
        waitFor("posts", () -> "最新动态 11".equals(text(list, 1, R.id.tv_detail)));
        assertEquals("最新动态 2", text(list, 10, R.id.tv_detail));
        assertEquals("阿龙", text(list, 1, R.id.tv_title));

        // scrolling to the end loads the posts after the last one shown
        toEnd(list);
        // The next page appends the two oldest posts, 1 and then 0, on rows 11 and 12.
        waitFor("next page", () -> "最新动态 0".equals(text(list, 12, R.id.tv_detail)));
        assertEquals("最新动态 1", text(list, 11, R.id.tv_detail));

        // a pull brings a newer post to the top
        post(other, 2, "刚刚发布");
        // getChildAt indexes visible children only. Scrolling back to the top first makes child 1
        // the first post row that the pull condition reads.
        list.setSelection(0);
        frames();
        pull(page(main, LatestFragment.class).getView().findViewById(R.id.ptrClassicFrameLayout),
                () -> list.getChildCount() > 1 && "刚刚发布".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString()));

        // the banner's pages open WebActivity with the link, or with the HTML
        ViewPager pager = (ViewPager) ((Banner) row(list, 0).findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor("banner pages", () -> pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // keydata separates the two banner kinds: 1 comes with a url extra, and 2 comes with
        // htmlData.
        assertEquals(1, web.getIntExtra("keydata", 0));
        assertEquals(server.url() + "/app/help", web.getStringExtra("url"));
        pager.getChildAt(1).performClick();
        web = nextStarted(main);
        assertEquals(2, web.getIntExtra("keydata", 0));
        assertEquals(true, web.getStringExtra("htmlData").contains("赛事快讯"));
    }
}
