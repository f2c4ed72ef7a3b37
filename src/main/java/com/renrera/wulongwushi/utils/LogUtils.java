/*
 * d() has an empty body, so every debug message passed to it is dropped.
 */
package com.renrera.wulongwushi.utils;

public class LogUtils {
    public static void d(String tag, String content) {
    }
}
