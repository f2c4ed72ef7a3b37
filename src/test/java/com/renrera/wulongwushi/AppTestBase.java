/*
 * Base class for the app's Robolectric tests. It starts one StandInServer per loaded copy of the
 * class and points the app's server setting at it before each test. After each test it cancels
 * Volley's requests and drains the main looper. Helpers let subclasses create and log in fresh
 * accounts, and wait for asynchronous answers by pumping the main looper against real time. Others
 * click views, read the latest toast or take the activity that was started.
 */
package com.renrera.wulongwushi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.volley.RequestQueue;
import com.renrera.wulongwushi.network.AppSessionUtil;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in backend, started once in this JVM on a free
 * loopback port; the app's one server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A counter shared by every test in the sandbox, so each newPhone call there yields a
     * different number. The first call gets 1001, since incrementAndGet adds before returning.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(1000);
    protected static final StandInServer server = Server.INSTANCE;

    private static class Server {
        /**
         * Started once when the class is initialised. Tests reach it only through url(), addUser
         * and store().
         */
        static final StandInServer INSTANCE = StandInServer.start(0);
    }

    /**
     * Each Robolectric sandbox (a test class's configuration) loads its own copy of these classes and so
     * starts its own stand-in: the app is pointed at this one before each test.
     */
    @Before
    public void pointAppAtServer() {
        System.setProperty("wulongwushi.server", server.url());
    }

    /**
     * Ends the test's requests, then runs what the last clicks left on the main looper: ButterKnife's
     * click listener turns clicks off until a posted task turns them on again, and that switch is
     * shared by every test of the sandbox.
     */
    @After
    public void runLeftTasks() {
        // answers still on their way belong to this test: cancelled, Volley delivers them to no one
        RequestQueue queue = WuLongWuShiApplication.getInstance().getRequestQueue();
        // The predicate matches every request, so nothing this test queued can answer into the
        // next test.
        queue.cancelAll(request -> true);
        // stop ends the queue's cache and network dispatchers, so no further requests from this
        // queue go out.
        queue.stop();
        // bounded: a pull-to-refresh header's scroller may keep reposting itself
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        // Appends the counter, 1001 on the first call, to a fixed prefix, so the accounts made
        // within one sandbox never clash.
        return "1390000" + PHONES.incrementAndGet();
    }

    /**
     * Runs the main looper, its clock going with real time, until cond holds (Volley answers on its own
     * threads), or fails after 10 s.
     */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // The limit is 10 s of wall-clock time, not looper time, because answers come from real
        // server and Volley threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock by 20 ms and runs everything that falls due, including
            // responses Volley has posted from its threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after each slice of main-looper work, so it sees whatever the delivered
            // answers changed.
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which also ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // The real sleep gives Volley's network threads time to send and receive between
                // looper slices.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Like waitFor, but the clock moves a little after every few tasks: the pull-to-refresh layout
     * animates by reposting itself at once, which a plain idle never gets past.
     */
    protected static void pump(String what, BooleanSupplier cond, long settleMs) {
        // Cast to the paused-looper shadow for isIdle and runOneTask. This needs Robolectric's
        // paused looper mode.
        ShadowPausedLooper l = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // after stays -1 until cond first holds. From then on it is the looper-clock time at which
        // pumping may stop.
        long end = System.currentTimeMillis() + 10000, after = -1;
        // once cond holds, settleMs more of the clock lets the layout's animations end
        while (after < 0 || SystemClock.uptimeMillis() < after) {
            // Example: if cond first holds at uptime 5000 with settleMs 300, pumping continues
            // until uptime reaches 5300, which is about 150 rounds of 2 ms.
            if (after < 0 && cond.getAsBoolean()) after = SystemClock.uptimeMillis() + settleMs;
            // At most 20 tasks per round, so a task that reposts itself immediately cannot hold
            // the loop. The clock step that follows lets delayed animation frames fall due.
            for (int i = 0; i < 20 && !l.isIdle(); i++) l.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(2));
            // The one 10 s wall-clock limit covers both the wait for cond and the settle time
            // after it.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets queued requests go out and their answers come back for a while. */
    protected static void settle() {
        // A fixed 700 ms of real time with no condition. Each round moves the looper clock 20 ms
        // and sleeps 20 ms, so there are at most 35 rounds.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new account on the stand-in, logged in the way the app renews a session; answers its userId. */
    protected static String loginNewUser(String petName) {
        // A fresh number keeps this account apart from every other account made on this sandbox's
        // server.
        String phone = newPhone();
        server.addUser(phone, "abc12345", petName);
        login(phone, "abc12345");
        // Read back from the app's preferences after the login; it is an empty string if nothing
        // stored a user id.
        return SharePreferenceUtil.getInstance().getString("USER_ID");
    }

    /** Stores a login and lets AppSessionUtil log in with it, as the app does when a session expires. */
    protected static void login(String phone, String password) {
        SharePreferenceUtil.getInstance().put("USER_NAME", phone);
        SharePreferenceUtil.getInstance().put("USER_PASSWORD", password);
        // Clearing the cookie first makes the wait below end only on a cookie from this login, not
        // on one left over from an earlier test.
        SharePreferenceUtil.getInstance().put("COOKIE", "");
        // The session request completes asynchronously, so control returns at once and the wait
        // below pumps the main looper until the answer is stored.
        AppSessionUtil.getInstance().requestSession(null);
        // Times out after 10 s if no cookie is ever stored, for example when the login is refused.
        waitFor("login", () -> !SharePreferenceUtil.getInstance().getString("COOKIE").isEmpty());
    }

    protected static String lastToast() {
        // The text of the most recent toast Robolectric recorded; it is null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app started last from activity, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities and end in null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            // The failure message names the missing view by its resource entry name rather than by
            // its numeric id.
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        // performClick runs the click listener directly, without touch events; idle then runs
        // whatever the listener posted to the main looper.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
