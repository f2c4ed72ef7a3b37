/*
 * Enters a team in competition 201 through the test's own request, then checks the entry's row in
 * MyEntryActivity. Before the user is a VIP, tapping the entry raises the details dialog and
 * cancelling starts nothing. After becomeVip, the same tap starts InMatchDetailActivity with the
 * entry's video item.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.InMatchDetailActivity;
import com.renrera.wulongwushi.activity.me.MyEntryActivity;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My competition entries; an entry opens its video only for a VIP user. */
public class MyEntriesTest extends MeTestBase {

    static JSONArray people(int n) throws Exception {
        JSONArray a = new JSONArray();
        // Each person gets a distinct idCard through the suffix 1000 + i, e.g. the third ends in
        // 1002, so no two in a team share one.
        for (int i = 0; i < n; i++) a.put(new JSONObject().put("name", "队员" + i).put("idCard", "11010119900101" + (1000 + i)).put("sex", "男"));
        return a;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesOpenVideoForVip() throws Exception {
        loginNewUser("参赛");
        JSONObject r = post("competitionApply", new JSONObject().put("competitionId", "201").put("teamName", "金龙队").put("groupType", "成人组")
                .put("item", new JSONObject().put("name", "传统舞龙")).put("athlete", people(9)).put("coach", people(1))
                .put("theme", "龙腾盛世").put("teamDesc", "村里的老队"));
        // The whole reply is the assertion message, so a refused entry shows why.
        assertEquals(r.toString(), 9000, r.optInt("errorCode"));
        MyEntryActivity a = Robolectric.buildActivity(MyEntryActivity.class).setup().get();
        ListView l = a.findViewById(R.id.listView);
        waitFor("entries", () -> l.getAdapter().getCount() > 0);
        // row returns the shown child, because clicks only reach views that are shown.
        View entry = row(l, 0);
        assertEquals("金龙队", text(entry, R.id.txt_title));
        assertEquals("村里的老队", text(entry, R.id.txt_b_team));
        assertEquals("龙腾盛世", text(entry, R.id.txt_s_team));

        entry.findViewById(R.id.lay_item).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_open_details), ((TextView) vip.findViewById(R.id.txt_dialog_content)).getText().toString());
        // Cancelling leaves the user on this screen, so no intent is started.
        vip.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals(null, nextStarted(a));

        becomeVip();
        // The row is looked up again on the same screen, which was not rebuilt, and now opens the
        // video.
        row(l, 0).findViewById(R.id.lay_item).performClick();
        CompetitionDetail.VideoItem item = started(a, InMatchDetailActivity.class).getParcelableExtra("data");
        assertEquals("金龙队", item.teamName);
    }
}
