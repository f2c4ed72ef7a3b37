/*
 * Drives the discover search screen end to end: the main screen's search button starts
 * TrainEventSearchActivity, the helper builds that activity from the captured intent, types a
 * keyword and fires the IME search action, and the tests poll the result list and follow a tapped
 * row into the detail screen it starts. Whether events or trainings come back depends on the tab
 * shown when search opens, or on the "type" extra when the intent is built by hand. The tests rely
 * on the base class's main screen, server data and recorded toasts.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.TrainDetailActivity;
import com.renrera.wulongwushi.activity.discover.TrainEventSearchActivity;
import com.renrera.wulongwushi.http.pojo.TrainBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The search of the discover tab (TrainEventSearchActivity) finds events and trainings by keyword. */
public class SearchTest extends DiscoverTestBase {
    /**
     * Runs the full lifecycle with setup() before looking up edt_search, so the layout is
     * inflated. The search is sent as an editor action, not a key event, so it reaches whatever
     * listener the activity put on the field.
     */
    private static TrainEventSearchActivity search(Intent intent, String key) {
        TrainEventSearchActivity a = Robolectric.buildActivity(TrainEventSearchActivity.class, intent).setup().get();
        EditText edt = a.findViewById(R.id.edt_search);
        edt.setText(key);
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    @Test
    public void searchFindsEventsAndTrainings() {
        ListView tab = openDiscoverTab();
        main.findViewById(R.id.btn_search).performClick();
        Intent intent = nextStarted(main);
        assertEquals(TrainEventSearchActivity.class.getName(), intent.getComponent().getClassName());

        TrainEventSearchActivity a = search(intent, "南狮");
        assertEquals("搜索赛事", ((EditText) a.findViewById(R.id.edt_search)).getHint().toString());
        ListView list = a.findViewById(R.id.search_list);
        // Results come from the server asynchronously, so the row is polled for rather than
        // asserted right after the search.
        waitFor("events found", () -> row(list, "南狮精英邀请赛") != null);
        assertEquals(1, rows(list));
        shownRow(list, "南狮精英邀请赛").findViewById(R.id.lay_item).performClick();
        Intent detail = nextStarted(a);
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // An event reaches its detail screen as a String id extra, while a training travels as a
        // whole parcelable TrainBean under "data", as the training branch below shows.
        assertEquals("202", detail.getStringExtra("id"));

        // on the training tab the search looks for trainings
        tab.getChildAt(1).findViewById(R.id.btn_filter_trainer).performClick();
        // Waits until the training list has loaded, so the tab has switched before search is
        // opened again from the main screen.
        waitFor("trainings", () -> row(tab, "南狮高桩进阶班") != null);
        main.findViewById(R.id.btn_search).performClick();
        TrainEventSearchActivity t = search(nextStarted(main), "南狮");
        ListView tlist = t.findViewById(R.id.search_list);
        waitFor("trainings found", () -> row(tlist, "南狮高桩进阶班") != null);
        shownRow(tlist, "南狮高桩进阶班").findViewById(R.id.lay_item).performClick();
        Intent train = nextStarted(t);
        assertEquals(TrainDetailActivity.class.getName(), train.getComponent().getClassName());
        assertEquals("402", ((TrainBean) train.getParcelableExtra("data")).trainId);
    }

    @Test
    public void searchRefusesEmptyKeywordAndSaysNothingFound() {
        // Builds the intent by hand with a "type" extra of 1, so this test needs neither the main
        // screen nor the discover tab.
        Intent intent = new Intent().putExtra("type", 1);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TrainEventSearchActivity.class);
        TrainEventSearchActivity a = search(intent, "");
        // The empty-keyword refusal is a toast, so pending main-looper work is run before the last
        // toast is read.
        settle();
        assertEquals("请输入搜索关键字", lastToast());
        EditText edt = a.findViewById(R.id.edt_search);
        edt.setText("没有这样的赛事");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("nothing found", () -> "没有搜索到任何内容".equals(lastToast()));
        // A search with no hits must also hide the list, so no earlier rows stay on screen.
        assertEquals(View.GONE, a.findViewById(R.id.search_list).getVisibility());
    }
}
