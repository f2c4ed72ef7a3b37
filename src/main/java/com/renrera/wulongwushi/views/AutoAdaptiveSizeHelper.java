/*
 * Serves one view. The view's requestLayout calls in here to scale the margins of its current
 * LayoutParams. Its onMeasure passes the parent's specs in here and gets them back with exact
 * design sizes scaled. Both paths read the scale afresh from AutoAdaptiveSizeUtils using the
 * view's context.
 */
package com.renrera.wulongwushi.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a view's sizes, given in pixels of the design width (the "autoadaptivesize_targetwidth"
 * meta-data), by AutoAdaptiveSizeUtils.getSizeScale: exact layout sizes when measured, margins once
 * per LayoutParams object.
 */
public class AutoAdaptiveSizeHelper {

    /**
     * The view this helper serves; it is fixed at construction and is read for its LayoutParams
     * and context.
     */
    private View mView;
    /** The LayoutParams whose margins were already scaled. */
    private ViewGroup.LayoutParams mScaledParams;

    public AutoAdaptiveSizeHelper(View view) {
        mView = view;
    }

    public void adaptiveRequestLayout() {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Remembering the last scaled LayoutParams object stops repeated layout requests from
        // scaling the same margins again; at 1.5 a margin of 10 would otherwise become 15, then
        // 22. New params, for example from setLayoutParams, are scaled once more.
        if (params == null || params == mScaledParams) return;
        // Marked before the type check, so params without margins are also skipped on later
        // requests.
        mScaledParams = params;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            float scale = AutoAdaptiveSizeUtils.getSizeScale(mView.getContext());
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            // Casting to int truncates: a margin of 15 at scale 1.44 gives 21, not 22.
            mp.setMargins((int) (mp.leftMargin * scale), (int) (mp.topMargin * scale),
                    (int) (mp.rightMargin * scale), (int) (mp.bottomMargin * scale));
        }
    }

    /**
     * A width or height set exactly in the LayoutParams, e.g. 100 at scale 1.44, is measured as
     * 144; match_parent, wrap_content and the parent's limits pass unchanged.
     */
    public int[] adaptiveOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params != null) {
            float scale = AutoAdaptiveSizeUtils.getSizeScale(mView.getContext());
            // match_parent and wrap_content are negative constants in LayoutParams, so the
            // params.width > 0 test is what lets them through unchanged. The EXACTLY check leaves
            // AT_MOST and UNSPECIFIED specs alone.
            if (params.width > 0 && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (params.width * scale), View.MeasureSpec.EXACTLY);
            }
            if (params.height > 0 && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (params.height * scale), View.MeasureSpec.EXACTLY);
            }
        }
        // A new two-element array is returned on each call, width first; the views pass it
        // straight to super.onMeasure.
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
