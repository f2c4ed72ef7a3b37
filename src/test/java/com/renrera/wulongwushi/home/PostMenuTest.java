/*
 * Walks a post page's popup menu, first for another user's post and then for the user's own post.
 * Collecting flips the menu label and the server's relation, and reporting adds one accusation
 * record for the post. Deleting closes the page, removes the post from the store and drops it from
 * Latest. The user's own post is newer, so it sits on row 1 and the other post on row 2 until the
 * delete. openMenu is called again before each action, so every check reads a freshly shown popup.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/** A post's menu: collect and uncollect, report (E1016), delete one's own post, which leaves the lists. */
public class PostMenuTest extends HomeTestBase {
    @Test
    public void collectReportAndDeleteOwnPost() {
        String author = otherUser("别人");
        String theirs = post(author, 1, "别人的动态");
        String me = loginNewUser("菜单用户");
        String mine = post(me, 4, "我的动态");
        MainActivity main = openHomeTab();
        ListView posts = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        waitFor("posts", () -> "别人的动态".equals(text(posts, 2, R.id.tv_detail)));

        tapRow(posts, 2);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, nextStarted(main)).setup().get();
        View pop = openMenu(a);
        // For someone else's post the delete entry is hidden, and the collect entry starts with
        // the collect label because nothing is collected yet.
        assertEquals(View.GONE, pop.findViewById(R.id.post_delete).getVisibility());
        assertEquals(a.getString(R.string.detail_collect), ((TextView) pop.findViewById(R.id.tv_collect)).getText().toString());
        pop.findViewById(R.id.tv_collect).performClick();
        waitFor("collected", () -> a.getString(R.string.detail_collect_success).equals(lastToast()));
        assertTrue(related(me, "post", "collect", theirs));
        // Reopened after collecting, the same entry offers to cancel, and tapping it removes the
        // relation.
        pop = openMenu(a);
        assertEquals(a.getString(R.string.detail_cancel_collect), ((TextView) pop.findViewById(R.id.tv_collect)).getText().toString());
        pop.findViewById(R.id.tv_collect).performClick();
        waitFor("uncollected", () -> a.getString(R.string.detail_cancel_collect_success).equals(lastToast()));
        assertFalse(related(me, "post", "collect", theirs));

        openMenu(a).findViewById(R.id.tv_report).performClick();
        waitFor("reported", () -> a.getString(R.string.detail_report_success).equals(lastToast()));
        // The store is read while its monitor is held, so the read never runs in the middle of
        // other code synchronized on the same store.
        synchronized (server.store()) {
            // Exactly one accusation must name the reported post.
            assertEquals(1, server.store().find("accusations", r -> theirs.equals(Store.s(r, "postId"))).size());
        }

        tapRow(posts, 1);
        CommentActivity b = Robolectric.buildActivity(CommentActivity.class, nextStarted(main)).setup().get();
        pop = openMenu(b);
        // On the user's own post the delete entry is shown.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.post_delete).getVisibility());
        pop.findViewById(R.id.post_delete).performClick();
        // The delete must finish the page, show the delete_success toast and remove the post from
        // the store.
        waitFor("deleted", () -> b.isFinishing());
        assertEquals(b.getString(R.string.delete_success), lastToast());
        synchronized (server.store()) {
            assertNull(server.store().get("posts", mine));
        }
        // Once the user's own post is gone, the other post moves up from row 2 to row 1.
        waitFor("gone from Latest", () -> "别人的动态".equals(text(posts, 1, R.id.tv_detail)));
    }

    /** The post menu's popup, opened from the toolbar's menu icon. */
    private static View openMenu(CommentActivity a) {
        menu(a, R.id.setting_icon);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Failing here when the popup is not showing stops the test at the menu, before any lookup
        // on its content view.
        assertTrue(w.isShowing());
        return w.getContentView();
    }
}
