/*
 * Checks the three reminder screens: likes and comments on the user's posts, new followers, and
 * competition notices. Each test seeds messages on the server, then opens the screen with open()
 * until the exact row count shows, and checks row text. clear() taps the header button, checks the
 * dialog's question and confirms. kept() counts what remains in the store's messages for that user
 * and kind, which must then be zero. All three screens share R.id.item_listview and
 * R.id.btn_head_right.
 */
package com.renrera.wulongwushi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.message.CompetitionMsgListActivity;
import com.renrera.wulongwushi.activity.message.FansMsgListActivity;
import com.renrera.wulongwushi.activity.message.MessageMsgListActivity;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.utils.AppConfigure;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** The three reminder lists show what the stand-in holds; "clear" empties each after the confirm. */
public class RemindersTest extends MessageTestBase {

    @Test
    public void messageRemindersListAndClear() {
        String me = loginNewUser("reminded");
        String post = publishPost("reminder post");
        String other = server.addUser(newPhone(), "abc12345", "commenter");
        server.sendInteraction(other, post, "like", "");
        server.sendInteraction(other, post, "comment", "well done");

        // The comment, sent last, is row 0 and the like is row 1, so the list is newest first.
        Activity a = open(MessageMsgListActivity.class, 2);
        assertEquals("评论了你：well done", text(a, 0, R.id.content));
        assertEquals("赞了你的动态", text(a, 1, R.id.content));
        // "取消" keeps them
        click(a, R.id.btn_head_right);
        // The negative button closes the dialog without deleting, so the screen stays open and
        // both messages remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(a.isFinishing());
        assertEquals(2, kept(me, "comment") + kept(me, "like"));
        clear(a, "确定清空所有消息提醒?");
        assertEquals(0, kept(me, "comment") + kept(me, "like"));
    }

    @Test
    public void newFollowersListAndClear() {
        // The followed user is created without logging in, so the follower can log in first and
        // follow them by id.
        String myPhone = newPhone();
        String me = server.addUser(myPhone, "abc12345", "followed");
        loginNewUser("follower1");
        follow(me);   // as the follower, the request the user page sends
        // Switches back to the followed user before opening that user's reminders.
        login(myPhone, "abc12345");

        Activity a = open(FansMsgListActivity.class, 1);
        assertEquals("follower1", text(a, 0, R.id.petName));
        clear(a, "确定清空所有粉丝提醒?");
        assertEquals(0, kept(me, "fans"));
    }

    @Test
    public void competitionRemindersListAndClear() {
        String me = loginNewUser("athlete");
        // Two notices for competition 201, first with "1" and a reason, then with "0" and none;
        // newest first puts the reason-bearing one in row 1.
        server.sendCompetitionInform(me, "201", "1", "材料不全");
        server.sendCompetitionInform(me, "201", "0", "");

        Activity a = open(CompetitionMsgListActivity.class, 2);
        // Row 0 shows the name of competition 201 rather than a user's pet name.
        assertEquals("全国舞龙舞狮锦标赛", text(a, 0, R.id.petName));
        assertTrue(text(a, 1, R.id.content).endsWith("材料不全"));
        clear(a, "确定清空所有赛事提醒?");
        assertEquals(0, kept(me, "competition"));
    }

    /**
     * Waits for an exact count, so extra rows make the wait time out rather than pass.
     */
    private static Activity open(Class<? extends Activity> screen, int rows) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ListView list = a.findViewById(R.id.item_listview);
        waitFor(screen.getSimpleName(), () -> list.getAdapter().getCount() == rows);
        return a;
    }

    private static String text(Activity a, int row, int id) {
        ListView list = a.findViewById(R.id.item_listview);
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps "清空", checks the confirm's question, confirms; the screen says so and closes. */
    private static void clear(Activity a, String question) {
        click(a, R.id.btn_head_right);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears on the server and then closes the screen; the success toast is read
        // once it is finishing.
        waitFor("clear", a::isFinishing);
        assertEquals("操作成功", lastToast());
    }

    private static int kept(String userId, String kind) {
        // Filters by recipient and kind, so messages for other users or kinds don't affect the
        // count.
        return server.store().find("messages", m -> userId.equals(Store.s(m, "toUserId")) && kind.equals(Store.s(m, "kind"))).size();
    }

    /**
     * Sends, as the logged-in user, the Related request with classes user, type focus and
     * isRelated 1 for the given user id.
     */
    private static void follow(String userId) {
        boolean[] done = new boolean[1];
        NetHelper.newInstance().post(AppConfigure.getUrl("Related"),
                "{\"data\":{\"classes\":\"user\",\"type\":\"focus\",\"id\":\"" + userId + "\",\"isRelated\":\"1\"}}",
                new NetHelper.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject res, Object o) {
                    }

                    @Override
                    public void onFail(VolleyError error, int errorCode) {
                    }

                    @Override
                    public void onComplete(boolean isSuccess) {
                        // Only a successful completion ends the wait; a failed follow leaves done
                        // false and the wait times out.
                        done[0] = isSuccess;
                    }
                });
        waitFor("follow", () -> done[0]);
    }
}
