// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.util.Util),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Util {

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // This leaves out the ExoPlayerLib version that ExoPlayer's string ends with.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
