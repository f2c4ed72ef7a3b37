/*
 * Shows a list of search results in frag_disconver_content_item rows. Each entry is read as a
 * Competition.Item when tabType is 1 and as a TrainBean otherwise. ContentHolder fills the row
 * according to that type, and a click opens a live page, EventDetailActivity or
 * TrainDetailActivity. setDatas resets paging so that new results can load further pages.
 * Subclasses supply loadMore and report back through loadMoreComplete. tabType and the list's
 * element type must change together, because refreshData and onClick both cast by tabType.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.TrainDetailActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.http.pojo.Competition;
import com.renrera.wulongwushi.http.pojo.TrainBean;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * Search results, one row per item, drawn like the discover list rows. tabType 1 means events
 * (Competition.Item rows), 2 means training (TrainBean rows). The host pages through loadMore.
 */
public abstract class TrainEventSearchAdapter extends BaseLoadMoreAdapter {
    /**
     * ycolor, gcolor and rcolor colour the sign-up state label, chosen by applyStatu in
     * refreshData.
     */
    private int ycolor = Color.parseColor("#f5c61e");
    private int gcolor = Color.parseColor("#1bac19");
    private int rcolor = Color.parseColor("#d0021b");
    /**
     * freePriceColor is used when costMin is 0, priceColor otherwise.
     */
    private int freePriceColor = Color.parseColor("#E49A00");
    private int priceColor = Color.parseColor("#D0021B");
    /**
     * Defaults to 1, so rows are read as Competition.Item until setTabType is called.
     */
    private int tabType = 1;

    public TrainEventSearchAdapter(Context context, List datas) {
        super(context, datas);
    }

    public void setTabType(int tabType) {
        // Does not redraw. Call it before setDatas, which does redraw, so rows are never cast by
        // the wrong type.
        this.tabType = tabType;
    }

    /**
     * Declared abstract again, so the base version that ends paging at once is not inherited.
     */
    @Override
    public abstract void loadMore();

    /**
     * A new result list is a new first page, so paging starts again.
     */
    @Override
    public void setDatas(List datas) {
        this.datas = datas;
        // refreshLoadMoreState sets hasMore, clears isLoading and notifies. The footer returns for
        // a non-empty list, and its bind asks for page two.
        refreshLoadMoreState();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public BaseHolder getHolder(int viewType) {
        return new ContentHolder();
    }

    /**
     * A single listener serves both the live badge and the whole row.
     */
    class ContentHolder extends BaseHolder implements View.OnClickListener {
        TextView txt_title, txtAddress, txtPrice, txt_time, txt_bmcount, txt_bmstate;
        ImageView img_item;
        View lay_live_state, lay_bm;

        public ContentHolder() {
            super(R.layout.frag_disconver_content_item);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txtAddress = (TextView) itemView.findViewById(R.id.txt_address);
            txtPrice = (TextView) itemView.findViewById(R.id.txt_price);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            txt_bmcount = (TextView) itemView.findViewById(R.id.txt_bmcount);
            txt_bmstate = (TextView) itemView.findViewById(R.id.txt_bmstate);
            img_item = (ImageView) itemView.findViewById(R.id.img_item);
            lay_live_state = itemView.findViewById(R.id.lay_live_state);
            lay_bm = itemView.findViewById(R.id.lay_bm);
            // Two click targets, the live badge and lay_item; onClick tells them apart by view id.
            lay_live_state.setOnClickListener(this);
            itemView.findViewById(R.id.lay_item).setOnClickListener(this);
        }

        @Override
        public void refreshData() {
            // The element type follows tabType.
            Object o = datas.get(position);
            if (tabType == 1) {
                Competition.Item item = (Competition.Item) o;
                // Event rows show the sign-up block and hide the price. Training rows do the
                // opposite, so both are set on every bind because views are recycled.
                lay_bm.setVisibility(View.VISIBLE);
                txtPrice.setVisibility(View.GONE);
                txtAddress.setText("赛事地点:" + item.competitionSite);
                txt_title.setText(item.competitionTitle);
                txt_time.setText(item.applyStart + "--" + item.applyEnd);
                GlideUtils.with(mContext).load(item.competitionPic).into(img_item);
                // A null applyNum shows as 0.
                txt_bmcount.setText("报名人数:" + (item.applyNum == null ? "0" : item.applyNum));
                // Any applyStatu other than "0", "1" or "2" falls through to the ended label in
                // rcolor.
                if (item.applyStatu.equals("0")) {//未开始
                    txt_bmstate.setText("未开始");
                    // Not-started events show no count; this clears the text set above.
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
                // The live badge is shown only when isLive is "1".
                lay_live_state.setVisibility(item.isLive.equals("1") ? View.VISIBLE : View.GONE);
            } else {
                TrainBean itemdata = (TrainBean) o;
                // Training rows hide the live badge and the sign-up block, and show the price.
                lay_live_state.setVisibility(View.GONE);
                txtPrice.setVisibility(View.VISIBLE);
                lay_bm.setVisibility(View.GONE);
                txt_title.setText(itemdata.trainTitle);
                // For example, costMin 0 shows the free label in freePriceColor, while 120 shows
                // ￥120 in priceColor.
                txtPrice.setTextColor(itemdata.costMin == 0 ? freePriceColor : priceColor);
                txtPrice.setText(itemdata.costMin == 0 ? "免费" : "￥" + itemdata.costMin);
                txtAddress.setText("培训地点:" + itemdata.trainSite);
                txt_time.setText(itemdata.applyStart + "--" + itemdata.applyEnd);
                GlideUtils.with(mContext).load(itemdata.trainImg).into(img_item);
            }
        }

        @Override
        public void onClick(View view) {
            // position is the one set at the last bind, so this is the entry the row shows now.
            Object data = datas.get(position);
            Intent intent;
            // The live badge is visible only on event rows, so here the data is a
            // Competition.Item.
            if (view.getId() == R.id.lay_live_state) {
                intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "赛事直播");
                intent.putExtra("url", ((Competition.Item) data).liveUrl);
                intent.putExtra("KEY_NOajustimg", "TRUE");
            } else if (tabType == 1) {
                intent = new Intent(mContext, EventDetailActivity.class);
                // Event detail gets only the id, while training detail gets the whole TrainBean as
                // an extra.
                intent.putExtra("id", ((Competition.Item) data).competitionId);
            } else {
                intent = new Intent(mContext, TrainDetailActivity.class);
                intent.putExtra("data", (TrainBean) data);
            }
            mContext.startActivity(intent);
        }
    }
}
