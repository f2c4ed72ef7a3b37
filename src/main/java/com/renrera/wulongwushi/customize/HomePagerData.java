/*
 * Three-page pager adapter whose pages are RefreshFragment instances, with titles from string
 * resources. The host uses it to forward pull-to-refresh checks, refresh starts and show or hide
 * events to the page at a position. instantiateItem stores the fragment that the base adapter
 * actually returns, which after state restoration can be a recreated instance rather than the one
 * built in initData. That keeps the forwarding methods aimed at the fragment currently attached.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.base.RefreshFragment;
import com.renrera.wulongwushi.fragment.home.CircleFragment;
import com.renrera.wulongwushi.fragment.home.GuanZhuFragment;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerData extends FragmentStatePagerAdapter {


    private Context mContext;
    private String[] mTitles = null;
    private List<RefreshFragment> mFragments = null;

    public HomePagerData(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        initData();
    }


    /**
     * Title index and fragment index line up, so a position from 0 to 2 refers to the same page in
     * both.
     */
    private void initData() {

        Resources resources = mContext.getResources();

        mTitles = new String[3];
        mTitles[0] = resources.getString(R.string.latest);
        mTitles[1] = resources.getString(R.string.shequan);
        mTitles[2] = resources.getString(R.string.guanzhu);


        mFragments = new ArrayList<>();

        mFragments.add(new LatestFragment());
        mFragments.add(new CircleFragment());
        mFragments.add(new GuanZhuFragment());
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

         return mTitles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Prints the position, then lets the base class remove the fragment and keep its state;
        // the list entry is left in place.
        System.out.println("Orvik---------HomePagerData-------------->destroyItem---->"+position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        System.out.println("Orvik---------HomePagerData-------------->instantiateItem---->"+position);

        Object item = super.instantiateItem(container, position);
        // The cast holds because getItem only hands out RefreshFragment instances, and a restored
        // fragment has the same class.
        mFragments.set(position, (RefreshFragment) item);
        return item;
    }


    /**
     * Until the page at this position is instantiated, this reaches the instance built in
     * initData.
     */
    public boolean checkCanDoRefresh(int position){
        return mFragments.get(position).checkCanDoRefresh();
    }

    /**
     * Passes the caller's handler through to the page unchanged.
     */
    public void onRefreshBegin(int position, Handler handler){
        mFragments.get(position).onRefreshBegin(handler);
    }

    /**
     * The caller decides when a page counts as shown or hidden; the position must be from 0 to 2.
     */
    public void onShow(int position){
        mFragments.get(position).onShow();
    }

    public void onHide(int position){
        mFragments.get(position).onHide();
    }
}
