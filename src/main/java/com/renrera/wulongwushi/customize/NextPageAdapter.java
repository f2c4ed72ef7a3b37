/*
 * Backs a list that loads itself a page at a time. While more data may exist, the list shows one
 * extra loading row at the end, and drawing that row asks the callback for the next page. The
 * caller seeds the first page with setInitData, then answers each nextPage request by passing the
 * fetched list to addData. addData hands the list to a Handler, so the append and
 * notifyDataSetChanged run on the Handler's thread. mHasLeft, set from whether the last page came
 * back full, decides whether the loading row exists.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Vector;

public class NextPageAdapter<T> extends BaseAdapter {

    private static final int NOTIFYTOCHANGE = 11;

    public interface INextPageAdapter<T> {
        View getView(int position, View convertView, ViewGroup parent, T item);

        void nextPage(T item);
    };

    protected INextPageAdapter<T> mCallback = null;
    /**
     * True while the last page received held at least mPageSize items. getCount reads it to add
     * the loading row.
     */
    public boolean mHasLeft = true;
    protected LayoutInflater mInflater = null;
    protected Vector<T> mResult = null;
    protected Context mContext = null;
    protected int mPageSize = 0;
    /**
     * Counts pages received: setInitData increments it, and so does each non-null page in the
     * handler.
     */
    protected int mStart = 0;
    protected int mRes = -1;
    protected int mLoadingRes = -1;
    protected Object mLock = new Object();

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter, and addData can be called from another thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTIFYTOCHANGE) {
                List<T> message = (List<T>)msg.obj;
                if (message != null) {
                    // Example with mPageSize 20: a page of 20 keeps the loading row, and a page of
                    // 12 removes it. A null page also stops paging.
                    if (message.size() < mPageSize) {
                        mHasLeft = false;
                    } else {
                        mHasLeft = true;
                    }
                    mResult.addAll(message);
                    mStart++;
                } else {
                    mHasLeft = false;
                }

                NextPageAdapter.this.notifyDataSetChanged();
            }
        }
    };

    public NextPageAdapter(Context context, INextPageAdapter<T> callback, int pageSize, int res,
            int loadingRes) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mCallback = callback;
        mPageSize = pageSize;

        mRes = res;
        mLoadingRes = loadingRes;

        mHasLeft = true;
    }

    /**
     * Replaces any earlier contents. It must run before the list is drawn, because getView reads
     * mResult directly. A null list is ignored and leaves the previous state.
     */
    public void setInitData(List<T> list) {
        if (list == null) {
            return;
        }

        mResult = new Vector<T>();
        mResult.addAll(list);
        mStart++;

        if (list.size() < mPageSize) {
            mHasLeft = false;
        } else {
            mHasLeft = true;
        }
    }

    /**
     * Empties the items but leaves mHasLeft and mStart unchanged.
     */
    public void clearData() {
        if (mResult != null) {
            mResult.clear();
        }
    }

    @Override
    public int getCount() {
        if (mResult == null) {
            return 0;
        } else {
            if (mHasLeft) {
                return mResult.size() + 1;
            } else {
                return mResult.size();
            }
        }
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, including the loading row's index, give null instead of
        // throwing.
        if (position < 0 || position >= mResult.size()) {
            return null;
        } else {
            return mResult.get(position);
        }
    }

    public List<T> getList() {
        return mResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Display a loading item at the end
        if (position == mResult.size()) {
            convertView = mInflater.inflate(mLoadingRes, parent, false);
            // A null tag marks this view as the loading row, so the reuse check below will not
            // hand it to an item.
            convertView.setTag(null);

            // The last real item is passed so the callback can build the next request from it.
            // This runs each time the loading row is drawn.
            synchronized (mLock) {
                T item = (T)getItem(position-1);
                mCallback.nextPage(item);
            }
        } else {
            // A row view is reused only when it carries a non-null tag, which the callback must
            // set; otherwise a fresh one is inflated from mRes.
            if (convertView == null || convertView.getTag() == null) {
                convertView = (View)mInflater.inflate(mRes, parent, false);
            }

            if (mResult != null) {
                return mCallback.getView(position, convertView, parent, mResult.get(position));
            }
        }

        return convertView;
    }

    public void addData(List<T> data) {
        Message msg = new Message();
        msg.obj = (List<T>)data;
        msg.what = NOTIFYTOCHANGE;

        mHandler.sendMessage(msg);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
