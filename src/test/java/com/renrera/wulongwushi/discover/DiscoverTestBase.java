/*
 * Gives the discover tests helpers that reach the main screen's discover list and the event detail
 * screens under Robolectric, and that find rows and views inside them. Every event screen built by
 * openEvent is kept in a static list, so closeEvent and the @After hook can destroy it; a test
 * must close its event screen before it changes an enrolment. Row lookups skip the adapter's
 * leading rows and its last view type. shownRow and shownAt scroll a row into the window and
 * return the laid-out child. loginVipUser and dialogText use the server, login and waiting helpers
 * that AppTestBase provides.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.fragment.NewDisconverFragment;
import com.renrera.wulongwushi.fragment.adapter.NewDisconverAdapter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** What the discover tests share: the discover tab of the main screen and the rows of its lists. */
public abstract class DiscoverTestBase extends AppTestBase {
    /**
     * Set by discoverList and overwritten on each call, and null until then; tests read it to see
     * which screen the discover list started.
     */
    protected MainActivity main;

    /** A new user who has bought a VIP plan (a test's own call marks the order paid), logged in; answers its userId. */
    protected static String loginVipUser(String petName) {
        String phone = newPhone();
        String userId = server.addUser(phone, "abc12345", petName);
        String orderId;
        // Inserting under the store's lock keeps this insert from interleaving with other code
        // that locks the same store.
        synchronized (server.store()) {
            // The order goes in unpaid, with empty dates; the paid state and the VIP dates are
            // left to markOrderPaid.
            orderId = server.store().insert("orders", "orderId", Store.obj("userId", userId, "planId", "601", "planName", "月度会员",
                    "amount", "30.00", "orderStatu", "未支付", "createTime", "", "payTime", "", "vipStart", "", "vipEnd", ""));
        }
        server.markOrderPaid(orderId);
        // Login comes after the payment, so the session starts for a user who is already VIP.
        login(phone, "abc12345");
        return userId;
    }

    /** The text of the dialog shown last (CustomDialog's message), or null. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no dialog, so after the last dialog closes this answers
        // null.
        if (d == null || !d.isShowing()) return null;
        // A dialog without that text view answers null instead of throwing.
        TextView t = d.findViewById(R.id.txt_dialog_content);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Controllers that openEvent built and that are not yet closed. The list is static, so it is
     * shared across tests, and closeEvents empties it after each one.
     */
    private static final List<ActivityController<EventDetailActivity>> events = new ArrayList<>();

    /** The event screen of competition id, as the discover list opens it, once its details are in. */
    protected static EventDetailActivity openEvent(String id) {
        return openEvent(new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("id", id));
    }

