/*
 * RecyclerView adapter base that binds a list of items to holders defined as inner classes of each
 * subclass. onCreateViewHolder records the parent and asks the subclass for a holder by view type.
 * The holder's layout constructor inflates its view against that recorded parent and binds its
 * views with ButterKnife. onBindViewHolder then hands the item at the given position to the
 * holder's refreshData.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    ViewGroup parent;
    public List datas;

    /**
     * Keeps the caller's list by reference, so later changes to that list appear after a notify
     * call without setting it again.
     */
    public BaseAdapter(Context context, List data) {
        this.mContext = context;
        this.datas = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract ItemHolder getItemHolder(int pos);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must be stored before getItemHolder runs, because ItemHolder(int) inflates into
        // this parent. A holder built from a layout id outside this call uses whatever parent was
        // last recorded, or null if none was.
        this.parent = parent;
        // The view type is passed on here, not a position, despite the abstract method's parameter
        // name.
        return getItemHolder(viewType);
    }

    protected ViewGroup getParentOnCreateItemHolder() {
        return parent;
    }

    public View getViewonCreateItemHolder(int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent only
        // supplies layout params.
        return mLayoutInflater.inflate(layoutId, parent, false);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int poss) {
        // For a null list, or a position past the end, the holder keeps its old content.
        if (datas == null || datas.size() <= poss)
            return;
        ItemHolder itemHolder = (ItemHolder) holder;
        // Index and item are stored before refreshData, so the holder can read itemIndex as well
        // as its argument.
        itemHolder.itemIndex = poss;
        itemHolder.itemData = datas.get(poss);
        itemHolder.refreshData(itemHolder.itemData);
    }

    protected void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    protected Intent getIntent(Class target) {
        return new Intent(mContext, target);
    }

    protected void startActivity(Class targetActivity) {
        startActivity(getIntent(targetActivity));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract class ItemHolder<T> extends RecyclerView.ViewHolder {

        protected int itemIndex;
        protected T itemData;

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public ItemHolder(int layoutId) {
            // super needs the inflated view, so inflation happens inside the argument; ButterKnife
            // binding follows once itemView exists.
            super(getViewonCreateItemHolder(layoutId));
            ButterKnife.bind(this, itemView);
        }

        public abstract void refreshData(T data);
    }
}
