/*
 * Computes the ratio of the default display's width to the autoadaptivesize_targetwidth value in
 * the application's manifest meta-data, caching it in static fields after the first success.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class AutoAdaptiveSizeUtils {

	private static int TYPE_PX = 1;
	private static int TYPE_DP = 2;
	private static float sizeScale;
	private static boolean isGetted = false;
	private static int type = TYPE_DP;

	public static float getSizeScale(Context context) {
		if (isGetted) {
			return sizeScale;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int sw = wm.getDefaultDisplay().getWidth();
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			int targetWidth = metaData == null ? 0 : metaData.getInt("autoadaptivesize_targetwidth");
			if (targetWidth == 0) {
				throw new PackageManager.NameNotFoundException("autoadaptivesize_targetwidth");
			}
			// For a 1080-pixel-wide display and a target width of 720, the scale is 1.5.
			sizeScale = (float) sw / targetWidth;
			isGetted = true;
		} catch (PackageManager.NameNotFoundException e) {
			// On missing meta-data or a zero target width nothing is cached, so the method returns
			// 0 and tries again on the next call.
			e.printStackTrace();
			Log.e("AutoAdaptiveSize", "请配置" + " autoAdaptivesize_targetwidth" + "，" + "autoAdaptivesize_targetheight");
		}
		return sizeScale;
	}
}
