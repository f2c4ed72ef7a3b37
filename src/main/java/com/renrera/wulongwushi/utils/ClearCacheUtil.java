/*
 * Walks the app's internal cache directory, and its external one when external storage is mounted.
 * It either sums file lengths into a readable size or deletes everything under them recursively.
 * getTotalCacheSize passes the byte total to getFormatSize. clearAllCache uses deleteDir, which
 * empties each directory before removing it.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders (internal and external): their total size and clearing them.
 */
public class ClearCacheUtil {
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Even when storage is mounted, a null external directory counts as 0 in
            // getFolderSize.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Removes the cache directory itself as well as its contents.
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes dir's contents and then dir itself; true when dir is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            // A null from list() is treated as having no children.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    // Stops at the first child that cannot be removed and leaves the rest in
                    // place.
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        // A directory that is already gone counts as success.
        return dir.delete() || !dir.exists();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file, which then counts its own length.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            // Subdirectories are summed recursively.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** e.g. 0K, 12.5KB, 3.2MB. */
    private static String getFormatSize(double size) {
        // For example, 1536 bytes gives kb 1.5, which becomes "1.50KB"; anything under 1024 bytes
        // returns "0K".
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Rounds half up to two decimals, so 2.345 becomes 2.35.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // GB is the largest unit, so sizes of 1024 GB and above still print in GB.
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
