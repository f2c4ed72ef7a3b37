/*
 * Keeps at most one login screen open at a time, in the controller held in login. openLogin
 * replaces it and the @After method tears it down, so a new screen never runs beside a stale one.
 * leaveLogin and backToLogin pause and resume that same controller around another screen. The
 * static helpers find a fragment by tag, then a view inside it, and fail with the tag in the
 * message when either is missing. tap idles the main looper so click handlers and posted work
 * finish before the caller checks toasts or fragments.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.AppTestBase;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers of the account tests: the login screen as the app opens it, and its fragments' views (the
 * fragments share view ids, so each view is looked up in the fragment shown under its tag).
 */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * The controller of the login screen now open, or null when none is.
     */
    private ActivityController<LoginActivity> login;

    /** Destroys the login screen as the system does once it finished (FragmentControl is a singleton). */
    @After
    public void closeLogin() {
        // Steps through pause, stop and destroy in lifecycle order; the null check lets this run
        // after tests that never opened a login screen.
        if (login != null) login.pause().stop().destroy();
        // Cleared so that a second call, such as openLogin followed by the @After method, does not
        // tear down the same controller twice.
        login = null;
    }

    /** The main screen on its Me tab with nobody logged in: the tab's 9011 opens the login screen (checkLogonIn). */
    protected LoginActivity loginFromMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(4);
        // A one-element array lets the lambda keep the intent it polled. Each poll consumes a
        // started intent, so intents for other screens are passed over until LoginActivity's
        // arrives.
        Intent[] i = new Intent[1];
        waitFor("login screen", () -> (i[0] = nextStarted(main)) != null
                && i[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        return openLogin(i[0]);
    }

    /** Opens the login screen as checkLogonIn does; the one open before is finished and destroyed first. */
    protected LoginActivity openLogin() {
        return openLogin(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    protected LoginActivity openLogin(Intent intent) {
        // Closing first means only one login controller exists at a time, and login always refers
        // to the screen returned here.
        closeLogin();
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return login.get();
    }

    /** The login screen goes behind another screen. */
    protected void leaveLogin() {
        login.pause();
    }

    /** The user comes back to the login screen. */
    protected void backToLogin() {
        login.resume();
    }

    protected static Fragment fragment(LoginActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag named, rather than with a bare NullPointerException further on.
        assertNotNull("no fragment " + tag, f);
        return f;
    }

    protected static <V extends View> V view(LoginActivity a, String tag, int id) {
        // The search runs only inside the tagged fragment's view, because several fragments reuse
        // the same ids, such as phone_edit.
        V v = fragment(a, tag).getView().findViewById(id);
        assertNotNull("no view in " + tag, v);
        return v;
    }

    protected static void type(LoginActivity a, String tag, int id, String text) {
        ((TextView) view(a, tag, id)).setText(text);
    }

    protected static void tap(LoginActivity a, String tag, int id) {
        view(a, tag, id).performClick();
        // Running the queued main-looper work makes the click's posted effects, such as toasts and
        // fragment changes, visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown last under tag is on screen (FragmentControl hides the one before). */
    protected static void waitShown(LoginActivity a, String tag) {
        waitFor(tag + " shown", () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            // All four conditions must hold: a fragment found by tag can still be detached, hidden
            // behind its successor, or not yet given a view.
            return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
        });
    }
}
