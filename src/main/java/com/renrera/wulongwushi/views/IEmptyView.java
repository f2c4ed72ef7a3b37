/*
 * Callbacks a data load reports to a view showing its state.
 */
package com.renrera.wulongwushi.views;

public interface IEmptyView {
     void onNetFail(Throwable e);
     void onSuccess();
     void loading();
     void isEmpty();
}