    protected static EventDetailActivity openEvent(Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept so the
        // screen can be destroyed later.
        ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class, intent).setup();
        events.add(c);
        ListView list = c.get().findViewById(R.id.list_view);
        // Returns only once the detail list holds at least one row, that is, once the event's
        // details have loaded.
        waitFor("event", () -> list.getAdapter().getCount() > 0);
        return c.get();
    }

    /**
     * Leaves (destroys) an event screen. An open one answers the enrolment events (EventBus, which
     * outlives a test) with its pull-to-refresh animation, whose Scroller waits for a clock that
     * Robolectric's paused looper does not move while it runs messages posted for now: the test would
     * never get the looper back. So tests close the event before they change an enrolment and open it
     * again to see the change, and every event screen is closed after each test.
     */
    protected static void closeEvent(EventDetailActivity a) {
        // Loops over a copy because matching controllers are removed from events inside the loop.
        for (ActivityController<EventDetailActivity> c : new ArrayList<>(events))
            if (c.get() == a) {
                events.remove(c);
                // Steps down through pause, stop and destroy in lifecycle order, as Android would
                // for a resumed screen.
                c.pause().stop().destroy();
            }
    }

    @After
    public void closeEvents() {
        // Loops over a copy again, since closeEvent removes entries from events while this loop
        // runs.
        for (ActivityController<EventDetailActivity> c : new ArrayList<>(events)) closeEvent(c.get());
    }

    /** The discover tab's list (page 0 of the main screen's pager), once its first events are in. */
    protected ListView openDiscoverTab() {
        ListView list = discoverList();
        // Waits for a known event title rather than for a non-empty adapter, because the banner
        // and tab rows are counted before any event arrives.
        waitFor("events", () -> row(list, "全国舞龙舞狮锦标赛") != null);
        return list;
    }

    /** The discover tab's list as the main screen first shows it, its requests maybe still out. */
    protected ListView discoverList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(0);
        // Stays null until a discover fragment is found; if several match, the last one wins.
        NewDisconverFragment f = null;
        for (Fragment x : main.getSupportFragmentManager().getFragments())
            if (x instanceof NewDisconverFragment) f = (NewDisconverFragment) x;
        // Fails with a message rather than a NullPointerException on the next line.
        assertNotNull("no discover page", f);
        return f.getView().findViewById(R.id.list_view);
    }

    /** The content row whose txt_title is title, drawn fresh as the list would draw it, or null. */
    protected static View row(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        // In NewDisconverAdapter, positions 0 and 1 hold the banner and the tab bar, so content
        // starts at 2. Other adapters, such as the event screen's list, start at 0.
        int first = a instanceof NewDisconverAdapter ? 2 : 0; // the banner and the tab bar come first
        for (int i = first; i < a.getCount(); i++) {
            // The footer is taken to be the last view type: with four types, rows of type 3 are
            // skipped.
            if (a.getItemViewType(i) == a.getViewTypeCount() - 1) continue; // the loading footer
            // A null convertView makes the adapter inflate a new view. The row is built off screen
            // and never attached, so clicks on it may be ignored (see shownRow).
            View v = a.getView(i, null, list);
            TextView t = v.findViewById(R.id.txt_title);
            if (t != null && title.equals(t.getText().toString())) return v;
        }
        return null;
    }

    /**
     * The row whose txt_title is title as the list shows it (scrolled to, laid out, attached): the app's
     * ButterKnife click listeners ignore clicks until the click before has been let through by the
     * clicked view's own message queue, which a view outside the window never runs.
     */
    protected static View shownRow(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        int first = a instanceof NewDisconverAdapter ? 2 : 0;
        for (int i = first; i < a.getCount(); i++) {
            if (a.getItemViewType(i) == a.getViewTypeCount() - 1) continue;
            TextView t = a.getView(i, null, list).findViewById(R.id.txt_title);
            if (t == null || !title.equals(t.getText().toString())) continue;
            return shownAt(list, i);
        }
        // Unlike row, a missing title fails the test instead of answering null.
        throw new AssertionError("no row " + title);
    }

    /** Row position of the list as the list shows it (scrolled to, laid out, attached). */
    protected static View shownAt(ListView list, int pos) {
        // setSelection only requests the scroll; layout happens on the looper, which is why the
        // wait follows.
        list.setSelection(pos);
        waitFor("row " + pos, () -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
        // The child index counts from the first visible position: for pos 5 with first visible 3,
        // child 2 is returned.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** The number of content rows shown. */
    protected static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Counts the same rows that row() searches: the two leading rows of NewDisconverAdapter
        // and every footer row are left out.
        int n = 0, first = a instanceof NewDisconverAdapter ? 2 : 0;
        for (int i = first; i < a.getCount(); i++)
            if (a.getItemViewType(i) != a.getViewTypeCount() - 1) n++;
        return n;
    }

    protected static String text(View parent, int id) {
        // Throws if id is missing under parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of class c under root (root itself included), or null. */
    protected static <T extends View> T find(View root, Class<T> c) {
        // Depth-first search that checks a view before its children, with children taken in order,
        // so the first match in layout order wins.
        if (c.isInstance(root)) return c.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }

    /** The first TextView under root showing exactly text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
