/*
 * Checks that MyDynamicActivity shows only the logged-in user's posts, newest first, ten per page
 * plus a trailing load-more cell. Rendering that cell fetches the next page, and tapping a cell
 * starts CommentActivity with that post. Another user's post is published first, so the totals of
 * 11 and then 12 also prove the grid filters by author.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.me.MyDynamicActivity;
import com.renrera.wulongwushi.entity.home.PostItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My posts in a grid, the next page when its end shows, a cell opens the post. */
public class MyPostsTest extends MeTestBase {

    @Test
    public void gridPagesAndOpensPost() {
        loginNewUser("别人");
        post("postPublish", "circleId", "1", "content", "别人的帖");
        loginNewUser("发帖");
        // Twelve posts fill a ten-post page and leave two for the next, so the load-more cell
        // appears first and is gone once all twelve are shown.
        for (int i = 1; i <= 12; i++) post("postPublish", "circleId", "1", "content", "第" + i + "帖");
        MyDynamicActivity a = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.dynamic_list);
        ListAdapter cells = grid.getAdapter();
        waitFor("first page", () -> cells.getCount() > 0);
        settle();
        // Cell 0 must be the last post published, which shows the order is newest first.
        assertEquals(11, cells.getCount()); // ten posts and the row that loads more
        assertEquals("第12帖", ((PostItemInfo) cells.getItem(0)).content);
        // Rendering the last cell is what triggers the next page here; no scrolling is simulated.
        cells.getView(10, null, grid); // the end of the grid shows
        waitFor("next page", () -> cells.getCount() == 12);
        assertEquals("第1帖", ((PostItemInfo) cells.getItem(11)).content);

        // Index 3 counts down from 第12帖, so it is 第9帖, the post the started CommentActivity must
        // carry under the POST extra.
        grid.performItemClick(cells.getView(3, null, grid), 3, 3);
        PostItemInfo open = started(a, CommentActivity.class).getParcelableExtra("POST");
        assertNotNull(open);
        assertEquals("第9帖", open.content);
    }
}
