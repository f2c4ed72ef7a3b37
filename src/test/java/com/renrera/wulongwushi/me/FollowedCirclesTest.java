/*
 * Follows circles 1 and 3 through the test's own requests and adds a post in circle 3. It then
 * checks that the followed-circles screen lists both circles, each with a description and a post
 * count that match the server's store. Tapping a circle starts PostActivity with its id, its title
 * and the AutomationAttention flag. Unfollowing both and resuming the screen empties the list.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.activity.me.GuanZhuQuanZiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The circles I follow; a circle opens its posts. */
public class FollowedCirclesTest extends MeTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followedCirclesOpenTheirPosts() {
        loginNewUser("圈友");
        // With classes circle and type focus, isRelated 1 follows the circle; the same call with 0
        // later unfollows it.
        post("Related", "classes", "circle", "type", "focus", "id", "1", "isRelated", "1");
        post("Related", "classes", "circle", "type", "focus", "id", "3", "isRelated", "1");
        post("postPublish", "circleId", "3", "content", "圈里的帖");
        ActivityController<GuanZhuQuanZiActivity> screen = Robolectric.buildActivity(GuanZhuQuanZiActivity.class).setup();
        GuanZhuQuanZiActivity a = screen.get();
        assertEquals(a.getString(R.string.concern_circle), ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView l = a.findViewById(R.id.quanzi_list);
        ListAdapter rows = l.getAdapter();
        waitFor("circles", () -> rows.getCount() == 2);
        // The two rows may come in either order, so the row titled 舞龙 is found and the other index
        // is 1 minus it, e.g. dragon 1 gives other 0.
        int dragon = "舞龙".equals(text(rows.getView(0, null, l), R.id.quanzi_title)) ? 0 : 1, other = 1 - dragon;
        View first = rows.getView(dragon, null, l), second = rows.getView(other, null, l);
        assertEquals("舞龙技巧、套路与器材交流", text(first, R.id.quanzi_des));
        // The expected count is read from the store, so posts seeded on the server count as well
        // as the one added here.
        assertEquals(String.valueOf(server.store().find("posts", p -> "1".equals(p.get("circleId").getAsString())).size()),
                text(first, R.id.comment));
        assertEquals("北狮", text(second, R.id.quanzi_title));
        assertEquals(String.valueOf(server.store().find("posts", p -> "3".equals(p.get("circleId").getAsString())).size()),
                text(second, R.id.comment));

        // The click passes the built row view, with position and id both equal to the index.
        l.performItemClick(second, other, other);
        Intent open = started(a, PostActivity.class);
        assertEquals(3, open.getIntExtra("ID", 0));
        assertEquals("北狮", open.getStringExtra("TITLE"));
        assertTrue(open.getBooleanExtra("AutomationAttention", false));

        // both unfollowed there, the list is empty on coming back
        post("Related", "classes", "circle", "type", "focus", "id", "1", "isRelated", "0");
        post("Related", "classes", "circle", "type", "focus", "id", "3", "isRelated", "0");
        // rows is still the same adapter object, so its count can be polled after the screen loads
        // again.
        screen.pause().resume();
        waitFor("no circles", () -> rows.getCount() == 0);
    }
}
