package com.renrera.wulongwushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.PermissionActivity;
import com.renrera.wulongwushi.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    @Test
    public void firstLaunchAgreeOpensSplashThenMain() {
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        click(a, R.id.rd_agree);
        click(a, R.id.btn_agree);
        Intent splash = nextStarted(a);
        assertNotNull(splash);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        waitFor("main", () -> {
            Intent i = nextStarted(s);
            return i != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }
}
