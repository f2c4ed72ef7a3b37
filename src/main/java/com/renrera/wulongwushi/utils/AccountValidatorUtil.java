/*
 * Matches form input against fixed regular expressions. Each check returns false for null and
 * otherwise needs the whole string to match, as Pattern.matches requires.
 */
package com.renrera.wulongwushi.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the login, register and profile forms.
 */
public class AccountValidatorUtil {
    /** An 11-digit mainland mobile number, e.g. 13800138000. */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /** 6 to 16 letters, digits or symbols, no spaces. */
    public static final String REGEX_PASSWORD = "^\\S{6,16}$";
    /** The SMS code: 4 to 6 digits. */
    public static final String REGEX_CODE = "^\\d{4,6}$";
    /** A 15-digit or 18-character (last may be X) ID card number. */
    public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";

    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles the expression again on every call.
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isPassword(String password) {
        return password != null && Pattern.matches(REGEX_PASSWORD, password);
    }

    public static boolean isCodeNumber(String code) {
        // For example, "1234" passes, while "123" and "12a4" fail.
        return code != null && Pattern.matches(REGEX_CODE, code);
    }

    public static boolean isIDCard(String idCard) {
        // For example, 17 digits followed by x matches, but 16 digits does not.
        return idCard != null && Pattern.matches(REGEX_ID_CARD, idCard);
    }
}
