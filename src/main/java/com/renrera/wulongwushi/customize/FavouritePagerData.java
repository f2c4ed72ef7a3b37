/*
 * Two-page pager adapter: favourite dynamics at position 0 and favourite lessons at position 1,
 * with titles from string resources. The fragments are created once when the adapter is built, and
 * getItem returns those same instances. instantiateItem and destroyItem print the position and
 * then defer to FragmentStatePagerAdapter. getTabView builds a custom tab view, with a title and a
 * divider, for each position.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.me.FavouriteLessonFragment;
import com.renrera.wulongwushi.fragment.me.MyDynamicFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouritePagerData extends FragmentStatePagerAdapter {


    private Context mContext;
    private String[] mTitles = null;
    private List<Fragment> mFragments = null;

    public FavouritePagerData(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        initData();
    }


    /**
     * Titles and fragments are added in the same order, so a position indexes both arrays
     * consistently.
     */
    private void initData() {

        Resources resources = mContext.getResources();

        mTitles = new String[2];
        mTitles[0] = resources.getString(R.string.favourite_dynamic);
        mTitles[1] = resources.getString(R.string.favourite_lesson);


        mFragments = new ArrayList<>();

        mFragments.add(new MyDynamicFragment());
        mFragments.add(new FavouriteLessonFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 1 throw IndexOutOfBoundsException, because the list holds exactly
        // the two fragments added in initData.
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

        // Prints the position, then lets the base class remove the fragment and keep its state.
        System.out.println("Orvik---------FavouritePagerData-------------->destroyItem---->"+position);

        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        System.out.println("Orvik---------FavouritePagerData-------------->instantiateItem---->"+position);

        return super.instantiateItem(container, position);
    }


    /**
     * Builds a fresh view on every call. The divider separates tabs and is hidden on the last one:
     * with two titles, position 1 hides it and position 0 shows it.
     */
    public View getTabView(int position) {
        // Inflating with a null parent means the layout parameters of the tab root are not applied
        // until the view is added to a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_favourite, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText(mTitles[position]);

        View v = (View)view.findViewById(R.id.divider);

        if(position == mTitles.length-1){
            v.setVisibility(View.INVISIBLE);
        }else{
            v.setVisibility(View.VISIBLE);
        }


        return view;
    }

}
