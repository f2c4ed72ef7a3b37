/*
 * Edit text that realigns its content horizontally whenever focus changes, keeping it vertically
 * centred in both states.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class FocusEditText extends AutoAdaptiveSizeEditText {
    public FocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the view's single focus listener; a later setOnFocusChangeListener call replaces
        // it and the realignment stops.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获取焦点时，内容左对齐 
                if (hasFocus) {
                    setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {//未获取焦点时，内容右对齐 
                    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            }
        });
    }
}
