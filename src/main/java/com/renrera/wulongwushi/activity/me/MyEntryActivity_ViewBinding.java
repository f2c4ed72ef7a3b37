/*
 * Binds MyEntryActivity's listView and pull-to-refresh layout by id and routes back-button clicks
 * to onClickEvent through a debouncing listener. The constructor must run after the content view
 * exists. unbind reverses everything exactly once.
 */
package com.renrera.wulongwushi.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyEntryActivity_ViewBinding implements Unbinder {
  private MyEntryActivity target;

  /**
   * Keeps the back button so unbind can detach its listener.
   */
  private View view2131296325;

  @UiThread
  public MyEntryActivity_ViewBinding(MyEntryActivity target) {
    // Looks views up under the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEntryActivity_ViewBinding(final MyEntryActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the id is missing or the view has another
    // type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.pclay, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickEvent'");
    view2131296325 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEntryActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.ptrClassicFrameLayout = null;

    // Removing the listener stops the button from calling into an activity that is no longer
    // bound.
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
  }
}
