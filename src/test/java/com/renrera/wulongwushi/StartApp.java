/*
 * A runnable walkthrough rather than an assertion suite. It follows the launch path from the
 * launcher activity through consent, splash and the main screen, and draws the window after each
 * step into a PNG. Each stage's activity is built from the intent the previous stage started, so
 * the order of steps is fixed. The fixed screen qualifiers and native graphics give every run the
 * same picture size and real pixels.
 */
package com.renrera.wulongwushi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.PermissionActivity;
import com.renrera.wulongwushi.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app here as a user does: the stand-in backend (AppTestBase), then the launcher
 * PermissionActivity, agree, the splash, MainActivity and each of its tabs. Each screen is drawn into
 * target/screens/*.png. Not part of the test run (no "Test" in the name); run it with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    /**
     * The output folder comes from the screens system property if it is set, otherwise
     * target/screens relative to the working directory.
     */
    private static final File DIR = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void start() throws IOException {
        System.out.println("Stand-in backend at " + server.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // If the manifest's launcher changes, the steps below no longer follow the app, so the
        // walkthrough stops here.
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        PermissionActivity consent = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        draw(consent, "1-consent");
        // The box is ticked before the button, because the agree button does nothing while the box
        // is unticked.
        click(consent, R.id.rd_agree);
        click(consent, R.id.btn_agree);
        // The consent screen's own started intent builds the splash, so any extras it carries are
        // kept.
        Intent splashIntent = nextStarted(consent);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        draw(splash, "2-splash");
        Intent[] main = new Intent[1];
        // A one-element array lets the lambda keep the intent it took, since each read removes it
        // from the queue.
        waitFor("main screen", () -> (main[0] = nextStarted(splash)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        // Pages and the toolbar hold tab strips of the same id: take the one beside the pager.
        TabLayout tabs = (TabLayout) ((ViewGroup) m.findViewById(R.id.viewPage).getParent()).getChildAt(1);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Lets the selected tab's page fetch and show its data before drawing; draw then
            // settles once more.
            settle();
            draw(m, "3-main-tab" + i);
        }
        System.out.println("Screens drawn in " + DIR.getAbsolutePath());
    }

    private static void draw(Activity a, String name) throws IOException {
        // Settles first, so answers from the server are on screen before the picture is taken.
        settle();
        View v = a.getWindow().getDecorView();
        // The bitmap takes the decor view's own laid-out size; the qualifiers set a screen of 360
        // by 640 dp at xhdpi, which is 720 by 1280 pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on the class, makes this draw real pixels instead of leaving
        // the bitmap blank.
        v.draw(new Canvas(b));
        DIR.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
