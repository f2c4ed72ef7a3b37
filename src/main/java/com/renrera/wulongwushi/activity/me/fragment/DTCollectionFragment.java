/*
 * Shows a pull-to-refresh list of saved posts, and pages through them with DTCollectionPresenter.
 * The adapter wraps the presenter's own list, so anything the presenter appends or clears appears
 * after notifyDataSetChanged. The first page is requested only when that list is empty. A pull
 * resets the adapter's load-more state and requests page "0" again, and reaching the end calls
 * getMore for the next page.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.adapter.DTCollectionAdapter;
import com.renrera.wulongwushi.activity.me.presenter.DTCollectionPresenter;
import com.renrera.wulongwushi.fragment.NewBaseFragment;
import com.renrera.wulongwushi.global.helper.RefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DTCollectionFragment extends NewBaseFragment {
    private DTCollectionAdapter adapter;
    DTCollectionPresenter presenter;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.item_listview)
    ListView listView;

    @Override
    protected void initView(View view) {
        presenter = new DTCollectionPresenter(getActivity(), this);
        // The anonymous subclass routes the adapter's end-of-list callback to the presenter's
        // paging.
        listView.setAdapter(adapter = new DTCollectionAdapter(getActivity(), presenter.getDtCollectionList()) {
            @Override
            public void loadMore() {
                presenter.getMore();
            }
        });
        listView.setEmptyView(view.findViewById(R.id.lay_empty));
        adapter.enable(false);
        if (presenter.getDtCollectionList().isEmpty()){
            presenter.getDatas();
        }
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
     * The presenter passes the size of the received page. Zero marks the end of paging, and 20
     * would keep loading enabled.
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
