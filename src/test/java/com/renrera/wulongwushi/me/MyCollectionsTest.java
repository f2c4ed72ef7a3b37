/*
 * Seeds collections through the test's own requests (twelve posts, one competition and courses
 * 101, 105 and 111), then checks MyCollectionActivity's four pager tabs. Each tab is reached
 * through the pager's FragmentStatePagerAdapter and the fragment's item_listview. The posts tab
 * shows two posts per row plus a footer row, and building that footer fetches the next page. Rows
 * open post, event or course screens, and a pull-to-refresh on the courses tab picks up a newly
 * collected course. A second test lays out the tab strip with native graphics on a fixed 360x640dp
 * screen and checks that no title is clipped.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.CourseDetailActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.me.MyCollectionActivity;
import com.renrera.wulongwushi.entity.home.PostItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** My collections' four tabs (posts, events, competition videos, courses): refresh, next page, a row opens its item. */
public class MyCollectionsTest extends MeTestBase {

    static void collect(String classes, String id) {
        // Type collect with isRelated 1 adds the item of the given class and id to the user's
        // collections.
        post("Related", "classes", classes, "type", "collect", "id", id, "isRelated", "1");
    }

    static Fragment fragment(MyCollectionActivity a, int tab) {
        PagerAdapter pages = ((ViewPager) a.findViewById(R.id.view_page)).getAdapter();
        // Calls getItem on the adapter, and the fragment it returns must already have a view for
        // list to work.
        return ((FragmentStatePagerAdapter) pages).getItem(tab);
    }

    static ListView list(MyCollectionActivity a, int tab) {
        return fragment(a, tab).getView().findViewById(R.id.item_listview);
    }

    static int rows(MyCollectionActivity a, int tab) {
        return list(a, tab).getAdapter().getCount();
    }

    @Test
    public void fourTabsListRefreshPageAndOpen() {
        loginNewUser("收藏");
        for (int i = 1; i <= 12; i++) {
            // Each post is published in circle 1 and its returned postId is collected, giving
            // twelve collected posts.
            String id = post("postPublish", "circleId", "1", "content", "收藏帖" + i).optJSONObject("data").optString("postId");
            collect("post", id);
        }
        collect("competition", "202");
        collect("course", "101");
        collect("course", "105");
        collect("course", "111");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.view_page)).getAdapter().getCount());
        // The tabs load on their own, so all four must have rows before any count is checked.
        waitFor("four tabs", () -> rows(a, 0) > 0 && rows(a, 1) > 0 && rows(a, 2) > 0 && rows(a, 3) > 0);
        settle();
        ListView posts = list(a, 0);
        ListAdapter cells = posts.getAdapter();
        assertEquals(6, cells.getCount()); // ten posts two by two, and the row that loads more
        // Building the footer at position 5 loads the next page: two more posts add one row, so
        // five post rows plus the footer become 7.
        cells.getView(5, null, posts);
        waitFor("next page", () -> cells.getCount() == 7);
        // The footer is now at position 6, and the page it loads is empty, so the footer goes and
        // six post rows remain.
        cells.getView(6, null, posts);
        waitFor("an empty page ends paging", () -> cells.getCount() == 6); // twelve posts
        // The post in lay_2 of the first shown row is the one opened and checked below.
        row(posts, 0).findViewById(R.id.lay_2).performClick();
        PostItemInfo p = started(a, CommentActivity.class).getParcelableExtra("POST");
        assertEquals("收藏帖11", p.content);

        ListView events = list(a, 1);
        // countItems leaves out the footer, so the one collected competition counts as 1.
        assertEquals(1, countItems(events));
        row(events, 0).findViewById(R.id.lay_item).performClick();
        assertEquals("202", started(a, EventDetailActivity.class).getStringExtra("id"));

        ListView videos = list(a, 2), courses = list(a, 3);
        assertEquals(1, countItems(videos));
        // These counts also leave out the footer, so they equal the collected items each tab
        // shows.
        assertEquals(2, countItems(courses));
        row(videos, 0).performClick();
        started(a, CourseDetailActivity.class);

        // One more course is collected, then autoRefresh reloads the courses tab, which must then
        // hold three rows.
        collect("course", "113");
        ((PtrClassicFrameLayout) fragment(a, 3).getView().findViewById(R.id.ptrClassicFrameLayout)).autoRefresh();
        pump("refreshed", () -> countItems(courses) == 3, 0);
    }

    /** Rows, without the footer that loads more. */
    static int countItems(ListView l) {
        // Casts the adapter to BaseLoadMoreAdapter, so every list passed in must use one.
        return ((com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter) l.getAdapter()).getItemCount();
    }

    /** The four tab titles, laid out with real text on the start runner's screen, show whole in the strip. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tabTitlesShowWhole() {
        loginNewUser("收藏");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        settle();
        // The strip is the tab layout's first child and holds one TextView per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView t = (TextView) strip.getChildAt(i);
            // A title counts as whole when its text layout is no taller than the view's height
            // minus its padding; two lines of text in a view sized for one would fail.
            assertTrue(t.getText() + " is cut", t.getLayout().getHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom());
        }
    }
}
