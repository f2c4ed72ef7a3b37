/*
 * One top-level classroom tab, selected by a type string. It inflates a ViewPager with a custom
 * TabLayout, and type() starts a POST to the tag URL. On success each tag becomes a tab label and
 * a ClassRoomItemFragment page. The first page loads at once, and each other page loads when the
 * pager comes to rest on it. The Context must be an AppCompatActivity, since the pager adapter
 * uses that activity's FragmentManager.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.adapter.TagViewPageApdater;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.ClassRoomTag;
import com.renrera.wulongwushi.utils.AppConfigure;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.views.AutoAdaptiveSizeUtils;
import com.renrera.wulongwushi.views.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomItemzView extends LinearLayout {
    public ClassRoomItemzView(Context context) {
        super(context);
        // Passing this as root attaches the layout's views as children of this LinearLayout before
        // ButterKnife.bind looks them up.
        View view = View.inflate(getContext(), getLayoutId(), this);
        ButterKnife.bind(this, view);
        initView(view);
    }

    ViewPager view_page;
    TabLayout tabLayout;


    //加载视图布局
    public int getLayoutId() {
        return R.layout.lay_classroom_fragment_item;
    }

    //初始化控件
    protected void initView(View view) {

    }

    private String type;

    /**
     * Nothing loads until this is called; it stores the type used in both the tag request and each
     * tag's course request, then fires the request.
     */
    public ClassRoomItemzView type(String type) {
        this.type = type;
        getTags();
        return this;
    }

    private void getTags() {
        NetHelper.newInstance().post(AppConfigure.getUrl("tag"),
                "{" +
                        "\"data\":" +
                        "{" +
                        "\"tagType\":\"" + type + "\"" +
                        "}" +
                        "}", new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean isSuccess) {

            }

            @Override
            public void onFail(VolleyError result, int errorno) {

            }


            @Override
            public void onSuccess(JSONObject response, Object isCace) {
                try {
                    // Clearing first keeps tags from doubling if a second response arrives.
                    classRoomTags.clear();
                    JSONArray js = response.getJSONObject("data").getJSONArray("tags");
                    for (int i = 0; i < js.length(); i++) {
                        classRoomTags.add(new Gson().fromJson(js.opt(i).toString(), ClassRoomTag.class));
                    }
                    initTabLayout(classRoomTags);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Throws ClassCastException if the view was created with a Context that is not an
     * AppCompatActivity.
     */
    private AppCompatActivity getActivity() {
        return (AppCompatActivity) getContext();
    }

    private List<ClassRoomTag> classRoomTags = new ArrayList<ClassRoomTag>();

    public void initTabLayout(List<ClassRoomTag> list) {
        tabLayout.seTabTextColor(Color.parseColor("#666666"), getResources().getColor(R.color.yellow_gold));
        List<String> tabList = new ArrayList<String>();
        for (ClassRoomTag tag : list) {
            tabList.add(tag.tagName);
        }
        tabLayout.setTxtPadding(50,0,0);
        // Only 1 to 4 tabs share the screen width equally. For example, width 1080, 3 tabs and
        // scale 1.5 give 1080/3 = 360, then 360/1.5 = 240.
        if (tabList.size() > 0 && tabList.size() < 5) {
            int i = ScreenUtil.getScreenWidth(getActivity());
            tabLayout.setItemWidth((int) (i / tabList.size() / AutoAdaptiveSizeUtils.getSizeScale(getActivity())));
        }
        // Sizes scale with the screen factor; at scale 1.5 the indicator is 7 pixels high (5*1.5
        // truncated) and 127 wide.
        tabLayout.setIndicatorHeight((int) (5*AutoAdaptiveSizeUtils.getSizeScale(getActivity())));
        tabLayout.setIndicatorWidth((int) (85*AutoAdaptiveSizeUtils.getSizeScale(getActivity())));
        tabLayout.setTabTxtSize(38);
        tabLayout.addItem(tabList);
        tabLayout.setViewPager(view_page);
        final List<Fragment> fragmentList = new ArrayList<Fragment>();
        for (ClassRoomTag tag : list) {
            // Copying the type onto each tag is what supplies videoClass in the child's course
            // request.
            tag.type = type;
            fragmentList.add(new ClassRoomItemFragment().setNewsType(tag));
        }

        // Loads the first page eagerly; if its view is not built yet, getData defers the request
        // until initView.
        if (!fragmentList.isEmpty())
            ((ClassRoomItemFragment)fragmentList.get(0)).initDatas();
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the pager's idle state; repeated calls for an already loaded or
                // loading page are ignored by initDatas.
                if (state==0){
                    ((ClassRoomItemFragment)fragmentList.get(view_page.getCurrentItem())).initDatas();

                }
            }
        });
        // The adapter is set after the tabs are linked and the pages are built, using the
        // activity's FragmentManager rather than a child manager.
        view_page.setAdapter(new TagViewPageApdater(getActivity().getSupportFragmentManager(), fragmentList));

    }


}
