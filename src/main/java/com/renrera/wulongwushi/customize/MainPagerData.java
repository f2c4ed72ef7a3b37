/*
 * Supplies the five fragments of the main screen's pager and builds a custom view for each tab.
 * The constructor fills three parallel collections once: titles and icon ids from resources, and
 * the fragment instances. The other methods read these by pager position. The
 * FragmentStatePagerAdapter base class calls getItem and getCount, while getTabView is called per
 * tab by whoever hosts the tabs. The two lifecycle overrides only log the position before
 * delegating to the base class.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.ClassRoomFragment;
import com.renrera.wulongwushi.fragment.HomeFragment;
import com.renrera.wulongwushi.fragment.MessageFragment;
import com.renrera.wulongwushi.fragment.NewDisconverFragment;
import com.renrera.wulongwushi.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerData extends FragmentStatePagerAdapter {

    private Context mContext = null;
    private String[] mTitles = null;
    private int[] mImages = null;
    /**
     * Each fragment is created once here, so getItem returns the same instance every time the base
     * class asks for a given position.
     */
    private List<Fragment> mFragments = null;

    public MainPagerData(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        initData();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what getItem and
     * getCount report.
     */
    public List<Fragment> getmFragments() {
        return mFragments;
    }

    private void initData() {
        Resources res = mContext.getResources();

        mTitles = new String[] {res.getString(R.string.home), res.getString(R.string.classroom),
                res.getString(R.string.discover), res.getString(R.string.message),
                res.getString(R.string.personal)};

        mImages = new int[] {R.drawable.home, R.drawable.classroom, R.drawable.discover,
                R.drawable.message, R.drawable.personal};

        mFragments = new ArrayList<>();
        mFragments.add(new NewDisconverFragment());
        mFragments.add(new ClassRoomFragment());
        mFragments.add(new HomeFragment());
        mFragments.add(new MessageFragment());
        mFragments.add(new PersonalFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public View getTabView(int position) {
        // Inflated with a null parent, so the layout parameters declared on tab_custom's root are
        // not applied. For example, position 2 takes mTitles[2] and mImages[2], the third entry of
        // each array. Both arrays hold five entries, so a position outside 0 to 4 throws.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_custom, null);
        TextView tv = (TextView)v.findViewById(R.id.tv_title);
        ImageView img = (ImageView)v.findViewById(R.id.iv_icon);
        tv.setText(mTitles[position]);
        img.setImageResource(mImages[position]);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        System.out.println("Nimbus---------MainPagerData-------------->destroyItem---->" + position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        System.out.println("Nimbus---------MainPagerData-------------->instantiateItem---->" + position);
        return super.instantiateItem(container, position);
    }
}
