/*
 * Shows short toasts in two ways: through the shared instance, which uses the application object,
 * or statically with any context. The instance path ends in the static method, so both behave
 * alike.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.widget.Toast;

import com.renrera.wulongwushi.WuLongWuShiApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {
    private static final ToastUtil mInstance = new ToastUtil();

    public static ToastUtil getInstance() {
        return mInstance;
    }

    public void showMessage(String message) {
        showMessage(WuLongWuShiApplication.getApplication(), message);
    }

    public static void showMessage(Context context, String message) {
        // The toast is made on the application context, so it does not keep a reference to an
        // activity passed in.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
