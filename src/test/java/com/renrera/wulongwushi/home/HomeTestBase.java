/*
 * Shared helpers for the home tests, built on AppTestBase's server and polling helpers. Users,
 * posts and relations are written straight into the server's store under its lock, and the main
 * screen is started on its home tab. List helpers scroll a row into view before reading or tapping
 * it. Around each step the main looper runs a little, so async results and layout land before the
 * next check.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import standin.Store;

/** What the home tests share: other users' posts made on the stand-in, the home tab of the main screen, list rows. */
public abstract class HomeTestBase extends AppTestBase {
    /** A user made on the stand-in without the app; answers the userId. */
    protected static String otherUser(String petName) {
        // Creates the user on the server directly, with a fresh phone number and a fixed password,
        // without going through the app's sign-up.
        return server.addUser(newPhone(), "abc12345", petName);
    }

    /** A post by userId in a circle, stored on the stand-in as postPublish stores it; answers its postId. */
    protected static String post(String userId, int circleId, String content, String... pics) {
        // Each picture name becomes a full and a small URL on the server; "a.jpg" gives /img/a.jpg
        // and /img/s-a.jpg.
        JsonArray l = new JsonArray();
        for (String p : pics) l.add(Store.obj("picPath", server.url() + "/img/" + p, "spicPath", server.url() + "/img/s-" + p));
        // circleId is stored as a string, so 3 becomes "3", which CirclesTest parses back with
        // Integer.parseInt. Every post gets the same publish time and location.
        JsonObject p = Store.obj("userId", userId, "circleId", String.valueOf(circleId), "content", content, "city", "北京市",
                "district", "东城区", "pictureList", l, "publish", "2025-01-01 10:00");
        synchronized (server.store()) {
            // Locked on the store object because the server reads the same store.
            return server.store().insert("posts", "postId", p);
        }
    }

    /** A relation (like, collect, focus) a user holds, as the stand-in keeps it. */
    protected static void relate(String userId, String classes, String type, String id) {
        synchronized (server.store()) {
            // The final true sets the relation; related() reads it back from the same store.
            server.store().relate(userId, classes, type, id, true);
        }
    }

    protected static boolean related(String userId, String classes, String type, String id) {
        synchronized (server.store()) {
            return server.store().related(userId, classes, type, id);
        }
    }

    /** The main screen of the last openHomeTab, to pause and resume it. */
    protected static ActivityController<MainActivity> mainScreen;

    /** The main screen, from its start, showing the home tab (page 2 of its pager). */
    protected static MainActivity openHomeTab() {
        // setup() takes the activity through creation to resumed, so the main pager exists before
        // page 2 is selected; frames() then lets the page fragments attach.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(2);
        frames();
        return main;
    }

    /** The circle page that the circle name of the newest post in Latest opens, once that post (content) shows. */
    protected static PostActivity circleOfNewestPost(MainActivity main, String content) {
        // Here the newest post sits at position 1 of Latest, and tapping its circle name starts
        // PostActivity.
        ListView latest = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        waitFor("the newest post", () -> content.equals(text(latest, 1, R.id.tv_detail)));
        tapIn(latest, 1, R.id.circle_tv);
        return Robolectric.buildActivity(PostActivity.class, nextStarted(main)).setup().get();
    }

    /** The page fragment of exactly this class in the activity (the home pager keeps its pages in the activity's manager). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity a, Class<T> c) {
        // Matches the exact class, not subclasses, and returns the first such fragment in the
        // manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getClass() == c) return (T) f;
        // With no match, this fails with the page's name, so the null return is never reached in a
        // passing run.
        assertNotNull("no page " + c.getSimpleName(), null);
        return null;
    }

    /** Lets a few frames pass (layout, posted work). */
    protected static void frames() {
        // Advances the main looper 100 ms, running posted messages and any delayed ones due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger pulling the list's refresh layout down and letting go; then it refreshes and settles back. */
    protected static void pull(PtrFrameLayout ptr, BooleanSupplier refreshed) {
        // Builds the gesture by hand: down at y=5, moves every 20 px from 25 to 605 with event
        // times t+y, then up at t+620, giving a 600 px pull.
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 605; y += 20) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, 605, 0));
        // Waits, with a limit of 1000, until the caller's condition holds, the layout stops
        // refreshing and its content is back at top 0.
        pump("refresh", () -> refreshed.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0, 1000);
    }

    /** The row view the list shows at an adapter position, scrolled into view first. */
    protected static View row(AbsListView list, int pos) {
        // The child-count check catches a list not laid out yet, even when the position range
        // already looks right.
        if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition() || list.getChildCount() == 0) {
            waitFor("row " + pos, () -> {
                // Selects the position only while it is off screen, and does so inside waitFor
                // because layout happens on later frames.
                if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) list.setSelection(pos);
                return list.getChildCount() > 0 && pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition();
            });
        }
        // Children are indexed from the first visible position, so pos 7 with first visible 5 is
        // child 2.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** The user scrolls the list to its end. */
    protected static void toEnd(AbsListView list) {
        // At most 50 scrolls of one list height, stopping once the last item is visible. The count
        // is read on each pass because a paging list grows while it scrolls.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            frames();
        }
    }

    /** The text of a view in the row the list shows at pos ("" when there is no such row). */
    protected static String text(AbsListView list, int pos, int id) {
        // Positions past the count give "" without scrolling, so a waitFor poll on a row not
        // loaded yet just fails and retries.
        if (pos >= list.getAdapter().getCount()) return "";
        frames();
        TextView t = row(list, pos).findViewById(id);
        return t.getText().toString();
    }

    /** A tap on the row the list shows at pos. */
    protected static void tapRow(AbsListView list, int pos) {
        View v = row(list, pos);
        // Passes the row view, position and item id, so the list's item click listener gets the
        // same arguments as from a real tap.
        list.performItemClick(v, pos, list.getAdapter().getItemId(pos));
        frames();
    }

    /** A tap on a view inside the row the list shows at pos. */
    protected static void tapIn(AbsListView list, int pos, int id) {
        // Frames before the click let pending updates reach the row; frames after let the click's
        // effects run.
        frames();
        row(list, pos).findViewById(id).performClick();
        frames();
    }

    /** A tap on an item of the screen's toolbar menu. */
    protected static void menu(BaseActivity a, int id) {
        frames();
        // Fires the menu item by id as if the user chose it, with no flags.
        a.getToolBar().getMenu().performIdentifierAction(id, 0);
        frames();
    }

    /** The user taps the field and types. */
    protected static void type(Activity a, EditText field, String text) {
        // Focus is set on the view and also on the shadow activity, so code that asks the activity
        // for its focused view finds this field.
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    protected static String str(Activity a, int id, Object... args) {
        // Formats the string resource with args, as Context.getString does.
        return a.getString(id, args);
    }
}
