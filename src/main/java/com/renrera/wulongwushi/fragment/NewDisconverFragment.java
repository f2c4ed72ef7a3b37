/*
 * Wires the list, the pull-to-refresh header and the search button to one DisconverPresenter
 * created in onCreateView. The presenter gets the adapter for load-more answers and the fragment
 * itself for its callbacks: refreshBannerData, refreshData, toTrainTab and onRefreshComplte. Those
 * callbacks use adapter and ptrLayout, so they need onCreateView to have run first.
 */
package com.renrera.wulongwushi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.TrainEventSearchActivity;
import com.renrera.wulongwushi.fragment.adapter.NewDisconverAdapter;
import com.renrera.wulongwushi.fragment.base.BaseFragment;
import com.renrera.wulongwushi.fragment.prenseter.DisconverPresenter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.pojo.BannerData;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The discover tab (main pager page 0): banner, the event and training tabs with load-more,
 * pull-to-refresh and the search box. DisconverPresenter loads the data and calls back here.
 */
public class NewDisconverFragment extends BaseFragment {
    /**
     * Created in onCreateView with this fragment, and also handed to the adapter through its
     * constructor.
     */
    private DisconverPresenter presenter;
    private NewDisconverAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;

    @Override
    protected void updateToolBar() {
        // The page has its own search box, so the shared toolbar is hidden as on the classroom tab.
        if (mToolBar != null)
            mToolBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_new_disconver, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        presenter = new DisconverPresenter(getActivity(), this);
        // The anonymous subclass sends load-more straight to the presenter's next-page request.
        adapter = new NewDisconverAdapter(getActivity(), presenter) {
            @Override
            public void loadMore() {
                presenter.getNextDatas();
            }
        };
        // The presenter's first requests are already out, and their answers report to loadMore.
        presenter.setLoadMore(adapter);
        listView.setAdapter(adapter);
        presenter.createNavHeadView(listView);
        // Pulling down asks the presenter for the first page again; onRefreshComplte ends the
        // refresh when the presenter calls it.
        RefreshHelper.initHead(this, ptrLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                presenter.getDatas();
            }
        });
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrainEventSearchActivity.class);
                // The search screen receives the presenter's current tab under "type".
                intent.putExtra("type", presenter.getCusTab());
                startActivity(intent);
            }
        });
        // the first page is shown before its setUserVisibleHint finds the toolbar, as in DiscoverFragment
        updateToolBar();
        return view;
    }

    public void refreshBannerData(List<BannerData> banners) {
        adapter.setBannerDatas(banners);
    }

    /**
     * The first page of the current tab: a Competition.Item list or a TrainBean list.
     */
    public void refreshData(List datas) {
        // Replaces the adapter's data; the raw List holds whichever item type the current tab
        // uses.
        adapter.setDatas(datas);
    }

    public void toTrainTab() {
        // Switches the adapter to the training tab using the presenter's TAB_TRAIN constant.
        adapter.toTab(DisconverPresenter.TAB_TRAIN);
    }

    public void onRefreshComplte() {
        ptrLayout.refreshComplete();
    }
}
