/*
 * Home screen: a three-page ViewPager fed by HomePagerData inside a pull-to-refresh frame. Whether
 * a pull may start, and what a refresh does, are handed to HomePagerData for the current page,
 * together with a Handler. Any message on that Handler ends the refresh animation. Page changes
 * tell HomePagerData which page was hidden and which is shown. updateToolBar swaps in a search
 * icon and a tab strip tied to the pager.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.SearchActivity;
import com.renrera.wulongwushi.customize.HomePagerData;
import com.renrera.wulongwushi.fragment.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class HomeFragment extends BaseFragment {

    private final String TAG = "HomeFragment";
    private final int NUM_HOME_PAGES = 3;
    private HomePagerData mHomePageData;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private ViewPager mViewPage;
    private TabLayout mTabLayout;
    /**
     * Any message, whatever its contents, closes the refresh header, so HomePagerData only needs
     * to send one when loading ends.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            mPtrClassicFrameLayout.refreshComplete();
        }
    };

    private void initPtrParameter() {
        // Keeps sideways page swipes from being taken as a pull-down.
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);

        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);

        // A higher resistance means the finger must travel farther for the same header movement.
        mPtrClassicFrameLayout.setResistance(1.7f);
        // A refresh needs a pull of 1.2 times the header height.
        mPtrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrClassicFrameLayout.setDurationToClose(200);
        mPtrClassicFrameLayout.setDurationToCloseHeader(1000);
        // With this false, refresh starts on release rather than as soon as the pull distance is
        // reached.
        mPtrClassicFrameLayout.setPullToRefresh(false);
        mPtrClassicFrameLayout.setKeepHeaderWhenRefresh(true);

        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The current page index says which page to reload; the handler is what ends the
                // animation afterwards.
                mHomePageData.onRefreshBegin(mViewPage.getCurrentItem(), mHandler);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mHomePageData.checkCanDoRefresh(mViewPage.getCurrentItem());
            }});
    }

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPage = (ViewPager) view.findViewById(R.id.homePage);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        initPtrParameter();
        mHomePageData = new HomePagerData(getActivity().getSupportFragmentManager(), getContext());
        mViewPage.setAdapter(mHomePageData);
        mViewPage.setOffscreenPageLimit(NUM_HOME_PAGES + 1);
        // The second call overrides the first, so the effective limit is 3, which keeps all home
        // pages alive.
        mViewPage.setOffscreenPageLimit(NUM_HOME_PAGES);
        mViewPage.setOnPageChangeListener(mOnPageChangeListener);
        mViewPage.setCurrentItem(0);
        return view;
    }

    private int mLastShownPage = 0;

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // onHide is called only on a real change; moving from 0 to 2 calls onHide(0) and then
            // onShow(2), while reselecting 2 calls only onShow(2).
            if (position != mLastShownPage) {
                mHomePageData.onHide(mLastShownPage);
            }
            mLastShownPage = position;
            mHomePageData.onShow(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void updateToolBar() {
        // The toolbar comes from BaseFragment and may not exist yet when this runs.
        if (mToolBar == null) return;

        if (mToolBar!=null)
        mToolBar.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.GONE);
        mToolBar.setNavigationIcon(R.mipmap.search_normal);
        mToolBar.setNavigationOnClickListener(mOnClickListener);
        mTitleView.setVisibility(View.GONE);

        // Inflated without a parent and then added with match-parent params so it fills the
        // toolbar.
        View tabLayout = LayoutInflater.from(getContext()).inflate(R.layout.top_tablayout, null);
        mTabLayout = (TabLayout) tabLayout.findViewById(R.id.tabLayout);

        // The strip added when this page was last shown goes first, so strips do not pile up.
        deleteHomeTabLayout();
        mToolBar.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tabs follow the pager's adapter and current page.
        mTabLayout.setupWithViewPager(mViewPage);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getContext(), SearchActivity.class));
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes VIP status each time the fragment comes back to the foreground.
        updateVipStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
