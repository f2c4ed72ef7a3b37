/*
 * Covers the comment screen of a post opened from the Latest page. Comments are seeded into the
 * server store, the post row is tapped, CommentActivity is built from the started intent, and each
 * action is checked on screen and in the store. The first test refuses a blank comment, posts one,
 * replies to another user's comment, likes it and deletes its own reply. The second closes the
 * user's sessions to show that a like is retried after a fresh login, then removes the post so
 * that a comment is refused and the typed text kept. Store access is synchronized on the store
 * object shared with the server.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Store;

/** A post's comments; comment (an empty one refused), reply, like a comment, delete one's own. */
public class CommentsTest extends HomeTestBase {
    @Test
    public void commentReplyLikeAndDeleteOwnComment() {
        String author = otherUser("楼主"), guest = otherUser("路过");
        String postId = post(author, 1, "评论测试的动态");
        synchronized (server.store()) {
            // Seeds a comment by guest directly into the store, so the screen opens with exactly
            // one comment the logged-in user does not own.
            server.store().insert("comments", "commentId", Store.obj("userId", guest, "commentType", "post", "typeId", postId,
                    "content", "沙发", "publish", "2025-01-01 11:00"));
        }
        String me = loginNewUser("评论者");
        MainActivity main = openHomeTab();
        ListView posts = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        // As in circleOfNewestPost, the newest post is expected at position 1 of Latest.
        waitFor("post", () -> "评论测试的动态".equals(text(posts, 1, R.id.tv_detail)));
        tapRow(posts, 1);
        Intent open = nextStarted(main);
        assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        waitFor("comments", () -> list.getAdapter().getCount() == 1);
        assertEquals("沙发", text(list, 0, R.id.tv_content));
        // Another user's comment shows no delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_btn).getVisibility());

        EditText input = a.findViewById(R.id.comment_edit);
        // Whitespace only counts as empty and is refused with the comment_prompt toast.
        type(a, input, "  ");
        click(a, R.id.comment_btn);
        assertEquals(str(a, R.string.comment_prompt), lastToast());

        type(a, input, "说得好");
        click(a, R.id.comment_btn);
        waitFor("my comment", () -> list.getAdapter().getCount() == 2);
        assertEquals("说得好", text(list, 1, R.id.tv_content));
        TextView count = (TextView) ((RelativeLayout) a.findViewById(R.id.comment_num)).getChildAt(0);
        // After a successful send, the counter went from 1 to 2 and the input was cleared.
        assertEquals("2", count.getText().toString());
        assertEquals("", input.getText().toString());

        tapIn(list, 0, R.id.tv_reply);
        // Tapping reply targets that comment's author: the hint names them, and the next send
        // carries them as replyUserId.
        assertEquals(str(a, R.string.comment_reply, "路过"), input.getHint().toString());
        type(a, input, "谢谢");
        // Lets pending work run before the send, so the reply target set by the tap is in place.
        settle();
        click(a, R.id.comment_btn);
        waitFor("reply", () -> list.getAdapter().getCount() == 3);
        // A reply shows with an "@name: " prefix before its text.
        assertEquals("@路过: 谢谢", text(list, 2, R.id.tv_content));
        assertEquals(guest, lastComment(me).get("replyUserId").getAsString());

        tapIn(list, 0, R.id.like_tv);
        waitFor("comment liked", () -> "1".equals(text(list, 0, R.id.like_tv)));
        // The seeded comment's id is read from the store to check the like relation held on the
        // server.
        String guestComment = ((JsonObject) firstComment(postId)).get("commentId").getAsString();
        assertEquals(true, related(me, "comment", "like", guestComment));

        String mine = lastComment(me).get("commentId").getAsString();
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.delete_btn).getVisibility());
        tapIn(list, 2, R.id.delete_btn);
        waitFor("deleted", () -> list.getAdapter().getCount() == 2);
        assertEquals(str(a, R.string.delete_success), lastToast());
        // After deleting, the count reads 2 again: the seeded comment and the user's own first
        // comment remain.
        assertEquals("2", count.getText().toString());
        synchronized (server.store()) {
            assertNull(server.store().get("comments", mine));
        }
        // Position 1 is now the user's first comment, and the reply's text must be gone from the
        // list.
        assertFalse("@路过: 谢谢".equals(text(list, 1, R.id.tv_content)));
    }

    /** A session that ran out is renewed and the like sent again; a post deleted meanwhile refuses a comment. */
    @Test
    public void expiredSessionIsRenewedAndRefusalsShown() {
        String author = otherUser("楼主二");
        String postId = post(author, 1, "会被删除的动态");
        String me = loginNewUser("掉线者");
        MainActivity main = openHomeTab();
        ListView posts = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        waitFor("post", () -> "会被删除的动态".equals(text(posts, 1, R.id.tv_detail)));
        tapRow(posts, 1);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, nextStarted(main)).setup().get();
        TextView likes = (TextView) ((RelativeLayout) a.findViewById(R.id.like_num)).getChildAt(0);

        synchronized (server.store()) {
            // Drops the user's sessions on the server, so the next request meets an expired
            // session and the app must log in again and resend the like.
            server.store().closeSessions(me);
        }
        click(a, R.id.like_num);
        waitFor("liked after a new login", () -> "1".equals(likes.getText().toString()));
        // The counter reaching 1 and the stored relation together show the retried request went
        // through.
        assertTrue(related(me, "post", "like", postId));

        synchronized (server.store()) {
            // Removes the post while its screen is open, so the next comment is refused by the
            // server.
            server.store().remove("posts", postId);
        }
        type(a, (EditText) a.findViewById(R.id.comment_edit), "还在吗");
        click(a, R.id.comment_btn);
        waitFor("refused", () -> "该动态不存在或已删除".equals(lastToast()));
        // On refusal, the typed text stays in the field so the user can send it again.
        assertEquals("还在吗", ((EditText) a.findViewById(R.id.comment_edit)).getText().toString());
    }

    /**
     * Returns the last match in the order find gives, or null when the user has no comment.
     */
    private static JsonObject lastComment(String userId) {
        synchronized (server.store()) {
            JsonObject last = null;
            for (JsonObject c : server.store().find("comments", c -> userId.equals(Store.s(c, "userId")))) last = c;
            return last;
        }
    }

    /**
     * Takes the first comment on the post, which here is the seeded guest comment inserted before
     * any others; a post with none makes get(0) fail.
     */
    private static JsonObject firstComment(String postId) {
        synchronized (server.store()) {
            return server.store().find("comments", c -> postId.equals(Store.s(c, "typeId"))).get(0);
        }
    }
}
