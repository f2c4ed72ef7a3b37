/*
 * Looks up the pager and the tab strip in the given root view, stores them in the target's fields,
 * and unbind clears them again. findRequiredViewAsType throws if a view is missing or of the wrong
 * type.
 */
package com.renrera.wulongwushi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.views.TabLayout;

/**
 * Binds the tag strip and the pager of lay_classroom_fragment_item.
 */
public class ClassRoomItemzView_ViewBinding implements Unbinder {
  private ClassRoomItemzView target;

  @UiThread
  public ClassRoomItemzView_ViewBinding(ClassRoomItemzView target) {
    // The target itself is the root view that is searched.
    this(target, target);
  }

  @UiThread
  public ClassRoomItemzView_ViewBinding(ClassRoomItemzView target, View source) {
    this.target = target;

    target.view_page = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'view_page'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassRoomItemzView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_page = null;
    target.tabLayout = null;
  }
}
