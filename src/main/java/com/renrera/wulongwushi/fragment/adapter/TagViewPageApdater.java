/*
 * Serves a fixed list of Fragment instances to a ViewPager, one page per entry, in list order.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per tag fragment. State-based, so two pagers that share a view id and a
 * FragmentManager (the two ClassRoomItemzView) never find each other's pages by tag.
 */
public class TagViewPageApdater extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public TagViewPageApdater(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one, including when a page is needed
        // again after its fragment was removed.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The size is read on every call, so changes to the list need notifyDataSetChanged on this
        // adapter.
        return fragments.size();
    }
}
