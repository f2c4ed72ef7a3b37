/*
 * Checks the message tab of MainActivity after another user likes and comments on the logged-in
 * user's post. The seven category rows must show their counts. Each row must start its own screen
 * carrying that row's MessageItemInfo, and the toolbar's setting icon must open
 * MsgSettingActivity. Counts arrive asynchronously and are polled through num(), which reads each
 * row's badge.
 */
package com.renrera.wulongwushi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.message.CompetitionMsgListActivity;
import com.renrera.wulongwushi.activity.message.FansMsgListActivity;
import com.renrera.wulongwushi.activity.message.MessageListActivity;
import com.renrera.wulongwushi.activity.message.MessageMsgListActivity;
import com.renrera.wulongwushi.activity.message.MsgSettingActivity;
import com.renrera.wulongwushi.activity.message.NoticeListActivity;
import com.renrera.wulongwushi.entity.MessageItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message tab (MainActivity page 3) lists its categories with counts; each row opens its screen. */
public class MessageTabTest extends MessageTestBase {

    @Test
    public void categoriesShowCountsAndOpenTheirScreens() {
        loginNewUser("tabuser");
        String post = publishPost("tab post");
        String other = server.addUser(newPhone(), "abc12345", "liker");
        server.sendInteraction(other, post, "like", "");
        server.sendInteraction(other, post, "comment", "nice");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(3);
        ListView list = main.findViewById(R.id.message_list);
        // The seven rows are there without waiting; only their counts arrive later.
        assertEquals(7, list.getAdapter().getCount());
        // likes 1, comments 1, reminders 2 (the like and the comment)
        waitFor("counts", () -> num(list, 0) == 1 && num(list, 1) == 1 && num(list, 3) == 2);

        // Index-aligned with the rows. The first three categories share MessageListActivity and
        // differ only by the title extra, so the loop also compares titles.
        Class[] screens = {MessageListActivity.class, MessageListActivity.class, MessageListActivity.class,
                MessageMsgListActivity.class, FansMsgListActivity.class, CompetitionMsgListActivity.class, NoticeListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each row's started intent is read right after its own click, so the rows are checked
            // one at a time in order.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(((MessageItemInfo) list.getAdapter().getItem(i)).title,
                    ((MessageItemInfo) started.getSerializableExtra("message")).title);
        }

        // The toolbar's setting icon shows on this tab and opens the push settings.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.setting_icon).isVisible());
        // Runs the item's action as a tap would, so the push settings screen must be the next
        // started intent.
        menu.performIdentifierAction(R.id.setting_icon, 0);
        assertEquals(MsgSettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The count a row shows (its badge is hidden at 0). */
    private static int num(ListView list, int row) {
        // Renders the row afresh. A badge that isn't VISIBLE counts as 0 whatever its text, and
        // visible non-numeric text throws NumberFormatException.
        TextView badge = list.getAdapter().getView(row, null, list).findViewById(R.id.num);
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }
}
