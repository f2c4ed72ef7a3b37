/*
 * Toggle button that multiplies its text size and compound-drawable padding by a screen-width
 * scale from AutoAdaptiveSizeUtils, and passes layout requests and measure specs through an
 * AutoAdaptiveSizeHelper. The helper is created lazily in requestLayout, and onMeasure relies on
 * that having happened first.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

public class AutoAdaptiveSizeToggleButton extends ToggleButton {

    private float sizeScale;
    private AutoAdaptiveSizeHelper mAutoAdaptiveSizeHelper;

    public AutoAdaptiveSizeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setCompoundDrawablePadding(int pad) {
        sizeScale = AutoAdaptiveSizeUtils.getSizeScale(getContext());
        // The scale is fetched again here rather than read from the field; with a scale of 1.5, a
        // padding of 10 becomes 15, and the cast drops fractions.
        super.setCompoundDrawablePadding((int) (pad * sizeScale));
    }

    public AutoAdaptiveSizeToggleButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        sizeScale = AutoAdaptiveSizeUtils.getSizeScale(context);
        // Uses the two-argument setTextSize in pixels, which the override below does not
        // intercept, so the inflated size is scaled exactly once.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * sizeScale);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScale * size);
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
        int[] mSpecs = mAutoAdaptiveSizeHelper.adaptiveOnMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(mSpecs[0], mSpecs[1]);
    }
}
