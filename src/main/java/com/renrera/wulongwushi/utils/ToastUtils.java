/*
 * Shows a short toast on the running application's context; it has one static method and no state.
 */
package com.renrera.wulongwushi.utils;

import android.widget.Toast;

import com.renrera.wulongwushi.WuLongWuShiApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {
    public static void showShort(String message) {
        Toast.makeText(WuLongWuShiApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
