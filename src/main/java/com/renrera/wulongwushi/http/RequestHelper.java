/*
 * Reads the stored COOKIE preference and turns it into request headers or a bare token value.
 */
package com.renrera.wulongwushi.http;

import android.text.TextUtils;

import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of every request to the server: the session cookie stored at login.
 */
public class RequestHelper {

    /** A new map on each call; callers add their own headers to it. */
    public static Map<String, String> getHead() {
        Map<String, String> head = new HashMap<>();
        String cookie = SharePreferenceUtil.getInstance().getString("COOKIE");
        // A missing or empty cookie leaves the map empty rather than sending an empty Cookie
        // header.
        if (!TextUtils.isEmpty(cookie)) {
            head.put("Cookie", cookie);
        }
        return head;
    }

    /** The session cookie's value: "abc" from a stored "SESSION=abc; Path=/". */
    public static String getToken() {
        String cookie = SharePreferenceUtil.getInstance().getString("COOKIE");
        // Keeps the first name=value pair. With no ';' the whole string is used.
        int end = cookie.indexOf(';');
        String pair = end < 0 ? cookie : cookie.substring(0, end);
        // With no '=', indexOf gives -1, so the +1 keeps the whole pair; for example, "abc" stays
        // "abc".
        return pair.substring(pair.indexOf('=') + 1).trim();
    }
}
