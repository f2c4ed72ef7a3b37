/*
 * Shows a list of ProgItem choices, each row with the item's name and a check mark. Tapping a row
 * either unchecks it or makes it the only checked item, so taps leave at most one item checked.
 * The list is then redrawn.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.adapter.BaseAdapter;
import com.renrera.wulongwushi.http.pojo.ProgItem;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
    public SelectItemAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public ItemHolder getItemHolder(int position) {
        return new Hoder();
    }

    protected class Hoder extends ItemHolder {
        @BindView(R.id.txt_item)
        TextView txt_item;
        @BindView(R.id.img_gou)
        View img_gou;

        public Hoder() {
            super(R.layout.ac_selectitem_ele);
        }

        @Override
        public void refreshData(Object data) {
            ProgItem item = (ProgItem) data;
            txt_item.setText(item.name);
            // INVISIBLE rather than GONE keeps the mark's space in the layout whether or not it
            // shows.
            img_gou.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        @OnClick(R.id.lay_item)
        public void onClickEvent(View view) {
            ProgItem item = (ProgItem) datas.get(getAdapterPosition());
            if (item.isChecked) {
                item.isChecked = false;
                notifyItemChanged(getAdapterPosition());
            } else {
                // Example: with items A, B and C and B checked, tapping C sets A and B to false
                // and C to true. The whole list is redrawn because the old mark could be on any
                // row.
                for (ProgItem i : (List<ProgItem>) datas) {
                    i.isChecked = i == item;
                }
                notifyDataSetChanged();
            }
        }
    }
}
