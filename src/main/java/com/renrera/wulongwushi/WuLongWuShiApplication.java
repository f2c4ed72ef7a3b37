/*
 * Sets up process-wide state at launch. onCreate records the instance that getInstance and
 * getApplication return, initialises xUtils and the utilcode Utils with this context, and resets
 * the stored login flag. getRequestQueue then hands every caller the same Volley queue.
 */
package com.renrera.wulongwushi;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.Utils;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.xutils.x;

public class WuLongWuShiApplication extends Application {
    /**
     * Assigned in onCreate, so static callers that run before the Application is created get null.
     */
    private static WuLongWuShiApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        x.Ext.init(this);
        Utils.init(this);
        // The flag that keeps the login page from opening twice is stored; a process that died
        // while login was open would otherwise never open it again.
        SharePreferenceUtil.getInstance().put("has_open_login", false);
    }

    public static WuLongWuShiApplication getInstance() {
        return mInstance;
    }

    public static WuLongWuShiApplication getApplication() {
        return mInstance;
    }

    /** One queue for the app; every request's scheme and host are rewritten to the server's. */
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so threads that race on first use still end up sharing one
        // queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(AppConfigure::rewrite));
        }
        return mRequestQueue;
    }
}
