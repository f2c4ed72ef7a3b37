/*
 * Binds SelectPersonActivity's annotated fields to views from the activity's decor view or a given
 * root, and routes clicks on the head-right and add-person buttons to target.onClickEvent. Both
 * buttons use DebouncingOnClickListener, which drops a second click that arrives while one is
 * still being handled. unbind may run only once: it clears the target's fields and both click
 * listeners, and a second call throws IllegalStateException.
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

public class SelectPersonActivity_ViewBinding implements Unbinder {
  private SelectPersonActivity target;

  /**
   * References to the two clicked views are kept so unbind can remove their listeners later.
   */
  private View btnRightView, btnAddPersonView;

  @UiThread
  public SelectPersonActivity_ViewBinding(SelectPersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPersonActivity_ViewBinding(final SelectPersonActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.paly_ptr_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // findRequiredView throws if the id is missing, using the quoted description in its message.
    view = Utils.findRequiredView(source, R.id.btn_head_right, "field 'btnRight' and method 'onClickEvent'");
    target.btnRight = view;
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // btn_addperson has no field on the activity and is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.btn_addperson, "method 'onClickEvent'");
    btnAddPersonView = view;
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
    SelectPersonActivity target = this.target;
    // target being null means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.btnRight = null;

    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnAddPersonView.setOnClickListener(null);
    btnAddPersonView = null;
  }
}
