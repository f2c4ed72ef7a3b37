/*
 * Shows ac_splash and posts a delayed runnable that starts MainActivity and finishes this screen;
 * onDestroy cancels that runnable.
 */
package com.renrera.wulongwushi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.renrera.wulongwushi.R;

/**
 * Shows the splash for a moment, then opens MainActivity and finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds between onCreate and the opening of MainActivity.
     */
    public static final long SPLASH_MILLIS = 1500;

    /** Tap on a link of a consent text; key is the link's href. */
    public interface OnContentClickListener {
        void onClickContent(String key);
    }

    /**
     * Created with the activity on the main thread, so the posted runnable also runs on the main
     * thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mOpenMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        mHandler.postDelayed(mOpenMain, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, leaving the splash early would still open MainActivity once SPLASH_MILLIS
        // had passed.
        mHandler.removeCallbacks(mOpenMain);
    }
}
