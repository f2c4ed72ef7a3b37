/*
 * Shows a pull-to-refresh list of saved competitions, and pages through them with
 * DTCompetitionCollectionPresenter. The adapter wraps the presenter's own list, so items the
 * presenter adds appear after notifyDataSetChanged. Unlike the course screen, setup always
 * requests the first page and then starts the refresh animation. A pull resets the adapter's
 * load-more state and reloads page "0", and reaching the end of the list calls getMore.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.adapter.DTCompetitionCollectionAdapter;
import com.renrera.wulongwushi.activity.me.presenter.DTCompetitionCollectionPresenter;
import com.renrera.wulongwushi.fragment.NewBaseFragment;
import com.renrera.wulongwushi.global.helper.RefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CompetitionCollectionFragment extends NewBaseFragment {
    private DTCompetitionCollectionAdapter adapter;
    DTCompetitionCollectionPresenter presenter;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.item_listview)
    ListView listView;

    @Override
    protected void initView(View view) {
        presenter = new DTCompetitionCollectionPresenter(getActivity(), this);
        // The presenter made on the line above starts with an empty list, so this branch is taken
        // on each setup.
        if (presenter.getDtCollectionList().isEmpty()) {
            listView.setAdapter(adapter = new DTCompetitionCollectionAdapter(getActivity(), presenter.getDtCollectionList()) {
                @Override
                public void loadMore() {
                    presenter.getMore();
                }
            });
        }
        listView.setEmptyView(view.findViewById(R.id.lay_empty));
        adapter.enable(false);
        presenter.getDatas();
        ptrClassicFrameLayout.autoRefresh();
        RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                adapter.refreshLoadMoreState();
                presenter.getDatas();
            }
        });
    }

    /**
     * A page with zero items ends paging in the adapter. Any other length leaves load-more active.
     */
    public void requestSuccess(int length) {
        adapter.loadMoreComplete(length == 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * This guards against a call that arrives after unbind has nulled the field.
     */
    public void requestComplete() {
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lay_listview;
    }
}
