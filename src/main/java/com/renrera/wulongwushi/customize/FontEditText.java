/*
 * A plain EditText that adds only the inflation constructor, so it is meant to be created from XML
 * layouts.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for layouts; the app ships no font of its own, so it keeps the system font.
 */
public class FontEditText extends EditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
