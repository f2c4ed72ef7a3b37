/*
 * ListView adapter base that creates holder objects per view type and recycles them through the
 * row view's tag. When a convert view arrives, getView reuses its tagged holder. It then sets the
 * holder's position and calls refreshData, so holders read their row from position rather than
 * from getItem.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseListViewAdapter extends android.widget.BaseAdapter {
    protected Context mContext;
    protected List datas;

    public BaseListViewAdapter(Context context, List data) {
        this.mContext = context;
        this.datas = data;
    }

    @Override
    public int getCount() {
        // Adds two rows beyond the list: 3 items give 5 rows, and an empty or null list gives
        // none.
        return datas == null || datas.isEmpty() ? 0 : datas.size() + 2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BaseListViewHolder holder;
        if (view == null) {
            holder = getHolder(getItemViewType(i));
            view = holder.itemView;
            // The tag is how a recycled row finds its holder again; the cast in the else branch
            // relies on every row having been tagged here.
            view.setTag(holder);
        } else {
            holder = (BaseListViewHolder) view.getTag();
        }
        holder.position = i;
        holder.refreshData();
        return view;
    }

    protected abstract BaseListViewHolder getHolder(int viewType);

    public abstract class BaseListViewHolder {
        protected View itemView;
        public int position;

        public BaseListViewHolder(int layout) {
            // ButterKnife binds inside this super constructor, before a subclass constructor body
            // runs, so subclasses can use bound views there. A field initializer on a bound field
            // would run afterwards and overwrite the binding.
            itemView = View.inflate(mContext, layout, null);
            ButterKnife.bind(this, itemView);
        }

        public abstract void refreshData();

        protected int getPosition() {
            return position;
        }
    }

}
