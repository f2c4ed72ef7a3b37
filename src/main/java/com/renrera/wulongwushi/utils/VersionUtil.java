/*
 * Looks up the installed package's info from the PackageManager on every call. Both public methods
 * fall back to a default when the lookup fails: an empty name or code 0.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed app's versionName and versionCode.
 */
public class VersionUtil {
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
