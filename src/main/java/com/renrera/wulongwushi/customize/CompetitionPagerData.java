/*
 * Two-page pager adapter for a competition: a ranking page at position 0 and a latest-news page at
 * position 1, with titles from string resources. Both fragments are built once in the constructor
 * and share one Bundle that carries the competition under the "COMPETITION" key. getItem hands
 * back those same instances by position. instantiateItem and destroyItem print the position and
 * then defer to the state-saving base adapter.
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
import com.renrera.wulongwushi.entity.discover.CompetitionInfo;
import com.renrera.wulongwushi.fragment.discover.CompetitionLatestFragment;
import com.renrera.wulongwushi.fragment.discover.CompetitionRankFragment;

import java.util.ArrayList;
import java.util.List;

public class CompetitionPagerData extends FragmentStatePagerAdapter {

    private Context mContext;
    private String[] mTitles = null;
    private List<Fragment> mFragments = null;

    private CompetitionInfo mCompInfo = null;

    public CompetitionPagerData(FragmentManager fm, Context context, CompetitionInfo compInfo) {
        super(fm);
        mContext = context;
        mCompInfo = compInfo;
        initData();
    }


    /**
     * Title order must match fragment order: index 0 is ranking and index 1 is news.
     */
    private void initData() {

        Resources resources = mContext.getResources();

        mTitles = new String[2];

        mTitles[0] = resources.getString(R.string.rank);
        mTitles[1] = resources.getString(R.string.news);


        mFragments = new ArrayList<>();

        Bundle bundle = new Bundle();
        // Both fragments receive the same Bundle object, so both read the same parcelable
        // competition.
        bundle.putParcelable("COMPETITION", mCompInfo);

        CompetitionRankFragment rankFragment = new CompetitionRankFragment();
        rankFragment.setArguments(bundle);

        CompetitionLatestFragment newsFragment = new CompetitionLatestFragment();
        newsFragment.setArguments(bundle);

        mFragments.add(rankFragment);
        mFragments.add(newsFragment);

    }

    /**
     * Returns a prebuilt instance instead of creating one, so a position outside 0 to 1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {

        // The count of 2 also bounds the positions that are valid for mTitles in getPageTitle.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

         return mTitles[position];
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Prints only the position; the base class removes the fragment and keeps its saved state.
        System.out.println("Orvik---------FavouritePagerData-------------->destroyItem---->"+position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Prints only the position; the base class returns the fragment, restoring its saved state
        // if it has one.
        System.out.println("Orvik---------FavouritePagerData-------------->instantiateItem---->"+position);

        return super.instantiateItem(container, position);
    }
}
