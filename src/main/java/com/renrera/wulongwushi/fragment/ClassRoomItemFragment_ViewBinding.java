/*
 * Fills ClassRoomItemFragment's list, pull-to-refresh frame and empty view from its layout, and
 * clears them again on unbind; a second unbind throws.
 */
package com.renrera.wulongwushi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ClassRoomItemFragment_ViewBinding implements Unbinder {
  private ClassRoomItemFragment target;

  @UiThread
  public ClassRoomItemFragment_ViewBinding(ClassRoomItemFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
    // emptyView is what getData checks to tell whether the view exists, so this line is what lets
    // requests run rather than being deferred.
    target.emptyView = Utils.findRequiredView(source, R.id.lay_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassRoomItemFragment target = this.target;
    // target is cleared first, so a repeated unbind throws rather than passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mPtrClassicFrameLayout = null;
    target.emptyView = null;
  }
}
