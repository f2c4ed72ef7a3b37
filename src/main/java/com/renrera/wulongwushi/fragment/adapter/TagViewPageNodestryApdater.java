/*
 * Pages as in TagViewPageApdater, but with destroyItem left empty.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

/**
 * A TagViewPageApdater that never destroys a page once made.
 */
public class TagViewPageNodestryApdater extends TagViewPageApdater {

    public TagViewPageNodestryApdater(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    /**
     * Empty, so the superclass never removes a fragment or saves its state. Pages beyond the
     * offscreen limit stay in place.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
