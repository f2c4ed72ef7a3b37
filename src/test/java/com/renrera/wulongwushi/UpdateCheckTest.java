/*
 * Checks the update prompt that MainActivity shows at startup against the test server's seeded
 * version record. The first test raises the seed's versionCode under the store's lock before the
 * activity starts. It then waits for the alert, presses OK and expects a view intent for the APK
 * link. The old code is put back in finally so later tests see the seed unchanged. The second test
 * relies on the seed holding 1 and waits for the version request to finish on the app's Volley
 * queue, so the missing dialog is checked only after the answer arrived.
 */
package com.renrera.wulongwushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.renrera.wulongwushi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** The update check when the main screen opens. */
public class UpdateCheckTest extends AppTestBase {
    @Test
    public void newerVersionOffersItAndOkOpensItsLink() {
        JsonObject v = server.seed().getAsJsonObject("version");
        String was = v.get("versionCode").getAsString();
        // The store's monitor is taken because the server side reads the same JsonObject; the edit
        // comes before the activity is built, so its first version request already sees 2.
        synchronized (server.store()) {
            v.addProperty("versionCode", "2");
        }
        try {
            // setup takes the activity through create, start and resume, but the version answer
            // arrives asynchronously, hence the wait that follows.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            assertEquals(main.getString(R.string.new_app_available),
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            // Drains every intent started so far, so the nextStarted after the click returns only
            // the one the OK button fires.
            while (nextStarted(main) != null) { }
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
            Intent view = nextStarted(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(server.url() + "/download/wulongwushi.apk", view.getDataString());
        } finally {
            synchronized (server.store()) {
                v.addProperty("versionCode", was);
            }
        }
    }

    @Test
    public void sameVersionShowsNoDialog() {
        assertEquals("1", server.seed().getAsJsonObject("version").get("versionCode").getAsString());
        AtomicBoolean answered = new AtomicBoolean();
        WuLongWuShiApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only the finish of the version request counts; any other startup request finishing
            // would set the flag before the version answer was handled.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/app/andriodVsersion")) {
                answered.set(true);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("version answer", answered::get);
        // The queue reports the request finished; settle then lets the app's handling of the
        // answer run before the dialog is checked.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
