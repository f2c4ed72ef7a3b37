/*
 * Shows the latest posts with an optional banner by using LatestPresenter for data and
 * LatestAdapter for rows. The presenter owns the post list and the adapter shares it, so removals
 * and page loads are picked up by notifyDataSetChanged. Pull-to-refresh is wired through
 * RefreshHelper to reload the first page, and the adapter's loadMore fetches the next one.
 * onLoadSuccess, onLoadDataComplete and setBannerData are the public entry points for loaded
 * results. Subclasses can override getLike and haveBanner to change the like flag and the banner
 * row.
 */
package com.renrera.wulongwushi.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.home.CommentActivity;
import com.renrera.wulongwushi.entity.home.PostItemInfo;
import com.renrera.wulongwushi.fragment.base.RefreshFragment;
import com.renrera.wulongwushi.fragment.home.adapter.LatestAdapter;
import com.renrera.wulongwushi.fragment.home.presenter.LatestPresenter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.pojo.BannerData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class LatestFragment extends RefreshFragment {

    private final String TAG = "LatestFragment";
    @BindView(R.id.latestList)
    ListView listView;
    private LatestAdapter adapter;
    private LatestPresenter presenter;
    @BindView(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @BindView(R.id.lay_empty)
    View lay_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_newlatest, null);
        // Binding fills the @BindView fields, so it must run before any of them is used.
        ButterKnife.bind(this, view);
        listView.setEmptyView(lay_empty);
        presenter = new LatestPresenter(getActivity(), this);
        // getLike returns "N" here; a subclass can override it to change the flag given to the
        // presenter.
        presenter.setLike(getLike());
        // Pulling down reloads the first page through the presenter.
        RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                presenter.getNewDatas();
            }
        });
        // The adapter is given the presenter's own list, and its loadMore asks the presenter for
        // the next page.
        adapter = new LatestAdapter(getActivity(), presenter.getPostItemInfos(), haveBanner()) {
            @Override
            public void loadMore() {
                presenter.getNextPageDatas();
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        // The first page is requested as soon as the view is created.
        presenter.getNewDatas();
        return view;
    }

    public void onLoadDataComplete() {
        ptrClassicFrameLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    public void onLoadSuccess(List<PostItemInfo> allData, List<PostItemInfo> newData) {
        adapter.notifyDataSetChanged();
        // Passes true when the latest page was null or empty.
        adapter.loadMoreComplete(newData == null || newData.isEmpty());
    }

    protected String getLike() {
        return "N";
    }

    protected boolean haveBanner() {
        return true;
    }

    @Override
    protected void removeDataById(Parcelable data) {
        // Removing from the presenter's list also removes the row, since the adapter shares that
        // list.
        if (presenter.getPostItemInfos().contains(data)) {
            presenter.getPostItemInfos().remove(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBannerData(List<BannerData> data) {
        adapter.setBannerData(data);
    }

    @Override
    public void onRefreshBegin(Handler handler) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A publish, delete or like elsewhere asked for the lists to be reloaded.
        if (needToRefresh) {
            presenter.getNewDatas();
            needToRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean checkCanDoRefresh() {
        // Always false; pull-to-refresh here goes through the RefreshHelper set up in
        // onCreateView.
        return false;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 有轮播图时第一项是轮播图
            PostItemInfo info = presenter.getPostItemInfos().get(haveBanner() ? position - 1 : position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("POST", info);
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    };
}
