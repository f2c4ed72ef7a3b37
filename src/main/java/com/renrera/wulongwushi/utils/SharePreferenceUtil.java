/*
 * Wraps one private SharedPreferences file behind a single shared instance with string and boolean
 * put and get. Every call fetches the file again through the application object, so the
 * application must exist before the first use. Values written through put are what the matching
 * getters read back.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrera.wulongwushi.WuLongWuShiApplication;

/**
 * The app's own preferences (login, cookie, user info and settings), kept in the running
 * application's "wulongwushi" SharedPreferences.
 */
public class SharePreferenceUtil {
    /**
     * Created eagerly when the class loads; the instance holds no state of its own, so sharing it
     * across threads adds no state of its own to guard.
     */
    private static final SharePreferenceUtil mInstance = new SharePreferenceUtil();

    public static SharePreferenceUtil getInstance() {
        return mInstance;
    }

    private SharedPreferences prefs() {
        return WuLongWuShiApplication.getApplication().getSharedPreferences("wulongwushi", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // commit writes to disk before returning, unlike apply, so the value is stored once the
        // call ends; the boolean put below does the same.
        prefs().edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** "" when absent. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /** false when absent. */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
