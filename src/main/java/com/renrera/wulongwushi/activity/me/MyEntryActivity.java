/*
 * Lists the user's works (title "我的作品") with pull-to-refresh. MyEntryPresenter owns the data and
 * fetches it, and MyEntryAdapter renders it. refreshComplete stops the refresh header and
 * refreshSuccess redraws the list. The view fields and the back button are wired by
 * MyEntryActivity_ViewBinding.
 */
package com.renrera.wulongwushi.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.me.adapter.MyEntryAdapter;
import com.renrera.wulongwushi.activity.me.presenter.MyEntryPresenter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyEntryActivity extends NewBaseActivity {

    public static final String TAG = "MyEntryActivity";
    /**
     * Package-private so MyEntryActivity_ViewBinding, in the same package, can assign it; it must
     * be set before onCreate calls setAdapter.
     */
    ListView listView;
    PtrClassicFrameLayout ptrClassicFrameLayout;

    private MyEntryPresenter presenter;
    private MyEntryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myentry);
        setHeadTitle("我的作品");

        presenter = new MyEntryPresenter(this);
        adapter = new MyEntryAdapter(this, presenter.getDatas());//此时数据为空
        listView.setAdapter(adapter);

        adapter.enable(false);//是否可以点击下面的条目

        // Every pull-down, and the autoRefresh below, goes through this callback to
        // presenter.getNetData.
        RefreshHelper.initHead(this, ptrClassicFrameLayout, listView, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                presenter.getNetData();
            }
        });
        //从新加载，填充新值
        ptrClassicFrameLayout.autoRefresh();

    }


    /**
     * Only ends the header animation and does not redraw rows; refreshSuccess is the call that
     * does that.
     */
    public void refreshComplete() {
        ptrClassicFrameLayout.refreshComplete();
    }

    public void refreshSuccess() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Bound to btn_back by MyEntryActivity_ViewBinding.
     */
    public void onClickEvent(View view) {
        finish();
    }
}
