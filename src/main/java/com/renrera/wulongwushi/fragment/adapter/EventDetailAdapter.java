/*
 * Shows one competition's detail as ListView rows. Row 0 is the head card, row 1 is the tab bar,
 * and the rows after it depend on the selected tab. With type 1 there is a single description row
 * holding an HTML page; with type 2 there is one row per entry video, read from videoList at
 * position minus 2. The competition arrives through setDatas(CompetitionDetail), and the tab
 * buttons in HeadNavHolder change type, recolor every tab bar and rebuild the list. Holders read
 * the adapter's shared competitionDetail and type fields rather than items of the base list.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.InMatchDetailActivity;
import com.renrera.wulongwushi.activity.discover.adapter.RecommondVedioListAdapter;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.LoginUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDetailAdapter extends BaseListViewAdapter {
    private CompetitionDetail competitionDetail;
    /**
     * Selected tab: 1 shows the description row and 2 shows the entry rows. These are the only
     * values ever assigned.
     */
    private int type = 1;
    /**
     * Sign-up state colors used by HeadHolder.refreshData for states "1", "2" and any other
     * non-"0" value.
     */
    private int ycolor = Color.parseColor("#f5c61e");
    private int gcolor = Color.parseColor("#1bac19");
    private int rcolor = Color.parseColor("#d0021b");

    public EventDetailAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 use their position as their type. Later rows get 2 (description) or 3
        // (entry), so with type 1 position 2 gives 2, and with type 2 position 5 gives 3.
        if (position >= 2) {
            return type == 1 ? 2 : 3;
        }
        return position;
    }

    protected class HeadHolder extends BaseListViewHolder {
        private RecommondVedioListAdapter mRecommondVedioListAdapter;


        //推荐视频
        @BindView(R.id.recycler_recommedvedio)
        RecyclerView recommondList;

        public HeadHolder() {
            super(R.layout.activity_event_detail_item_head);

            recommondList.setLayoutManager(new LinearLayoutManager(recommondList.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recommondList.setFocusable(false);
            // Created empty, once per holder; refreshData later passes the promotional list in
            // through setDatas.
            mRecommondVedioListAdapter = new RecommondVedioListAdapter(recommondList.getContext(), null);
            recommondList.setAdapter(mRecommondVedioListAdapter);
        }

        @Override
        public void refreshData() {
            // Until setDatas supplies a competition, the head keeps the content of its inflated
            // layout.
            if (competitionDetail == null)
                return;

            txt_address.setText("赛事地点: " + competitionDetail.competitionSite);
            mRecommondVedioListAdapter.setDatas(competitionDetail.promotionalList);

            GlideUtils.with(mContext).load(competitionDetail.competitionPic).into(img_head);
            lay_live_state.setVisibility(competitionDetail.isLiveing() ? View.VISIBLE : View.INVISIBLE);
            txt_bmcount.setText("报名人数:" + competitionDetail.applyNum);

            txt_title.setText(competitionDetail.competitionTitle);

            txt_bmtime.setText("报名时间:" + competitionDetail.applyStart + "--" + competitionDetail.applyEnd);
            txt_bstime.setText("比赛时间:" + competitionDetail.competitonStart + "--" + competitionDetail.competitonEnd);
            // The live-time line is hidden when either end is null or blank after trimming.
            if (competitionDetail.liveStart == null || competitionDetail.liveEnd == null || competitionDetail.liveStart.trim().isEmpty() || competitionDetail.liveEnd.trim().isEmpty()) {
                txt_zbtime.setVisibility(View.GONE);
            } else txt_zbtime.setText("直播时间:" + competitionDetail.liveStart + "--" + competitionDetail.liveEnd);
            txt_host.setText("主办单位:" + competitionDetail.host);

            // applyStatu picks the sign-up label and color. "0" also blanks the count set above,
            // "1" and "2" each get their own color, and every other value shows the ended label.
            if (competitionDetail.applyStatu.equals("0")) {
                txt_bmstate.setText("未开始");
                txt_bmcount.setText("");
                txt_bmstate.setTextColor(Color.WHITE);
            } else if (competitionDetail.applyStatu.equals("1")) {
                txt_bmstate.setText("报名进行中");
                txt_bmstate.setTextColor(ycolor);
            } else if (competitionDetail.applyStatu.equals("2")) {
                txt_bmstate.setText("已报名");
                txt_bmstate.setTextColor(gcolor);
            } else {
                txt_bmstate.setText("报名已结束");
                txt_bmstate.setTextColor(rcolor);
            }
        }

        @BindView(R.id.img_head)
        ImageView img_head;

        @BindView(R.id.lay_live_state)
        View lay_live_state;

        @BindView(R.id.txt_bmcount)
        TextView txt_bmcount;

        @BindView(R.id.label_tj)
        View label_tj;

        @BindView(R.id.txt_title)
        TextView txt_title;

        @BindView(R.id.txt_bmtime)
        TextView txt_bmtime;

        @BindView(R.id.txt_bstime)
        TextView txt_bstime;

        @BindView(R.id.txt_zbtime)
        TextView txt_zbtime;

        @BindView(R.id.txt_host)
        TextView txt_host;

        @BindView(R.id.lay_bm)
        View lay_bm;

        @BindView(R.id.txt_address)
        TextView txt_address;

        @BindView(R.id.txt_bmstate)
        TextView txt_bmstate;

        @OnClick(R.id.lay_live_state)
        public void onClickEvent(View view) {
            // Opens the competition's liveUrl in WebActivity. The clicked view is only visible
            // when isLiveing() returned true at the last refresh.
            Intent it = new Intent(mContext, WebActivity.class);
            it.putExtra("title", "赛事直播");
            it.putExtra("KEY_NOajustimg", "TRUE");
            it.putExtra("url", competitionDetail.liveUrl);
            mContext.startActivity(it);
        }
    }

    protected class HeadNavHolder extends BaseListViewHolder {
        public HeadNavHolder() {
            super(R.layout.activity_event_detail_item_nav);
            // Every tab bar registers itself so that a tab click can recolor all of them, not only
            // the one clicked. Each call adds a new instance, so contains only guards against
            // adding the same one twice.
            if (!navHolders.contains(this)) navHolders.add(this);
        }

        @Override
        public void refreshData() {
            if (competitionDetail != null) {
                // Shows the entry count in the tab label, using 0 when videoList is null.
                txtTabTrain.setText("参赛作品(" + (competitionDetail.videoList == null ? "0" : competitionDetail.videoList.size()) + ")");
            }
        }

        @OnClick({R.id.btn_filter_trainer, R.id.btn_toevent})
        protected void onClickEvent(View view) {
            // Only type changes here; the visible update comes from the loop and
            // notifyDataSetChanged below.
            switch (view.getId()) {
                case R.id.btn_filter_trainer: {
                    type = 2;
                }
                break;
                case R.id.btn_toevent: {
                    type = 1;
                }
                break;
            }

            for (HeadNavHolder nav : navHolders) {
                nav.refreshTypeState();
            }

            // Rebuilds the rows so getCount and getItemViewType follow the new type. For example,
            // switching to type 2 with 4 videos replaces the single description row with 4 entry
            // rows.
            notifyDataSetChanged();
        }

        @BindView(R.id.txt_tab_event)
        TextView txtTabEvent;

        @BindView(R.id.txt_trainer_tab)
        TextView txtTabTrain;

        protected void refreshTypeState() {
            txtTabTrain.setTextColor(type == 2 ? selectColor : defColor);
            txtTabEvent.setTextColor(type == 1 ? selectColor : defColor);
        }
    }

    /**
     * Tab label colors applied by refreshTypeState: selectColor for the active tab and defColor
     * for the other.
     */
    int defColor = Color.parseColor("#333333");
    int selectColor = Color.parseColor("#E49A00");

    /**
     * Grows by one for each tab-bar holder the list creates, and is never cleared.
     */
    private List<HeadNavHolder> navHolders = new ArrayList<>();

    protected class DescriptionHolder extends BaseListViewHolder {

        @BindView(R.id.txt_eventdescription)
        WebView txt_eventdescription;

        public DescriptionHolder() {
            super(R.layout.activity_event_detail_description);
        }

        private boolean isInited;

        @Override
        public void refreshData() {
            // The page loads once per holder. Later refreshes, even after setDatas supplies
            // another competition, leave the first page in place.
            if (isInited)
                return;
            if (competitionDetail == null)
                return;

            isInited = true;
            txt_eventdescription.getSettings().setDefaultTextEncodingName("UTF-8");
            // JavaScript must be enabled for the script injected in onPageFinished to run.
            txt_eventdescription.getSettings().setJavaScriptEnabled(true);
            // competitionDesc is rendered as an HTML string in UTF-8 rather than fetched from a
            // URL.
            txt_eventdescription.loadDataWithBaseURL(null, competitionDetail.competitionDesc, "text/html", "UTF-8", null);
            txt_eventdescription.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // scale every image to the view width
                    txt_eventdescription.loadUrl("javascript:(function(){"
                            + "var objs = document.getElementsByTagName('img'); "
                            + "for(var i=0;i<objs.length;i++)  "
                            + "{"
                            + "var img = objs[i];       "
                            + "img.style.width = '100%';       "
                            + "img.style.height = 'auto';   "
                            + "}"
                            + "})()");
                }
            });
        }
    }

    protected class ContentHolder extends BaseListViewHolder {
        @BindView(R.id.img_item)
        ImageView img_item;

        @BindView(R.id.txt_title)
        TextView title;

        @BindView(R.id.txt_b_team)
        TextView txt_b_team;

        @BindView(R.id.txt_s_team)
        TextView txt_s_team;

        public ContentHolder() {
            super(R.layout.ac_traindetail_train_list_item);
        }

        @Override
        public void refreshData() {
            if (competitionDetail == null)
                return;
            txt_s_team.setVisibility(View.VISIBLE);
            // Rows 0 and 1 are the head and the tab bar, so list position 2 maps to video 0.
            CompetitionDetail.VideoItem cvd = competitionDetail.videoList.get(position - 2);
            GlideUtils.with(mContext).load(cvd.screenPic).into(img_item);
            title.setText(cvd.teamName);

            // The team description is cut to one line, with an ellipsis at the end.
            txt_b_team.setSingleLine(true);
            txt_b_team.setEllipsize(TextUtils.TruncateAt.END);
            txt_b_team.setText(cvd.teamDesc);
            txt_s_team.setText(cvd.theme);
        }

        @OnClick(R.id.lay_item)
        public void onClickEvent(View view) {
            // Users who are not VIP see a dialog, and the detail screen is not opened.
            if (!LoginUserUtils.isVIP()) {
                LoginUserUtils.showNoVipDialog();
                return;
            }
            CompetitionDetail.VideoItem cvd = competitionDetail.videoList.get(position - 2);
            Intent intent = new Intent(mContext, InMatchDetailActivity.class);
            // The detail screen receives both the whole competition and the chosen video.
            intent.putExtra("detail", competitionDetail);
            intent.putExtra("data", cvd);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected BaseListViewHolder getHolder(int viewType) {
        // Types 0, 1 and 2 map to head, tab bar and description; type 3, or any other value, falls
        // to default and gives an entry row.
        switch (viewType) {
            default:
                return new ContentHolder();
            case 0:
                return new HeadHolder();
            case 1:
                return new HeadNavHolder();
            case 2:
                return new DescriptionHolder();
        }
    }

    /**
     * Overloads the base setDatas(List); this one drives the rows, and a null detail empties the
     * list through getCount.
     */
    public void setDatas(CompetitionDetail detail) {
        this.competitionDetail = detail;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With type 2, a null videoList counts as empty: 4 videos give 6 rows.
        if (competitionDetail == null) return 0;
        // Head, tab bar and one description row.
        if (type == 1) return 3;
        return (competitionDetail.videoList == null ? 0 : competitionDetail.videoList.size()) + 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns (0 to 3) so ListView can keep a separate
        // recycle pool per type.
        return 4;
    }
}
