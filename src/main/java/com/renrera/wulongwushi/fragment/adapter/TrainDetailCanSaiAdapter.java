/*
 * Adapter whose rows all use the ac_traindetail_train_list_item layout.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;

import com.renrera.wulongwushi.R;

import java.util.List;

public class TrainDetailCanSaiAdapter extends BaseAdapter {
    public TrainDetailCanSaiAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public ItemHolder getItemHolder(int type) {
        return new Holder();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 20 whatever list was passed in, and Holder.refreshData binds
        // nothing, so each row shows its layout unchanged.
        return 20;
    }


    public class Holder extends BaseAdapter.ItemHolder {

        @Override
        public void refreshData(Object data) {

        }

        public Holder() {
            super(R.layout.ac_traindetail_train_list_item);
        }
    }
}
