/*
 * Returns the fallback when the given string is null or empty; otherwise returns the string
 * itself.
 */
package com.renrera.wulongwushi.utils;

import android.text.TextUtils;

public class StringUtils {
    public static String getNoNullStr(String str, String noNull) {
        if (TextUtils.isEmpty(str)) {
            str = noNull;
        }
        return str;
    }
}
