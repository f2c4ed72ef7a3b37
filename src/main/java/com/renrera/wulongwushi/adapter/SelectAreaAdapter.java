/*
 * List adapter for country rows. Each holder inflates a row, binds its name and code views, and
 * shows a country's Chinese name and dialing code. Tapping a row stores that country in the shared
 * Cache and finishes the hosting activity.
 */
package com.renrera.wulongwushi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.entity.Contry;
import com.renrera.wulongwushi.fragment.adapter.BaseAdapter;
import com.renrera.wulongwushi.global.Cache;

import java.util.List;

public class SelectAreaAdapter extends BaseAdapter {

    public SelectAreaAdapter(Context context, List<Contry> objects) {
        super(context, objects);

    }

    @Override
    public BaseAdapter.ItemHolder getItemHolder(int viewType) {
        return new Holder();
    }

    /**
     * Keeps the last bound country, so the click handler, which is created once per row, always
     * reports the row's current data after the row is recycled.
     */
    public class Holder extends BaseAdapter.ItemHolder {
        TextView txtName;
        TextView txtCode;
        Contry contry;

        public Holder() {
            super(View.inflate(mContext, R.layout.ac_selectarea_item, null));
            ButterKnife.bind(this, itemView);
            // mContext must be an Activity, because the handler casts it in order to finish the
            // screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cache.mSelectContry = contry;
                    ((Activity) mContext).finish();
                }
            });
        }

        @Override
        public void refreshData(Object data) {
            contry = (Contry) data;
            txtName.setText(contry.zh);
            // Prefixes the code with a plus sign; for example, code 86 is shown as +86.
            txtCode.setText("+" + contry.code);
        }

    }
}
