/*
 * A horizontal scroll view that passes each layout request and each measure pass through an
 * AutoAdaptiveSizeHelper before the platform handles it. This gives its margins and exact sizes
 * the screen scale. The helper is created lazily by whichever of the two methods runs first and is
 * then shared by both.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose layout requests and measure specs go through AutoAdaptiveSizeHelper.
 */
public class AutoAdaptiveHorizontalScrollView extends HorizontalScrollView {

    private AutoAdaptiveSizeHelper mAutoAdaptiveSizeHelper;

    public AutoAdaptiveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        // Created on first use, so the helper exists whichever of requestLayout or onMeasure runs
        // first.
        if (mAutoAdaptiveSizeHelper == null) {
            mAutoAdaptiveSizeHelper = new AutoAdaptiveSizeHelper(this);
        }
        mAutoAdaptiveSizeHelper.adaptiveRequestLayout();
        // Margins are scaled before the platform schedules the layout, so the coming pass already
        // sees the scaled values.
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoAdaptiveSizeHelper == null) {
            mAutoAdaptiveSizeHelper = new AutoAdaptiveSizeHelper(this);
        }
        int[] mSpecs = mAutoAdaptiveSizeHelper.adaptiveOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // The platform measures with the adjusted specs, so an exact layout width is scaled before
        // the children are measured against it.
        super.onMeasure(mSpecs[0], mSpecs[1]);
    }
}
