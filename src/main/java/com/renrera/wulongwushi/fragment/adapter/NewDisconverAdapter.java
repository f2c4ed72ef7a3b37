/*
 * Drives a list whose row 0 is an image banner, row 1 a tab bar switching between event content
 * (tabType 1) and training content (tabType 2), and rows from 2 on one card per entry of datas.
 * The presenter supplies the tab types, the event and training lists it already holds, banner
 * sizing and event queries. A tab press swaps datas and tabType, repaints every tab bar holder and
 * notifies the list. The inner holders read and write the adapter's datas, tabType and holder
 * references directly, so each binds against whatever the adapter holds at that moment.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.TrainDetailActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.fragment.prenseter.DisconverPresenter;
import com.renrera.wulongwushi.http.pojo.BannerData;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ScreenUtil;
import com.renrera.wulongwushi.views.GlideImageLoader;
import com.renrera.wulongwushi.views.SideslippingAllViewWindow;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class NewDisconverAdapter extends BaseLoadMoreAdapter {
    /**
     * defColor and selectColor paint the unselected and selected tab labels; ycolor, gcolor and
     * rcolor mark the sign-up states.
     */
    int defColor = Color.parseColor("#333333");
    int selectColor = Color.parseColor("#E49A00");
    private int ycolor = Color.parseColor("#f5c61e");
    private int gcolor = Color.parseColor("#1bac19");
    private int rcolor = Color.parseColor("#d0021b");
    /**
     * Last constructed tab bar and banner holders; toTab and setBannerDatas reach the shown rows
     * through them and do nothing while they are null.
     */
    private NavHolder mNavHolder;
    private BannerHolder bannerHolder;
    /**
     * 1 means datas holds Competition.Item entries, 2 means TrainBean entries; ContentHolder casts
     * by this value, so datas and tabType must change together.
     */
    private int tabType = 1;
    /**
     * Every NavHolder built, so a tab change repaints all copies of the tab bar, not only the
     * clicked one.
     */
    private List<NavHolder> navHolders = new ArrayList<>();
    public int TRAIN_TYPE;
    public int EVENT_TYPE;
    DisconverPresenter presenter;
    private List<BannerData> bannerDataList;

    private Context mContext;

    public NewDisconverAdapter(Context context, DisconverPresenter presenter) {
        super(context, null);
        mContext = context;
        TRAIN_TYPE = presenter.getTrainTabType();
        EVENT_TYPE = presenter.getEventTabType();
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // With no data the list still has the banner, the tab bar and one content row, whose
        // refreshData returns early. Otherwise two header rows come first: 5 items give 7 rows.
        if (datas == null || datas.isEmpty())
            return 3;
        return datas.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemType(int position) {
        // The position is the type for 0 (banner), 1 (tab bar) and 2 (content); every later
        // position is also content.
        return position >= 3 ? 2 : position;
    }

    @Override
    public int getItemViewTypeCount() {
        return 3;
    }

    /**
     * Stores the caller's list itself and rebinds every row.
     */
    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Keeps the list for a banner holder built later, whose constructor applies it, and refreshes
     * an existing one at once.
     */
    public void setBannerDatas(List<BannerData> datas) {
        this.bannerDataList = datas;
        if (bannerHolder != null) {
            bannerHolder.refreshDatas(datas);
        }
    }

    @Override
    public BaseHolder getHolder(int type) {
        switch (type) {
            case 0:
                return new BannerHolder();
            case 1:
                return new NavHolder();
            case 2:
                return new ContentHolder();
            default:
                return null;
        }
    }

    /**
     * Repaints the tab bars and tells the presenter, but neither swaps datas nor notifies the
     * list.
     */
    public void toTab(int tab) {
        if (mNavHolder != null)
            mNavHolder.toTab(tab);
    }


    class ContentHolder extends BaseHolder {
        TextView txt_title, txtAddress, txtPrice, txt_time;
        ImageView img_item;
        TextView txt_bmcount, txt_bmstate;
        View lay_live_state;
        View lay_bm;
        private int freePriceColor = Color.parseColor("#E49A00");
        private int priceColor = Color.parseColor("#D0021B");

        @Override
        public void refreshData() {
            if (datas == null || datas.isEmpty())
                return;
            // Content rows start at position 2, so position 2 shows datas entry 0.
            Object o = datas.get(position - 2);
            if (tabType == 1) {
                final Competition.Item item = (Competition.Item) o;
                lay_bm.setVisibility(View.VISIBLE);
                txtPrice.setVisibility(View.GONE);
                txtAddress.setText("赛事地点:" + item.competitionSite);
                txt_title.setText(item.competitionTitle);
                txt_time.setText(item.applyStart + "--" + item.applyEnd);
                GlideUtils.with(mContext).load(item.competitionPic).into(img_item);

                lay_bm.setVisibility(View.VISIBLE);
                txt_bmcount.setText("报名人数:" + (item.applyNum == null ? "0" : item.applyNum));
                // "0" also blanks the sign-up count; "1" and "2" have their own colors; any other
                // value falls to the ended state in rcolor.
                if (item.applyStatu.equals("0")) {//未开始
                    txt_bmstate.setText("未开始");
                    txt_bmcount.setText("");
                    txt_bmstate.setTextColor(Color.WHITE);
                } else if (item.applyStatu.equals("1")) {//报名中
                    txt_bmstate.setText("报名进行中");
                    txt_bmstate.setTextColor(ycolor);
                } else if (item.applyStatu.equals("2")) {//已报名
                    txt_bmstate.setText("已报名");
                    txt_bmstate.setTextColor(gcolor);
                } else {//已结束
                    txt_bmstate.setText("报名已结束");
                    txt_bmstate.setTextColor(rcolor);
                }
                // The live button shows only when isLive is "1"; onClickEvent opens its stream.
                lay_live_state.setVisibility(item.isLive.equals("1") ? View.VISIBLE : View.GONE);

            } else {
                TrainBean itemdata = (TrainBean) o;
                lay_live_state.setVisibility(View.GONE);
                txtPrice.setVisibility(View.VISIBLE);
                lay_bm.setVisibility(View.GONE);
                txt_title.setText(itemdata.trainTitle);
                // A costMin of 0 shows the free label in freePriceColor; any other value shows a
                // yen sign before the number in priceColor, so 120 reads ￥120.
                txtPrice.setTextColor(itemdata.costMin == 0 ? freePriceColor : priceColor);
                txtPrice.setText(itemdata.costMin == 0 ? "免费" : "￥" + itemdata.costMin);
                txtAddress.setText("培训地点:" + itemdata.trainSite);
                txt_time.setText(itemdata.applyStart + "--" + itemdata.applyEnd);
                GlideUtils.with(mContext).load(itemdata.trainImg).into(img_item);
            }
        }

        /**
         * The live button opens WebActivity on liveUrl; its cast holds because the button is
         * visible only on tab 1. Any other click opens event details by competitionId on tab 1, or
         * training details carrying the TrainBean itself on tab 2.
         */
        protected void onClickEvent(View view) {
            if (view.getId() == R.id.lay_live_state) {
                Competition.Item item = (Competition.Item) datas.get(position - 2);
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "赛事直播");
                intent.putExtra("url", item.liveUrl);
                intent.putExtra("KEY_NOajustimg", "TRUE");
                mContext.startActivity(intent);
            } else {
                Object data = datas.get(position - 2);
                if (tabType == 1) {
                    Competition.Item item = (Competition.Item) data;
                    Intent intent = new Intent(mContext, EventDetailActivity.class);
                    intent.putExtra("id", item.competitionId);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TrainDetailActivity.class);
                    intent.putExtra("data", (TrainBean) data);
                    mContext.startActivity(intent);
                }
            }
        }

        public ContentHolder() {
            super(R.layout.frag_disconver_content_item);

        }
    }

    class NavHolder extends BaseHolder {
        @BindView(R.id.txt_tab_event)
        TextView txtTabEvent;
        @BindView(R.id.txt_trainer_tab)
        TextView txtTabTrain;
        @BindView(R.id.line_train)
        View line_train;
        @BindView(R.id.lay_event_line)
        View line_event;
        SideslippingAllViewWindow sideslippingAllViewWindow;

        public void toTab(int tab) {
            tabType = tab;
            for (NavHolder holder : navHolders) {
                holder.refreshTypeState();
            }
        }

        /**
         * A tab switch replaces datas and tabType, then falls through to the repaint and notify at
         * the end; pressing the event tab while already on it opens the category menu instead and
         * returns before that.
         */
        protected void onClickEvent(View view) {
            switch (view.getId()) {
                case R.id.btn_filter_trainer: {
                    // Swaps in the training list the presenter already holds. If there is none,
                    // the tab stays as it is until the training answer switches it (toTrainTab).
                    List trainDatas = presenter.getExistTrainDatas();
                    if (trainDatas == null)
                        return;
                    datas = trainDatas;
                    tabType = 2;
                }
                break;
                case R.id.btn_toevent: {
                    if (tabType == 1) {
                        int[] position = new int[2];
                        view.getLocationInWindow(position);
                        ViewGroup menu = (ViewGroup) View.inflate(mContext, R.layout.lay_menu_search_event, null);
                        List<TextView> textViews = new ArrayList<>();
                        int defColor = Color.parseColor("#333333");
                        int sColor = mContext.getResources().getColor(R.color.yellow_gold);
                        for (int i = 0; i < menu.getChildCount(); i++) {
                            TextView img = (TextView) menu.getChildAt(i);
                            textViews.add(img);
                            // Child 0 stays untagged and sends a null category; child i from 1 up
                            // is tagged i - 1, so the fourth child sends "2".
                            if (i > 0)
                                img.setTag(i - 1);
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    sideslippingAllViewWindow.hide();
                                    refreshLoadMoreState();
                                    // The menu closes and the load-more state resets before the
                                    // query; on reply the handler highlights the tapped entry and
                                    // sets the tab label to its text, or to the default title for
                                    // the untagged entry.
                                    presenter.getEventDatas("0", view.getTag() != null ? view.getTag().toString() : null, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            for (int i = 0; i < menu.getChildCount(); i++) {
                                                TextView textView = textViews.get(i);
                                                txtTabEvent.setText(img.getTag() == null ? "赛事活动" : img.getText());
                                                textView.setTextColor(textView == view ? sColor : defColor);
                                            }
                                        }
                                    }, true);
                                }
                            });
                        }
                        // Needs an Activity context. The window's top sits below the button: its
                        // window y plus its height, minus the status bar, plus dp_1; a button at y
                        // 300, 120 high, under a 60 status bar gives 360 plus dp_1.
                        sideslippingAllViewWindow = new SideslippingAllViewWindow((Activity) mContext, SideslippingAllViewWindow.SLIDE_MODE_TOP_2_BOTTOM, position[1] + view.getHeight() - ScreenUtil.getStatusHeight(mContext) + (int) mContext.getResources().getDimension(R.dimen.dp_1));
                        sideslippingAllViewWindow.addMenuView(menu);
                        sideslippingAllViewWindow.show();
                        return;

                    } else {
                        // Uses the event list the presenter already holds; if that is null the
                        // list shows its three placeholder rows.
                        tabType = 1;
                        datas = presenter.getExistEventDatas();
                    }
                }
                break;
                default:
                    break;
            }
            for (NavHolder holder : navHolders) {
                holder.refreshTypeState();
            }
            notifyDataSetChanged();
        }


        /**
         * Tells the presenter the current tab before repainting, so presenter and every tab bar
         * agree on tabType.
         */
        protected void refreshTypeState() {
            presenter.toTab(tabType);
            refreshState();
        }

        public void refreshState() {
            line_train.setVisibility(tabType == 2 ? View.VISIBLE : View.INVISIBLE);
            line_event.setVisibility(tabType == 1 ? View.VISIBLE : View.INVISIBLE);
            txtTabTrain.setTextColor(tabType == 2 ? selectColor : defColor);
            txtTabEvent.setTextColor(tabType == 1 ? selectColor : defColor);
        }

        public NavHolder() {
            super(R.layout.frag_disconver_list_nav);
            // A new holder is never already listed, so each construction adds one; after binding
            // it becomes the holder toTab uses.
            if (!navHolders.contains(this))
                navHolders.add(this);
            ButterKnife.bind(this, itemView);
            mNavHolder = this;
        }

        @Override
        public void refreshData() {
            // Binding any tab bar row repaints every known tab bar, keeping recycled copies in
            // step with tabType.
            for (NavHolder holder : navHolders) {
                holder.refreshState();
            }
        }
    }

    class BannerHolder extends BaseHolder {
        @BindView(R.id.convenient_banner)
        Banner mBanner;

        public void refreshDatas(List<BannerData> prductFORMList) {

            //设置图片加载器
            mBanner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            mBanner.setImages(prductFORMList);
            //设置轮播时间
            mBanner.setDelayTime(5000);
            //banner设置方法全部调用完毕时最后调用
            mBanner.start();
        }


        public BannerHolder() {
            super(R.layout.frag_disconver_banner);
            // Registers itself first so later setBannerDatas calls reach it; a list stored earlier
            // is applied right away.
            bannerHolder = this;
            presenter.controllBannerSize(mBanner);
            if (bannerDataList != null)
                refreshDatas(bannerDataList);
        }

        @Override
        public void refreshData() {
        }
    }
}
