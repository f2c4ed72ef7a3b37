/*
 * Writes a PNG copy of an image file, decoded with an integer sample factor taken from how far its
 * longer side exceeds maxSize. It first reads only the dimensions, works out the factor from them,
 * then decodes at that factor and writes the file. It returns false when the source is missing or
 * the decode-and-write step throws.
 */
package com.renrera.wulongwushi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap工具
 */
public class BitmapUtils {
    public static boolean compress(File srcFile, String outPath, int maxSize) {
        if (!srcFile.exists()) return false;

        File outFile = new File(outPath);
        // outPath needs a parent directory component; any missing directories are created before
        // writing.
        if (!outFile.getParentFile().exists()) outFile.getParentFile().mkdirs();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Fills outWidth and outHeight without allocating pixels. The flag is reset before the
        // real decode.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getPath(), opt);
        int w = opt.outWidth;
        int h = opt.outHeight;
        int size = w < h ? h : w;
        // Example: a 3000x2000 image with maxSize 1024 gives size 3000, ratio about 2.93 and scale
        // 2. An image already within maxSize gets scale 1 and is re-encoded at full size.
        float ratio = size * 1.0f / maxSize;
        int scale = ratio < 1 ? 1 : (int) ratio;
        if (scale < 1) {
            FileUtils.copy(srcFile, new File(outPath), null);
            return true;
        }

        opt.inJustDecodeBounds = false;
        opt.inSampleSize = scale;
        // If decoding returns null, the compress call throws inside the try, so the method returns
        // false.
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getPath(), opt);
        try {
            FileOutputStream out = new FileOutputStream(outPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
