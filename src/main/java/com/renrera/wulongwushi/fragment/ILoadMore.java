/*
 * Contract for list paging: start a load, report finish with an end flag, reset the state.
 */
package com.renrera.wulongwushi.fragment;

public interface ILoadMore {
    void loadMore();
    void loadMoreComplete(boolean isEnd);
    void refreshLoadMoreState();
}
