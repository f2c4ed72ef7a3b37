/*
 * Normalizes a phone country code by removing every '+'. Null or blank input returns an empty
 * string.
 */
package com.renrera.wulongwushi.utils;

public class CodeUtils {
    public static String getTargetContryPhoneCode(final String code) {
        if (code == null || code.trim().length() == 0) {
            return "";
        }
        return code.replace("+", "");
    }

}
