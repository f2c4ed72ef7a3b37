/*
 * Gives the classroom tests shared helpers that reach into running screens as a user sees them.
 * They open the main screen on the classroom tab, find its fragment, then the tag pager of the
 * kind shown, then the course list of the current tag page. Row counts come from the load-more
 * adapter, so a footer row never counts as a course. The test looper neither draws nor moves its
 * clock on its own. drawFrame and settleFrames push pending scrolls and delayed messages along,
 * and tests call them between steps that hang on animations.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.fragment.ClassRoomFragment;
import com.renrera.wulongwushi.fragment.adapter.BaseLoadMoreAdapter;
import com.renrera.wulongwushi.fragment.adapter.TagViewPageApdater;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Helpers of the classroom tests: the classroom tab of the main screen and its course lists. */
abstract class ClassroomTestBase extends AppTestBase {

    /**
     * MainActivity with its tab 1 (the classroom) selected, as a user's tap selects it; a new user is
     * logged in first unless one is (the other tabs ask for a login otherwise).
     */
    static MainActivity openMain() {
        // An empty COOKIE means no session, so a new user is registered and logged in before the
        // main screen is built.
        if (SharePreferenceUtil.getInstance().getString("COOKIE").isEmpty())
            loginNewUser("学员");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen's own tab strip (the classroom's tag strips reuse its id)
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(1).select();
        // The selection and the fragment's views come through posted messages, so the looper runs
        // before anyone looks for the fragment.
        settleFrames();
        return main;
    }

    static ClassRoomFragment classroom(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ClassRoomFragment) return (ClassRoomFragment) f;
        // Reached when no attached fragment is a ClassRoomFragment, for example when the tab
        // selection has not run yet.
        throw new AssertionError("no classroom fragment");
    }

    /** The tag pager of the kind now shown (competition or course). */
    static ViewPager tagPager(ClassRoomFragment f) {
        FrameLayout frame = f.getView().findViewById(R.id.fragment);
        // Child 0 of the fragment frame is the layout of the kind now shown. Each kind's layout
        // has its own view_page, so the same id gives a different pager after a switch.
        return frame.getChildAt(0).findViewById(R.id.view_page);
    }

    static int tagCount(ViewPager pager) {
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** The course list of the tag page now shown. */
    static ListView courseList(ViewPager pager) {
        // getItem at the current index gives that tag's page fragment. Its view exists only after
        // the pager has built the page, which the assertion checks first.
        Fragment page = ((TagViewPageApdater) pager.getAdapter()).getItem(pager.getCurrentItem());
        View v = page.getView();
        assertNotNull("tag page has no view yet", v);
        return v.findViewById(R.id.item_listview);
    }

    /** The course rows of a list (its load-more footer left out). */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with no adapter counts 0 rows. Any other adapter must be a BaseLoadMoreAdapter,
        // or the cast throws.
        return a == null ? 0 : ((BaseLoadMoreAdapter) a).getItemCount();
    }

    /** The text of view id in row i, as the adapter shows it. */
    static String rowText(ListView list, int i, int id) {
        // A fresh view with no convert view builds the row even when it is off screen, so any
        // index below the adapter's count works.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first view of class c under v, depth first. */
    static <T extends View> T find(View v, Class<T> c) {
        // Tested before recursing, so a matching ViewGroup is returned itself rather than a
        // matching child.
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        // null means no view of that class lies under v; a caller that chains a call on the result
        // fails there.
        return null;
    }

    /**
     * Draws the screen once, as a display frame does (the test looper draws nothing): scrolls in
     * progress (a pager turning to a tapped page) move on. Answers true, to be used inside waitFor.
     */
    static boolean drawFrame(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, because Bitmap.createBitmap rejects a zero
        // size before layout. Drawing runs each view's computeScroll, which moves a scroller one
        // step.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Runs the main looper through 200 ms of its clock, in frame-sized steps. */
    static void settleFrames() {
        // Ten steps of 20 ms make 200 ms. Stepping lets work that posts a follow-up one frame
        // later run in between, not just once at the end.
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
