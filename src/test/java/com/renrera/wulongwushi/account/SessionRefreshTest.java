/*
 * Exercises the 9011 path with CompetitionMsgListActivity as the screen whose request fails. The
 * first test logs a user in, gives them one competition reminder and closes their server sessions.
 * It then expects the list to load anyway, a new cookie belonging to the same user, and no login
 * screen. The second test starts with nobody logged in and expects the login screen to open for
 * the first screen only, not again for a second one.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.message.CompetitionMsgListActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A request answered 9011 renews the session from the stored login and is sent again (NetHelper, AppSessionUtil). */
public class SessionRefreshTest extends AccountTestBase {

    @Test
    public void expiredSessionIsRenewedAndRequestResent() {
        String userId = loginNewUser("阿五");
        String cookie = SharePreferenceUtil.getInstance().getString("COOKIE");
        server.sendCompetitionInform(userId, "201", "0", "报名审核通过");
        // Closing the sessions after login makes the stored cookie stale, so the list request is
        // answered 9011.
        server.store().closeSessions(userId);

        CompetitionMsgListActivity s = Robolectric.buildActivity(CompetitionMsgListActivity.class).setup().get();
        ListView list = s.findViewById(R.id.item_listview);
        waitFor("reminder shown", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView is called on the adapter directly because a ListView that was never laid out has
        // built no rows.
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.petName);
        assertEquals(server.store().get("competitions", "201").get("competitionTitle").getAsString(), row.getText().toString());
        String renewed = SharePreferenceUtil.getInstance().getString("COOKIE");
        assertNotEquals(cookie, renewed);
        // The renewed cookie must resolve on the server to the same user that logged in.
        assertEquals(userId, server.store().sessionUser(renewed).get("userId").getAsString());
        assertNull(nextStarted(s));
    }

    @Test
    public void noStoredLoginOpensLoginScreenOnce() {
        CompetitionMsgListActivity s = Robolectric.buildActivity(CompetitionMsgListActivity.class).setup().get();
        Intent[] i = new Intent[1];
        waitFor("login screen", () -> (i[0] = nextStarted(s)) != null);
        assertEquals(LoginActivity.class.getName(), i[0].getComponent().getClassName());
        CompetitionMsgListActivity again = Robolectric.buildActivity(CompetitionMsgListActivity.class).setup().get();
        settle();
        // The second screen must not start another login screen while the first is still pending,
        // and the first screen must start nothing more.
        assertNull(nextStarted(again));
        assertNull(nextStarted(s));
    }
}
