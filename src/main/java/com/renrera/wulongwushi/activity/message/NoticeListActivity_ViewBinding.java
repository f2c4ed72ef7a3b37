/*
 * Links NoticeListActivity's list and pull-to-refresh frame to its fields, and clears them once on
 * unbind.
 */
package com.renrera.wulongwushi.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NoticeListActivity_ViewBinding implements Unbinder {
  private NoticeListActivity target;

  @UiThread
  public NoticeListActivity_ViewBinding(NoticeListActivity target) {
    // Searching from the decor view covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeListActivity_ViewBinding(NoticeListActivity target, View source) {
    this.target = target;

    target.item_listview = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'item_listview'", ListView.class);
    // Must be a PtrClassicFrameLayout from the ptr library, or binding throws
    // IllegalStateException.
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind throw IllegalStateException.
    this.target = null;

    // Only the references are dropped; the views themselves are left as they are.
    target.item_listview = null;
    target.ptrClassicFrameLayout = null;
  }
}
