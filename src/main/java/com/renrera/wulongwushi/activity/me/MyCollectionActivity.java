/*
 * Shows the user's collections as four tabs over a ViewPager, one fragment per tab. initTabLayout
 * styles the custom TabLayout, splits the screen width among the tabs, links the tabs to the pager
 * and then installs a fragment adapter. The tab labels and the fragment list are kept in the same
 * order, and the last two tabs both use ClassRoomCollectionFragment, set to the types
 * "competition" and "course".
 */
package com.renrera.wulongwushi.activity.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.me.fragment.ClassRoomCollectionFragment;
import com.renrera.wulongwushi.activity.me.fragment.CompetitionCollectionFragment;
import com.renrera.wulongwushi.activity.me.fragment.DTCollectionFragment;
import com.renrera.wulongwushi.fragment.adapter.TagViewPageNodestryApdater;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.views.AutoAdaptiveSizeUtils;
import com.renrera.wulongwushi.views.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends NewBaseActivity {

    /**
     * initTabLayout calls into both views directly, so they must be set before it runs.
     */
    TabLayout tabLayout;
    ViewPager view_page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mycollection);
        setHeadTitle("我的收藏");
        // Runs after setContentView so the layout exists when the tabs are set up.
        initTabLayout();
    }
    public void initTabLayout(){
        tabLayout.seTabTextColor(Color.parseColor("#666666"),getResources().getColor(R.color.yellow_gold));

        List<String> tabs=new ArrayList<>();

            tabs.add("动态收藏");
            tabs.add("赛事活动");
            tabs.add("赛事点评");
            tabs.add("空中课堂");


        tabLayout.setTxtPadding(50,0,0);
        // With fewer than five tabs each item gets an equal share of the screen width divided by
        // the size scale: a 1080-pixel screen with four tabs gives 270, and a scale of 1.5 turns
        // that into 180. With five or more tabs the item width is left unset.
        if(tabs.size() < 5){
            int  mScreenWidth = ScreenUtil.getScreenWidth(this);
            tabLayout.setItemWidth((int) (mScreenWidth /tabs.size() /AutoAdaptiveSizeUtils.getSizeScale(this)));
        }
        // Base sizes of 5 and 85 are multiplied by the same size scale.
        tabLayout.setIndicatorHeight((int)(5* AutoAdaptiveSizeUtils.getSizeScale(this)));
        tabLayout.setIndicatorWidth((int)(85* AutoAdaptiveSizeUtils.getSizeScale(this)));
        tabLayout.setTabTxtSize(38);
        tabLayout.addItem(tabs);
        tabLayout.setViewPager(view_page);

        // Fragment order must match the tab order above, since tab i switches the pager to
        // fragment i.
        List<Fragment > fragments=new ArrayList<>();

            fragments.add(new DTCollectionFragment());
            fragments.add(new CompetitionCollectionFragment());
            fragments.add(new ClassRoomCollectionFragment().type("competition"));
            fragments.add(new ClassRoomCollectionFragment().type("course"));



        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 4 keeps all four pages alive, so switching tabs does not rebuild their
        // fragments.
        view_page.setOffscreenPageLimit(4);
        view_page.setAdapter(new TagViewPageNodestryApdater( getSupportFragmentManager(),fragments));
    }
}
