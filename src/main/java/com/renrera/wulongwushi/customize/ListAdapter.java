/*
 * Generic BaseAdapter that keeps a list by reference and lets a callback build each row, handing
 * it the element for that position.
 */
package com.renrera.wulongwushi.customize;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list whose cells the callback makes; getItem returns the element.
 */
public class ListAdapter<T> extends BaseAdapter {

    public interface IListAdapter<T> {
        View getView(int position, View convertView, ViewGroup parent, T item);
    }

    protected List<T> mData;
    protected IListAdapter<T> mCallback;

    public ListAdapter(List<T> data, IListAdapter<T> callback) {
        mData = data;
        mCallback = callback;
    }

    /**
     * Callers follow it with notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a position.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mCallback.getView(position, convertView, parent, mData.get(position));
    }
}
