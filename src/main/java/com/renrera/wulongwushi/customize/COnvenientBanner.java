/*
 * ConvenientBanner carousel that adds only the constructor used when the view is inflated from XML
 * attributes.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class COnvenientBanner extends ConvenientBanner {

    public COnvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
