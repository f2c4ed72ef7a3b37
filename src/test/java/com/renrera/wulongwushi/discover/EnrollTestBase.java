/*
 * Helpers the enrolment tests share: they store people directly in the server's store, read an
 * event's enrolment state and drive child screens the way Android would. open builds an activity
 * from the intent its parent last started and remembers that intent. giveBack can then deliver the
 * finished child's result to the parent with that same intent. choosePersons, chooseItem and
 * writeDifficult each run the sequence tap, open, confirm, give back. tap gives the main looper 20
 * ms after each click, and toasts can be read straight after it.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.SelectItemActivity;
import com.renrera.wulongwushi.activity.SelectPersonActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.NdActionRecordActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import standin.Store;

/** What the enrolment tests share: the user's people, an event's screen, and the pickers of the enrolment form. */
public abstract class EnrollTestBase extends DiscoverTestBase {
    /** A person (entrant) of userId stored on the stand-in as playerUpsert stores it; answers its id. */
    protected static String addPlayer(String userId, String name, String idCard, String sex) {
        // Same as the five-argument form, with an empty img.
        return addPlayer(userId, name, idCard, sex, "");
    }

    protected static String addPlayer(String userId, String name, String idCard, String sex, String img) {
        // Inserts under the store's lock, as loginVipUser does for orders.
        synchronized (server.store()) {
            return server.store().insert("players", "id", Store.obj("userId", userId, "name", name, "idCard", idCard, "sex", sex, "img", img));
        }
    }

    /** The enrolment state the event's header shows. */
    protected static String eventState(EventDetailActivity a) {
        // The enrolment state sits in the list's header, row 0, which shownAt scrolls to and lays
        // out first.
        return text(shownAt(a.findViewById(R.id.list_view), 0), R.id.txt_bmstate);
    }

    /**
     * Taps v and lets the main looper run a moment (the app's click listeners take one click per turn of
     * the looper; a plain idle() never ends while a progress dialog spins).
     */
    protected static void tap(View v) {
        v.performClick();
        // idleFor moves the clock forward by 20 ms and runs whatever falls due in that time, so
        // delayed posts shorter than that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The screen from last started, built as Android would build it from the intent. */
    protected static <T extends Activity> T open(Activity from, Class<T> c) {
        // The next started intent of from must name c, so a wrong screen fails here and not later.
        Intent i = nextStarted(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The child is built from the parent's own intent, so every extra the parent set reaches
        // it.
        T t = Robolectric.buildActivity(c, i).setup().get();
        // Remembers the intent for each child so giveBack can return the result against the same
        // request.
        started.put(t, i);
        return t;
    }

    /**
     * Weak keys let entries for screens no longer referenced drop away, so screens from earlier
     * tests are not kept alive.
     */
    private static final java.util.Map<Activity, Intent> started = new java.util.WeakHashMap<>();

    /** Hands the finished child's result back to from, as Android does. */
    protected static void giveBack(Activity from, Activity child) {
        // Only a finished child has a result to give; a child still open usually means its confirm
        // was refused.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // The result is delivered against the original intent, so the parent's onActivityResult
        // gets its request code.
        shadowOf(from).receiveResult(started.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The row (child of the recycler) showing text, once shown. */
    protected static View recyclerRow(RecyclerView list, String text) {
        // The recycler fills after its data loads, so the test waits for the row before it
        // searches again to return it.
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (findText(list.getChildAt(i), text) != null) return true;
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** Opens the person picker from form's button, leaves exactly the named people checked and confirms; answers the picker. */
    protected static SelectPersonActivity choosePersons(Activity form, int button, String... names) {
        tap(form, button);
        SelectPersonActivity s = open(form, SelectPersonActivity.class);
        RecyclerView list = s.findViewById(R.id.recycler_view);
        // Waits only for the first name, on the assumption that the whole list arrives at once.
        recyclerRow(list, names[0]);
        java.util.List<String> want = java.util.Arrays.asList(names);
        // Unchecks every checked row that is not wanted. For example, if the coach was chosen
        // earlier and athletes are wanted now, the coach row is tapped off.
        for (int i = 0; i < list.getChildCount(); i++) { // earlier choices come back checked
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.ck_item)).isChecked() && !want.contains(text(row, R.id.txt_name)))
                tap(row.findViewById(R.id.lay_item));
        }
        // Then checks each wanted name that is still unchecked; an already-checked row is not
        // tapped, since a tap would uncheck it.
        for (String n : names)
            if (!((CheckBox) recyclerRow(list, n).findViewById(R.id.ck_item)).isChecked())
                tap(recyclerRow(list, n).findViewById(R.id.lay_item));
        tap(s, R.id.btn_head_right);
        // A picker that refuses the choice (too few or too many people) stays open: no result is
        // given back, and the caller can inspect s and the toast.
        if (s.isFinishing()) giveBack(form, s);
        return s;
    }

    /** Opens the project or group picker from form's button, checks name and confirms. */
    protected static void chooseItem(Activity form, int button, String name) {
        tap(form, button);
        SelectItemActivity s = open(form, SelectItemActivity.class);
        // One tap chooses the item, because this picker takes a single item.
        tap(recyclerRow(s.findViewById(R.id.recycler_view), name).findViewById(R.id.lay_item));
        tap(s, R.id.btn_head_right);
        giveBack(form, s);
    }

    /** Writes the difficult actions in NdActionRecordActivity (saved unless text is null: then the screen is left). */
    protected static void writeDifficult(Activity form, String text) {
        tap(form, R.id.btn_ndlist);
        NdActionRecordActivity r = open(form, NdActionRecordActivity.class);
        if (text == null) {
            // Left without saving; giveBack still delivers whatever result the screen set, which
            // the form treats as nothing written.
            r.finish();
        } else {
            ((EditText) r.findViewById(R.id.edt_content)).setText(text);
            tap(r, R.id.btn_head_right);
        }
        giveBack(form, r);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
