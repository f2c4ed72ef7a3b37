/*
 * WebView whose layout requests and measure specs go through an AutoAdaptiveSizeHelper, created
 * lazily on the first requestLayout call.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AutoAdaptiveWebView extends WebView {

    private AutoAdaptiveSizeHelper mAutoAdaptiveSizeHelper;

    public AutoAdaptiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdaptiveWebView(Context context) {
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
        // Depends on an earlier requestLayout having created the helper; the returned array
        // supplies the width spec then the height spec.
        int[] mSpecs = mAutoAdaptiveSizeHelper.adaptiveOnMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(mSpecs[0], mSpecs[1]);
    }
}
