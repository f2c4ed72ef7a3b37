/*
 * Opens the OnekeyShare panel with whichever of title, links and text are non-null, and always
 * attaches the app launcher icon as the share image. The icon is first written as a PNG into the
 * external cache directory, and its path is kept in the static mPath that setImagePath reads.
 */
package com.renrera.wulongwushi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renrera.wulongwushi.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareSDKUtil {
    private static String mPath = "";

    /**
     * 分享
     *
     * @param context
     */

    public static void onOneKeyShare(Context context, String title, String titleUrl, String text, String pic, String siteUrl) {

        // Must run before setImagePath, because it sets mPath. The cast requires the launcher icon
        // to be a BitmapDrawable.
        saveImage(context, (BitmapDrawable) context.getDrawable(R.mipmap.ic_launcher));
        OnekeyShare oks = new OnekeyShare();
        if (title != null) {
            oks.setTitle(title);
        }
        if (titleUrl != null) {
            oks.setTitleUrl(titleUrl);
        }
        if (text != null) {
            oks.setText(text);
        }
        if (pic != null) {
            // pic goes to setUrl, not to the image; the image always comes from mPath.
            oks.setUrl(pic);
        }
        if (siteUrl != null) {
            oks.setSiteUrl(siteUrl);
        }
        oks.setImagePath(mPath);

// 启动分享GUI
        oks.show(context);
    }

    private static String saveImage(Context context, BitmapDrawable bmpDrawable) {
        Bitmap bmp = bmpDrawable.getBitmap();
        // Every share overwrites the same cache file. Write errors are ignored and the path is
        // still returned.
        mPath = context.getExternalCacheDir().getPath() + "/test.png";
        try {
            OutputStream fos = new FileOutputStream(mPath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
        }
        return mPath;
    }
}
