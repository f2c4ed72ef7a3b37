/*
 * Classroom screen with an auto-scrolling image banner above two tabs that swap a FrameLayout
 * between two ClassRoomItemzView pages, "competition" and "course", plus a search button that
 * opens SearchClassRoomActivity. ButterKnife.bind in onCreateView fills the view fields and routes
 * clicks to onClickEvent, so binding must come before any field is touched. The presenter is built
 * with this fragment, and refreshBannerData loads banner images into the carousel and starts it.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.SearchClassRoomActivity;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.fragment.prenseter.ClassRoomPresenter;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.renrera.wulongwushi.views.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.List;

public class ClassRoomFragment extends BaseFragment {


    TextView tab1;
    TextView tab2;
    FrameLayout frameLayout;



    /**
     * Each tab swaps the one child of frameLayout for the matching prebuilt page and colours the
     * chosen tab gold and the other white. The pages are reused rather than rebuilt, so a page
     * keeps its loaded tags and lists when you switch back to it.
     */
    public void onClickEvent(View view){
        switch (view.getId()){
            case R.id.txt_tab1:
                tab2.setTextColor(Color.WHITE);
                tab1.setTextColor(getResources().getColor(R.color.yellow_gold));
                frameLayout.removeAllViews();
                frameLayout.addView(fragments[0]);
                break;
            case R.id.txt_tab2:
                tab1.setTextColor(Color.WHITE);
                tab2.setTextColor(getResources().getColor(R.color.yellow_gold));
                frameLayout.removeAllViews();
                frameLayout.addView(fragments[1]);
                break;
            case R.id.btn_search:
                startActivity(new Intent(getActivity(), SearchClassRoomActivity.class));
                break;
        }
    }
    Unbinder unbinder;
    /**
     * Plain views, not Fragment objects: index 0 is the "competition" page and index 1 is the
     * "course" page, matching txt_tab1 and txt_tab2.
     */
    private View[] fragments;

    Banner banner;
    private ClassRoomPresenter presenter;

    @Override
    protected void updateToolBar() {
        mToolBar.setVisibility(View.GONE);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom, container, false);
        // Fills banner, tabs and frameLayout; any use of them before this line would hit null.
        unbinder = ButterKnife.bind(this,view);
        banner.setDelayTime(5000);
        banner.setImageLoader(new GlideImageLoader());
        presenter = new ClassRoomPresenter(getActivity(),this);
        presenter.getData();
        // Calling type() on each page starts its tag request at once, so both tabs begin loading
        // while only the first is shown.
        fragments = new View[]{
                new ClassRoomItemzView(getActivity()).type("competition"),
                new ClassRoomItemzView(getActivity()).type("course"),
        };
        // Shows the first tab's page on entry, matching a first tab highlighted by default.
        frameLayout.removeAllViews();
        frameLayout.addView(fragments[0]);
        return view;
    }

    /**
     * Can be called again with new data; it replaces the image list and restarts the carousel with
     * the same 5-second delay.
     */
    public void refreshBannerData(List<BannerData> banners){
        banner.setImages(banners);
        banner.setDelayTime(5000);
        banner.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null if onCreateView never ran; calling unbind a second time would throw.
        if (unbinder!=null)
            unbinder.unbind();
    }


}
