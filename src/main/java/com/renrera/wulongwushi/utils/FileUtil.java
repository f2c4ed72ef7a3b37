/*
 * Three unrelated file and time helpers that share no state and can be called in any order.
 * getBytes reads a whole file into memory. getDICMPath finds the public camera folder and creates
 * it on the way if it is missing. getTime formats a millisecond duration for display.
 */
package com.renrera.wulongwushi.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileUtil {
    /** The whole file's bytes. */
    public static byte[] getBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1 at end of file. Only the n bytes actually
            // read are copied each time, so a short last chunk adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the file handle even when a read throws; the IOException
            // still reaches the caller.
            in.close();
        }
    }

    /** The camera folder (DCIM/Camera), made if missing, where photos taken by the app go. */
    public static String getDICMPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getTime(int millis) {
        // Integer division drops the leftover milliseconds, so 1999 ms shows as 00:01.
        int seconds = millis / 1000;
        // Example: 3725000 ms is 3725 s, which gives h = 1, m = 125 / 60 = 2 and s = 5, shown as
        // 1:02:05. 65000 ms gives h = 0 and is shown as 01:05.
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        // Locale.US keeps the digits ASCII whatever the device language is.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
