/*
 * Checks the training detail screen reached from the discover tab's training filter. openTraining
 * taps a row, builds TrainDetailActivity from the intent the main screen started, and waits until
 * the price text is filled, which marks the detail as loaded. As a plain user, the first test
 * reads title, place, dates, price range and HTML description. It then shows three sign-up cases:
 * a VIP-only training answers with a dialog and starts nothing, a free one starts WebActivity with
 * the sign-up URL, and an ended one shows a disabled button. The second test shows a VIP user
 * getting through to the web page.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.TrainDetailActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A training's details and price; sign-up opens its link, a VIP-only one only for a VIP. */
public class TrainingTest extends DiscoverTestBase {
    /**
     * Requires the titled row to be on screen already. The detail loads asynchronously, and an
     * empty txt_price means it has not arrived yet.
     */
    private TrainDetailActivity openTraining(ListView tab, String title) {
        shownRow(tab, title).findViewById(R.id.lay_item).performClick();
        Intent intent = nextStarted(main);
        TrainDetailActivity a = Robolectric.buildActivity(TrainDetailActivity.class, intent).setup().get();
        waitFor("training detail", () -> text(a.getWindow().getDecorView(), R.id.txt_price).length() > 0);
        return a;
    }

    /**
     * Looks the id up from the window's decor view, so any view in the activity's window can be
     * read.
     */
    private static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void trainingDetailPriceAndSignUp() {
        loginNewUser("学员");
        ListView tab = openDiscoverTab();
        tab.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        waitFor("trainings", () -> row(tab, "南狮高桩进阶班") != null);

        TrainDetailActivity vipOnly = openTraining(tab, "南狮高桩进阶班");
        assertEquals("南狮高桩进阶班", shown(vipOnly, R.id.txt_title));
        assertEquals("地点:佛山", shown(vipOnly, R.id.txt_address));
        assertEquals("时间:2026-01-01--2030-12-31", shown(vipOnly, R.id.txt_bmtime));
        // Worked case: a price range of 800 to 1200 renders both ends as decimals, joined by a
        // spaced dash. A free training shows a word instead, as checked below.
        assertEquals("￥800.0 - ￥1200.0", shown(vipOnly, R.id.txt_price));
        WebView content = vipOnly.findViewById(R.id.txt_description);
        // The description is HTML loaded into a WebView. The test therefore inspects what
        // Robolectric's shadow recorded from loadDataWithBaseURL rather than any visible text.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("高桩技巧专项训练"));
        vipOnly.findViewById(R.id.btn_bm).performClick();
        assertEquals("VIP用户才可以报名", dialogText());
        // A null here proves the refusal is only the dialog and that no activity was started.
        assertNull(nextStarted(vipOnly));

        TrainDetailActivity free = openTraining(tab, "舞龙基础训练营");
        assertEquals("免费", shown(free, R.id.txt_price));
        free.findViewById(R.id.btn_bm).performClick();
        Intent web = nextStarted(free);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("报名", web.getStringExtra("title"));
        // The sign-up link comes from server data, so it is compared against the server's own base
        // URL.
        assertEquals(server.url() + "/app/help", web.getStringExtra("url"));

        TrainDetailActivity ended = openTraining(tab, "北狮教练员培训");
        assertEquals("报名已结束", shown(ended, R.id.btn_bm));
        // An ended sign-up is not only relabelled; the button is also made unclickable.
        assertFalse(ended.findViewById(R.id.btn_bm).isClickable());
    }

    @Test
    public void vipSignsUpForAVipOnlyTraining() {
        loginVipUser("会员学员");
        ListView tab = openDiscoverTab();
        tab.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        waitFor("trainings", () -> row(tab, "南狮高桩进阶班") != null);
        TrainDetailActivity vipOnly = openTraining(tab, "南狮高桩进阶班");
        vipOnly.findViewById(R.id.btn_bm).performClick();
        Intent web = nextStarted(vipOnly);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/app/help", web.getStringExtra("url"));
    }
}
