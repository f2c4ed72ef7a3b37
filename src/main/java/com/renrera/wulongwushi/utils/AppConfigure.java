/*
 * Builds request URLs on one base address, read from the wulongwushi.server system property or a
 * local default.
 */
package com.renrera.wulongwushi.utils;

import android.net.Uri;

/**
 * The one server setting: every request of the app goes to getServer(), whatever host its URL names.
 */
public class AppConfigure {

    public static String getServer() {
        // Read on every call, so a property set later applies to later calls.
        return System.getProperty("wulongwushi.server", "http://127.0.0.1:8080");
    }

    public static String getUrl(String name) {
        // For example, name "Login" gives the server base followed by "/app/Login".
        return getServer() + "/app/" + name;
    }

    /**
     * Swaps the scheme, host and port of url for the server's and keeps the path and query, e.g.
     * "https://app.example/app/LoginByPassword" becomes "http://127.0.0.1:8080/app/LoginByPassword".
     */
    public static String rewrite(String url) {
        // A string without a scheme, such as a relative path, is returned unchanged.
        if (url == null || !url.contains("://")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Only the path and query survive, still in encoded form; user info and any fragment are
        // dropped.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return getServer() + path + query;
    }
}
