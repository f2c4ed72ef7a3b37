/*
 * Adapts a list to a RecyclerView. Creating holders is left to subclasses, and binding goes
 * through a shared ItemHolder type. onCreateViewHolder records the parent ViewGroup so that an
 * ItemHolder built inside onCreateItemHolder can inflate its layout against it. onBindViewHolder
 * then stores the position and the list element on the holder and calls refreshData. Every holder
 * must extend ItemHolder, because binding casts to that type.
 */
package com.renrera.wulongwushi.global;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    protected List datas;
    protected Context mContext;
    protected Resources mResources;
    protected LayoutInflater mLayoutInflater;
    private ViewGroup parent;

    public BaseRecyclerAdapter(Context context, List data) {
        this.mContext=context;
        this.datas=data;
        // A null list is replaced by an empty one, so setDatas can clear and refill it later.
        if(datas==null){
            datas=new ArrayList();
        }
        this.mLayoutInflater= LayoutInflater.from(mContext);
        this.mResources= mContext.getResources();
    }

    public void setDatas(List data){
        if (data==null){
            return;
        }
        // Replaces the contents in place, so the list given to the constructor is changed too.
        // This method does not notify the adapter, so callers must do that themselves.
        datas.clear();
        datas.addAll(data);
    }

    protected Resources getResources() {
        return mResources;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so the ItemHolder constructor can inflate with the right parent, which means
        // holders should be created only from within onCreateItemHolder.
        this.parent = parent;
        return onCreateItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.position = position;
        // For a position past the end of the list, the holder keeps its previous data and is still
        // refreshed.
        if (datas!=null&&datas.size()>position){
            itemHolder.data = datas.get(position);
        }
        itemHolder.refreshData();
    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);


    public abstract class AbsItemHolder extends ItemHolder{

        public AbsItemHolder(int layoutResID) {
            super(layoutResID);
        }

        @Override
        public void refreshData() {

        }
    }


    public abstract class ItemHolder extends RecyclerView.ViewHolder {
        public int gIndex;
        public int cIndex;
        protected Object data;
        protected int position;
        protected boolean expand;

        public ItemHolder(int id){
            // Inflates with attachToRoot false because RecyclerView attaches item views itself.
            // ButterKnife binds after super has set itemView.
            this(mLayoutInflater.inflate(id,parent,false));
            ButterKnife.bind(this,itemView);
        }

        private  ItemHolder(View itemView) {
            super(itemView);
        }

        public Object getItemDatas() {
            return data;
        }
        protected abstract void refreshData();
    }
}
