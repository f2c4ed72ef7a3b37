/*
 * An edit text that scales its text size by one screen factor, both once at creation and on every
 * later setTextSize(float) call. Like the other views in this package, it lets an
 * AutoAdaptiveSizeHelper adjust margins on layout requests and exact sizes on measure. The factor
 * is read once in init and kept in sizeScale.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText whose text size is taken as design pixels and multiplied by the screen scale from
 * AutoAdaptiveSizeUtils, like AutoAdaptiveSizeToggleButton; sizes go through
 * AutoAdaptiveSizeHelper.
 */
public class AutoAdaptiveSizeEditText extends EditText {

    /**
     * Factor read once at construction; every setTextSize(float) call multiplies by it.
     */
    private float sizeScale;
    private AutoAdaptiveSizeHelper mAutoAdaptiveSizeHelper;

    public AutoAdaptiveSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        sizeScale = AutoAdaptiveSizeUtils.getSizeScale(context);
        // The two-argument setTextSize is not overridden, so the layout's size is scaled exactly
        // once. Example: 28 px at scale 1.5 becomes 42 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * sizeScale);
    }

    @Override
    public void setTextSize(float size) {
        // Callers pass design pixels, not sp, and the value is stored already scaled. Example: 20
        // at scale 1.5 is set as 30 px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeScale * size);
    }

    @Override
    public void requestLayout() {
        // Created lazily, so either requestLayout or onMeasure may be the first to need it.
        if (mAutoAdaptiveSizeHelper == null) {
            mAutoAdaptiveSizeHelper = new AutoAdaptiveSizeHelper(this);
        }
        mAutoAdaptiveSizeHelper.adaptiveRequestLayout();
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoAdaptiveSizeHelper == null) {
            mAutoAdaptiveSizeHelper = new AutoAdaptiveSizeHelper(this);
        }
        int[] mSpecs = mAutoAdaptiveSizeHelper.adaptiveOnMeasure(widthMeasureSpec, heightMeasureSpec);
        // The adjusted specs, width first, replace the parent's before the platform measures the
        // text.
        super.onMeasure(mSpecs[0], mSpecs[1]);
    }
}
