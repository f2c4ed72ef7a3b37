/*
 * Turns a subclass's row count, view types and holders into a ListView adapter that adds one
 * footer row while paging is on. Binding the footer posts loadMore to the main thread once, and
 * isLoading guards against posting it twice. The host reports back through loadMoreComplete.
 * loadMoreComplete(true) clears hasMore, which stops both the footer and further loads until
 * refreshLoadMoreState sets it again. Row views keep their BaseHolder in the view tag, and getView
 * rebinds a holder by setting its position before calling refreshData.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.fragment.ILoadMore;

import java.util.List;

/**
 * ListView adapter whose rows come from holders kept in the view tag, followed by a loading
 * footer (listview_loading) while more pages may exist. Showing the footer calls loadMore once;
 * loadMoreComplete ends that load, and with isEnd true removes the footer until
 * refreshLoadMoreState.
 */
public abstract class BaseLoadMoreAdapter extends android.widget.BaseAdapter implements ILoadMore {
    protected Context mContext;
    protected List datas;
    /**
     * Starts true, so the first bind of a non-empty list shows the footer, and that bind triggers
     * the first loadMore.
     */
    private boolean hasMore = true;
    /**
     * Set when the footer is bound and the post is queued. Cleared by loadMoreComplete or
     * refreshLoadMoreState. While it is true, rebinding the footer (for example while scrolling)
     * posts nothing.
     */
    private boolean isLoading;
    private boolean enable = true;
    private int loadMoreViewBg = Color.TRANSPARENT;
    /**
     * Bound to the main looper, so loadMore runs on the UI thread after the current layout pass.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseLoadMoreAdapter(Context context, List datas) {
        this.mContext = context;
        this.datas = datas;
    }

    /** The rows, without the footer. */
    public abstract int getItemCount();

    public abstract int getItemType(int position);

    public abstract int getItemViewTypeCount();

    public abstract BaseHolder getHolder(int viewType);

    /**
     * An adapter that does not page has nothing more to load.
     */
    @Override
    public void loadMore() {
        // Clears hasMore and redraws, so the footer is dropped right after its first bind.
        loadMoreComplete(true);
    }

    /** The load has ended; the footer stays. */
    public void loadMoreComplete() {
        // This call does not notify, so the footer is not rebound by it. The next loadMore waits
        // until the list binds the footer again.
        isLoading = false;
    }

    @Override
    public void loadMoreComplete(boolean isEnd) {
        isLoading = false;
        // With isEnd true the footer disappears. With false the footer stays, and its next bind
        // asks for the next page.
        hasMore = !isEnd;
        notifyDataSetChanged();
    }

    @Override
    public void refreshLoadMoreState() {
        isLoading = false;
        hasMore = true;
        notifyDataSetChanged();
    }

    /** Whether the rows take ListView item clicks. */
    public void enable(boolean enable) {
        this.enable = enable;
    }

    public void setLoadMoreViewBg(int color) {
        loadMoreViewBg = color;
        notifyDataSetChanged();
    }

    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // An empty list gets no footer, so it never triggers loadMore by itself. For example, 0
        // rows with hasMore true gives getCount 0.
        return hasMore && getItemCount() > 0;
    }

    @Override
    public int getCount() {
        // For example, 10 rows with hasMore true gives 11, and position 10 is the footer.
        return getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The footer gets a type id of its own, equal to getItemViewTypeCount(). That is one past
        // the subclass's ids 0..n-1, so getItemType must stay in that range and recycled footers
        // only go back to the footer.
        return getItemViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with one row type, rows get type 0 from getItemType and the footer gets
        // type 1.
        return position < getItemCount() ? getItemType(position) : getItemViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer is never clickable; rows are clickable only while enable is true.
        return enable && position < getItemCount();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any position at or past getItemCount is the footer.
        if (i >= getItemCount()) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.listview_loading, viewGroup, false);
            }
            // The background is applied on every bind, so a setLoadMoreViewBg change reaches a
            // recycled footer too.
            view.setBackgroundColor(loadMoreViewBg);
            if (!isLoading) {
                // Set before posting, so later binds in the same pass queue nothing more.
                isLoading = true;
                // Posted, so the list is not changed while it lays out this footer.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
            return view;
        }
        BaseHolder holder;
        if (view == null) {
            // ListView recycles views by getItemViewType, so a reused view's tag always holds a
            // holder made for this type.
            holder = getHolder(getItemViewType(i));
            view = holder.itemView;
            view.setTag(holder);
        } else {
            holder = (BaseHolder) view.getTag();
        }
        // position must be set before refreshData, which reads it. Subclass click listeners also
        // read it, so they act on the row currently shown.
        holder.position = i;
        holder.refreshData();
        return view;
    }

    /**
     * An inner class, not static, so a holder can reach the adapter's mContext and datas.
     */
    public abstract class BaseHolder {
        public View itemView;
        public int position;

        public BaseHolder(int layout) {
            // ButterKnife binds any annotated fields of the subclass to this view. The holders
            // shown here look their views up by id instead.
            itemView = View.inflate(mContext, layout, null);
            ButterKnife.bind(this, itemView);
        }

        public abstract void refreshData();

        public int getPosition() {
            return position;
        }
    }
}
