/*
 * Lists promotional videos with a thumbnail and a title per row, and opens
 * PropagandaVedioDetailActivity when a row is tapped. setDatas swaps in a whole new list and
 * redraws. A tap passes both the tapped position and the complete list, so the detail screen
 * receives every item along with which one was picked.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.PropagandaVedioDetailActivity;
import com.renrera.wulongwushi.fragment.adapter.BaseAdapter;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommondVedioListAdapter extends BaseAdapter {
    public RecommondVedioListAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public ItemHolder getItemHolder(int position) {
        return new Holder();
    }

    public void setDatas(List<CompetitionDetail.PromotionalItem> items) {
        // The adapter keeps the caller's list itself rather than a copy, so later changes to that
        // list appear on the next refresh.
        datas = items;
        notifyDataSetChanged();
    }

    protected class Holder extends ItemHolder {
        @BindView(R.id.img_item)
        ImageView img_item;
        @BindView(R.id.txt_title)
        TextView txt_title;

        public Holder() {
            super(R.layout.lay_recommondvedio_item);
        }

        protected void onClickEvent(View view) {
            Intent intent = new Intent(mContext, PropagandaVedioDetailActivity.class);//宣传视频详情页面
            intent.putExtra("index", getAdapterPosition());
            // The list must be an ArrayList for this cast to succeed and for putExtra to send it
            // as a Serializable.
            intent.putExtra("data", (ArrayList) datas);
            startActivity(intent);
        }

        @Override
        public void refreshData(Object data) {
            CompetitionDetail.PromotionalItem item = (CompetitionDetail.PromotionalItem) data;
            GlideUtils.with(mContext)
                    .load(item.screenPic)
                    .into(img_item);
            txt_title.setText(item.promotionalName);
        }
    }

}
