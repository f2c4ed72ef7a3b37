/*
 * Shows one competition's details in a pull-to-refresh list and handles the enroll and favourite
 * buttons. onCreate sets up an empty adapter and a header, then asks EventDetailPresenter to load
 * the competition for the intent's "id", once at start and again on every pull. setUI stores the
 * loaded CompetitionDetail, which both buttons and the event handler depend on. requestComplete
 * ends the refresh indicator. The activity listens on EventBus from onCreate until onDestroy.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.discover.presenter.EventDetailPresenter;
import com.renrera.wulongwushi.contants.EventBusContents;
import com.renrera.wulongwushi.event.BaseEvent;
import com.renrera.wulongwushi.fragment.adapter.EventDetailAdapter;
import com.renrera.wulongwushi.global.helper.RefreshHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.LoginUserUtils;
import com.renrera.wulongwushi.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @文件描述：比赛活动详情
 **/
public class EventDetailActivity extends NewBaseActivity {

    ListView list_view;
    View img_collection_state;
    PtrClassicFrameLayout swipe;

    private EventDetailAdapter adapter;
    private CompetitionDetail competitionDetail;
    private String id;
    private EventDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // The adapter starts with no data; setUI fills it later.
        adapter = new EventDetailAdapter(this, null);
        list_view.setAdapter(adapter);
        // lay_empty is shown while the adapter has no rows.
        list_view.setEmptyView(findViewById(R.id.lay_empty));

        presenter = new EventDetailPresenter(this);
        presenter.createNavHeadView(list_view);
        id = getIntent().getStringExtra("id");

        RefreshHelper.initHead(this, swipe, list_view, new RefreshHelper.OnRefreshList() {
            @Override
            public void onRfresh() {
                // A pull reloads with the same id read from the intent.
                presenter.getDetailDatas(id);
            }
        });
        presenter.getDetailDatas(id);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCatch(BaseEvent event) {
        // Only EVENT_REFRESH_EVENT_STATE is handled. Its msg must be a CompetitionDetail, or the cast throws.
        if (event.type == EventBusContents.EVENT_REFRESH_EVENT_STATE) {
            CompetitionDetail detail = (CompetitionDetail) event.msg;
            // Statuses are copied only for the same competition, and only while the current
            // applyStatu is not "0". For example, a local "1" plus an event carrying "2"/"1"
            // becomes "2"/"1", so enroll opens the success screen before the reload returns.
            if (detail != null && competitionDetail != null &&
                    detail.competitionId.equals(competitionDetail.competitionId)
                    && !competitionDetail.applyStatu.equals("0")) {
                competitionDetail.applyStatu = detail.applyStatu;
                competitionDetail.reviewStatu = detail.reviewStatu;
            }
            // The reload runs whether or not the event matched this competition.
            presenter.getDetailDatas(id);
            swipe.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void requestComplete() {
        swipe.refreshComplete();
    }

    /**
     * Until this first runs, competitionDetail is null and both buttons do nothing.
     */
    public void setUI(CompetitionDetail data) {
        this.competitionDetail = data;
        refreshCollectionUI();
        adapter.setDatas(data);
    }

    private void refreshCollectionUI() {
        // One of two icons is chosen from isCollected on the stored detail.
        img_collection_state.setBackgroundResource(competitionDetail.isCollected() ? R.mipmap.icon_collection_y : R.mipmap.icon_collection_b);
    }

    public void collectionSuccess() {
        // This redraws from competitionDetail, so that object's collected flag must already hold
        // the new state.
        refreshCollectionUI();
    }

    protected void onClickEvent(View view) {
        switch (view.getId()) {

            case R.id.btn_enroll:
                if (competitionDetail == null) {
                    return;
                }
                // Writing "1".equals keeps a null isVip from throwing; such competitions are open
                // to everyone.
                if ("1".equals(competitionDetail.isVip) && !LoginUserUtils.isVIP()) {
                    LoginUserUtils.showNoVipDialog("VIP用户才可以报名参赛");
                    return;
                }
                // applyStatu "0" and "3" only show a toast. "1" opens the entry form, and "2" goes
                // to a review screen. Any other value does nothing.
                if (competitionDetail.applyStatu.equals("0")) {
                    ToastUtils.showShort( "比赛还不能报名!");
                } else if (competitionDetail.applyStatu.equals("3")) {
                    ToastUtils.showShort( "报名已结束，您不能报名");
                } else if (competitionDetail.applyStatu.equals("1")) {
                    Intent intent = new Intent(this, EnrollActivity.class);
                    intent.putExtra("hint", competitionDetail.hint);
                    // The entry form gets the intent's id, while the review screen below gets
                    // competitionId.
                    intent.putExtra("id", id);
                    intent.putExtra("data", competitionDetail);
                    startActivity(intent);
                } else if (competitionDetail.applyStatu.equals("2")) {
                    // reviewStatu "1" counts as approved. Any other value opens
                    // EntralExamineActivity, which shows rejection for anything but "0".
                    if (competitionDetail.reviewStatu.equals("1")) {
                        Intent intent = new Intent(this, EntralExamineSuccessActivity.class);
                        intent.putExtra("data", competitionDetail);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, EntralExamineActivity.class);
                        intent.putExtra("hint", competitionDetail.hint);
                        intent.putExtra("id", competitionDetail.competitionId);
                        intent.putExtra("data", competitionDetail);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.btn_collection:
                if (competitionDetail == null) return;
                presenter.collection(competitionDetail);
                break;
        }
    }
}
