/*
 * Provides a two-tab pager whose fragments are both tied to one user id, with each tab titled by a
 * formatted count. Both fragments are created once in the constructor and receive the id through
 * their arguments. Titles start at zero, and updateTitleNum swaps in real counts. The base
 * FragmentStatePagerAdapter drives getItem, getCount and getPageTitle, and the lifecycle overrides
 * only log before delegating.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.home.UserCircleFragment;
import com.renrera.wulongwushi.fragment.home.UserDynamicFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerData extends FragmentStatePagerAdapter {

    private Context mContext = null;
    private String[] mTitles = null;
    private List<Fragment> mFragments = null;

    private String mUserId;

    public PersonalPagerData(FragmentManager fm, Context context, String userId) {
        super(fm);
        this.mContext = context;
        this.mUserId = userId;
        initData();
    }

    private void initData() {
        Resources res = mContext.getResources();

        // Each string resource takes one format argument; "0" is passed until real counts are
        // supplied.
        mTitles = new String[] {res.getString(R.string.release_dynamic, "0"),
                res.getString(R.string.focus_circle, "0")};

        mFragments = new ArrayList<>();

        // One Bundle instance is given to both fragments, so each reads the same USER_ID value
        // under that key.
        Bundle arguments = new Bundle();
        arguments.putString("USER_ID", mUserId);

        UserDynamicFragment dynamicFragment = new UserDynamicFragment();
        dynamicFragment.setArguments(arguments);

        UserCircleFragment circleFragment = new UserCircleFragment();
        circleFragment.setArguments(arguments);

        mFragments.add(dynamicFragment);
        mFragments.add(circleFragment);
    }

    /**
     * Builds a new title array in the same order as mFragments: index 0 carries dynamicNum and
     * index 1 carries circleNum. Only the array that getPageTitle reads changes; nothing here
     * tells the pager to redraw its titles.
     */
    public void updateTitleNum(int dynamicNum, int circleNum) {
        Resources res = mContext.getResources();
        mTitles = new String[] {res.getString(R.string.release_dynamic, String.valueOf(dynamicNum)),
                res.getString(R.string.focus_circle, String.valueOf(circleNum))};
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid only for position 0 or 1; any other index throws.
        return mTitles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("Nimbus---------FavouritePagerData-------------->destroyItem---->" + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("Nimbus---------FavouritePagerData-------------->instantiateItem---->" + position);
        return super.instantiateItem(container, position);
    }
}
