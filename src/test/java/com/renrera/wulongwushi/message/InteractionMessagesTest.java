/*
 * Checks MessageListActivity for the first three message categories. Another user likes and
 * replies to the logged-in user's post, and each category screen must list one row with the
 * expected text. The screen is opened with a MessageItemInfo whose title picks the category.
 * open() builds the screen and waits for the row count, row() renders a row, and text() reads one
 * field. Titles come from the message_titles array, so its first three entries must stay in likes,
 * comments, mentions order.
 */
package com.renrera.wulongwushi.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.activity.message.MessageListActivity;
import com.renrera.wulongwushi.entity.MessageItemInfo;
import com.renrera.wulongwushi.entity.home.PostItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Likes, comments and @-replies others made on the user's posts, by category; a row opens the post. */
public class InteractionMessagesTest extends MessageTestBase {

    @Test
    public void likesCommentsAndMentionsListedByCategoryAndOpenThePost() {
        loginNewUser("poster");
        String post = publishPost("my lion dance");
        // The second user is only created on the server; the app stays logged in as poster.
        String other = server.addUser(newPhone(), "abc12345", "fan1");
        server.sendInteraction(other, post, "like", "");
        // One reply must appear twice: as a comment under titles[1] and as an @-reply under
        // titles[2].
        server.sendInteraction(other, post, "reply", "great move");

        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.message_titles);
        // likes: one row, the like text, the post's text; the row opens the post
        MessageListActivity likes = open(titles[0], 1);
        View row = row(likes, 0);
        assertEquals("fan1", text(row, R.id.petName));
        assertEquals("赞了你的动态", text(row, R.id.content));
        assertEquals("my lion dance", text(row, R.id.post_content));
        ListView list = likes.findViewById(R.id.list);
        // Tapping the like row starts CommentActivity with the post as a parcel whose postId
        // matches the published one.
        list.performItemClick(row, 0, 0);
        Intent started = nextStarted(likes);
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(post, ((PostItemInfo) started.getParcelableExtra("POST")).postId);

        // comments: the reply is a comment on the post too
        assertEquals("评论了你：great move", text(row(open(titles[1], 1), 0), R.id.content));
        // @-replies
        assertEquals("@fan1: great move", text(row(open(titles[2], 1), 0), R.id.content));
    }

    /**
     * Only the title is set on the MessageItemInfo, and the screen selects its category from it.
     * The exact row-count wait times out if extra or missing messages arrive.
     */
    private static MessageListActivity open(String title, int rows) {
        MessageItemInfo item = new MessageItemInfo();
        item.title = title;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("message", item);
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list);
        waitFor(title, () -> list.getAdapter().getCount() == rows);
        return a;
    }

    /**
     * Renders row i without a convertView, so the view reflects the adapter's data at the moment
     * of the call.
     */
    private static View row(MessageListActivity a, int i) {
        ListView list = a.findViewById(R.id.list);
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
