/*
 * Overrides isFocused with a flag that starts false, so no marquee runs until setIsFocused(true)
 * is called.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reports itself focused once setIsFocused(true) is called, so a single-line text
 * with ellipsize="marquee" scrolls without holding the real focus.
 */
public class MarqueeTextView extends TextView {

    private boolean isFocused;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    @Override
    public boolean isFocused() {
        // The view's real focus state is never consulted here.
        return isFocused;
    }
}
