/*
 * Connects SelectItemActivity to its views. The constructor looks up each view under source,
 * stores it in the activity's field and routes clicks on btn_head_right to onClickEvent. unbind
 * nulls those fields and detaches the listener, and a second unbind throws.
 */
package com.renrera.wulongwushi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

/**
 * Binds SelectItemActivity's views and its confirm button. unbind reverses all of it.
 */
public class SelectItemActivity_ViewBinding implements Unbinder {
  private SelectItemActivity target;

  private View btnRightView;

  @UiThread
  public SelectItemActivity_ViewBinding(SelectItemActivity target) {
    // The decor view spans the whole window, so the lookups reach head-bar views as well as the
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectItemActivity_ViewBinding(final SelectItemActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong class, throws IllegalStateException with the field
    // named in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.paly_ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_head_right, "field 'btnRight' and method 'onClickEvent'");
    target.btnRight = view;
    // Kept apart from target.btnRight so that unbind can still detach the listener after that
    // field is nulled.
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.btnRight = null;

    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
