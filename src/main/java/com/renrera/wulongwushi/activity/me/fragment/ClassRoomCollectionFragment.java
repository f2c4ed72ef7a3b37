/*
 * Shows a pull-to-refresh list of saved course items for one type string, and pages through them
 * with ClassRoomCollectionPresenter. initView builds the presenter and then an adapter over the
 * presenter's own list object, so items the presenter adds or clears appear once
 * notifyDataSetChanged runs. A pull resets the adapter's load-more state and requests page "0".
 * Reaching the end of the list asks the presenter for the next page.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.presenter.ClassRoomCollectionPresenter;
import com.renrera.wulongwushi.fragment.NewBaseFragment;
import com.renrera.wulongwushi.fragment.adapter.ClassRoomItemAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 课程收藏
 */
public class ClassRoomCollectionFragment extends NewBaseFragment {
    private ClassRoomItemAdapter adapter;
    ClassRoomCollectionPresenter presenter;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.item_listview)
    ListView listView;
    @Override
    protected void initView(View view) {
        // The type field is read here, so type(String) has to be called before the view is set up.
        presenter = new ClassRoomCollectionPresenter(getActivity(), this, type);
        listView.setAdapter(adapter = new ClassRoomItemAdapter(getActivity(), presenter.getDtCollectionList()) {
            @Override
            public void loadMore() {
                presenter.getMore();
            }
        });
        listView.setEmptyView(view.findViewById(R.id.lay_empty));
        adapter.enable(false);
        // The first page is requested only when the presenter's list holds nothing yet.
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
     * Called by the presenter with the number of items in the page just received. A length of 0
     * passes true and tells the adapter there is nothing more to load, while a length of 10 passes
     * false and keeps load-more active.
     */
    public void requestSuccess(int length) {
        adapter.loadMoreComplete(length == 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The null check covers a call that arrives after unbind has set this field back to null.
     */
    public void requestComplete() {
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.refreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lay_listview;
    }

    private String type;
    /**
     * A chainable setter that returns this. It must run before initView, which passes type to the
     * presenter.
     */
    public ClassRoomCollectionFragment type(String type) {
        this.type = type;
        return this;
    }
}
