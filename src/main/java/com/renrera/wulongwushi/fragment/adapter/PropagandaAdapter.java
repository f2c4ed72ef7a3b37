/*
 * Draws CompetitionDetail.PromotionalItem entries in item_propaganda rows, each with a picture and
 * a name. The title at selectIndex is coloured yellow_gold. A tap first moves selectIndex to the
 * tapped position and redraws, then calls the subclass's clickItem with that item. So the mark is
 * already updated by the time clickItem runs.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.util.List;

/**
 * The promotional videos under the player. The playing row is marked; tapping a row marks it and
 * hands it to clickItem.
 */
public abstract class PropagandaAdapter extends BaseAdapter {
    protected Context mContext;
    private List<CompetitionDetail.PromotionalItem> datas;
    /**
     * Compared with each row's position. An index outside the list marks no row.
     */
    private int selectIndex;

    public PropagandaAdapter(Context context, List<CompetitionDetail.PromotionalItem> datas, int selectIndex) {
        this.mContext = context;
        this.datas = datas;
        this.selectIndex = selectIndex;
    }

    /**
     * Called on the UI thread from a row's click, after the new mark has been applied.
     */
    public abstract void clickItem(CompetitionDetail.PromotionalItem item);

    public void setSelectIndex(int selectIndex) {
        // Does not notify by itself; the click path below calls notifyDataSetChanged right after
        // it.
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so each field below is set again on every bind.
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_propaganda, null);
        // Final so that the listener captures the item of this bind.
        final CompetitionDetail.PromotionalItem item = datas.get(position);
        GlideUtils.with(mContext).load(item.screenPic).centerCrop().into((ImageView) convertView.findViewById(R.id.img_item));
        TextView title = convertView.findViewById(R.id.txt_title);
        title.setText(item.promotionalName);
        // Both colours are set, so a recycled row that was marked goes back to black.
        title.setTextColor(mContext.getResources().getColor(position == selectIndex ? R.color.yellow_gold : R.color.black));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time, so it always matches
                // item.
                setSelectIndex(position);
                // The redraw turns the old marked row black and the tapped one yellow_gold.
                notifyDataSetChanged();
                clickItem(item);
            }
        });
        return convertView;
    }
}
