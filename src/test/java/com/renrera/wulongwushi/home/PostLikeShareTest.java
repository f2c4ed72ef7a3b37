/*
 * Likes, shares and opens the pictures of another user's post that has two pictures, first from
 * the Latest list and then from the post's own page. Each change seen in the UI is matched against
 * the server's record through related(), so the screen and the store must agree. likes() reads the
 * counter shown on the first post row.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import me.iwf.photopicker.PhotoPagerActivity;

/** Like and unlike a post from a list and from its page; share it; open its pictures. */
public class PostLikeShareTest extends HomeTestBase {
    @Test
    public void likeShareAndPicturesFromListAndPostPage() {
        String author = otherUser("晒图者");
        String postId = post(author, 2, "晒图动态", "p1.png", "p2.png");
        String me = loginNewUser("点赞者");
        MainActivity main = openHomeTab();
        ListView posts = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        waitFor("post", () -> "晒图动态".equals(text(posts, 1, R.id.tv_detail)));
        // With no likes, the counter shows the home_give label instead of a number.
        assertEquals(main.getString(R.string.home_give), likes(posts));

        // Two taps toggle the like. The first tap must raise the counter to 1 and add the
        // relation; the second must restore the label and remove the relation.
        tapIn(posts, 1, R.id.like_num);
        waitFor("liked", () -> "1".equals(likes(posts)));
        assertTrue(related(me, "post", "like", postId));
        tapIn(posts, 1, R.id.like_num);
        waitFor("unliked", () -> main.getString(R.string.home_give).equals(likes(posts)));
        assertFalse(related(me, "post", "like", postId));

        tapIn(posts, 1, R.id.share_btn);
        Intent chooser = nextStarted(main);
        // Sharing goes through the system chooser. The wrapped intent's text is the post content,
        // a newline, and a link ending in index.html?postId= followed by the post id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("晒图动态\n") && shared.endsWith("/index.html?postId=" + postId));

        ((ViewGroup) row(posts, 1).findViewById(R.id.images)).getChildAt(1).performClick();
        Intent preview = nextStarted(main);
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(server.url() + "/img/p1.png", server.url() + "/img/p2.png"), preview.getStringArrayListExtra("SELECTED_PHOTOS"));
        assertEquals(1, preview.getIntExtra("current_item", -1));

        tapRow(posts, 1);
        // Robolectric does not launch started activities, so the started intent is replayed into a
        // CommentActivity built here.
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, nextStarted(main)).setup().get();
        TextView header = (TextView) ((ViewGroup) a.findViewById(R.id.like_num)).getChildAt(0);
        click(a, R.id.like_num);
        waitFor("liked on its page", () -> "1".equals(header.getText().toString()));
        assertTrue(related(me, "post", "like", postId));
    }

    /**
     * Reads row 1, the first post under the banner; the like counter is the first child of the
     * like_num group.
     */
    private static String likes(ListView posts) {
        return ((TextView) ((ViewGroup) row(posts, 1).findViewById(R.id.like_num)).getChildAt(0)).getText().toString();
    }
}
