/*
 * TabLayout that passes each layout request and measure pass through an AutoAdaptiveSizeHelper
 * before deferring to TabLayout.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class AutoAdaptiveTabLayout extends TabLayout {

    private AutoAdaptiveSizeHelper mAutoAdaptiveSizeHelper;

    public AutoAdaptiveTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdaptiveTabLayout(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        if (mAutoAdaptiveSizeHelper == null) {
            mAutoAdaptiveSizeHelper = new AutoAdaptiveSizeHelper(this);
        }
        mAutoAdaptiveSizeHelper.adaptiveRequestLayout();
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes requestLayout has already run and created the helper; index 0 of the returned
        // array is used as the width spec and index 1 as the height spec.
        int[] mSpecs = mAutoAdaptiveSizeHelper.adaptiveOnMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(mSpecs[0], mSpecs[1]);
    }
}
