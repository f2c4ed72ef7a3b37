/*
 * Checks NoticeListActivity with two announcements: one with a link and no HTML body, one with an
 * HTML body and no link. Each row must open WebActivity titled with the announcement. The linked
 * one loads its link as a URL, and the other loads its body as data. row() finds rows by title
 * because the list order isn't asserted, and webOf() builds the started WebActivity and returns
 * its WebView.
 */
package com.renrera.wulongwushi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.activity.message.NoticeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The announcements list; a row opens its link, or its text, in WebActivity. */
public class NoticeListTest extends MessageTestBase {

    @Test
    public void announcementsListedAndOpenLinkOrText() {
        loginNewUser("reader");
        // The link points at the test server's help page, so the URL asserted at the end is known
        // in advance.
        String link = server.url() + "/app/help";
        server.sendStatement("Rules changed", "new rules", "", link);
        server.sendStatement("Season opens", "see dates", "<p>Season opens in May</p>", null);

        NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.item_listview);
        // Both rows must be present before their positions are looked up; row() answers -1 until a
        // title shows.
        waitFor("announcements", () -> row(list, "Season opens") >= 0 && row(list, "Rules changed") >= 0);
        View text = list.getAdapter().getView(row(list, "Season opens"), null, list);
        assertEquals("see dates", ((TextView) text.findViewById(R.id.txt_intro)).getText().toString());

        // The row view itself takes the click here, not the ListView's item click.
        text.performClick();
        WebView web = webOf(nextStarted(a), "Season opens");
        // The HTML body goes through loadDataWithBaseURL; only containment is checked, so the
        // screen may wrap the body in more markup.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Season opens in May</p>"));

        list.getAdapter().getView(row(list, "Rules changed"), null, list).performClick();
        // The linked announcement loads its URL directly, with no data load.
        assertEquals(link, shadowOf(webOf(nextStarted(a), "Rules changed")).getLastLoadedUrl());
    }

    /** Opens the started WebActivity; checks its title; answers its WebView. */
    private static WebView webOf(Intent started, String title) {
        // Fails early with a clear message if the row started anything other than WebActivity.
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity w = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals(title, ((TextView) w.findViewById(R.id.txt_head_title)).getText().toString());
        return w.findViewById(R.id.web_view);
    }

    /**
     * Searches freshly rendered rows in order and returns the first index whose title matches, or
     * -1 when none does.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) v.findViewById(R.id.txt_title)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
