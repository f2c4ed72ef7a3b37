/*
 * Connects ClassRoomFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's package-private fields, and attaches debouncing click listeners that
 * all forward to onClickEvent. unbind reverses this by nulling the fields and removing the
 * listeners, and it refuses to run twice.
 */
package com.renrera.wulongwushi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;
import com.youth.banner.Banner;

public class ClassRoomFragment_ViewBinding implements Unbinder {
  private ClassRoomFragment target;

  /**
   * The three view fields keep the clickable views so unbind can detach their listeners later.
   */
  private View view2131296926;

  private View view2131296927;

  private View view2131296344;

  @UiThread
  public ClassRoomFragment_ViewBinding(final ClassRoomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type, so
    // a layout change fails fast here.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_tab1, "field 'tab1' and method 'onClickEvent'");
    target.tab1 = Utils.castView(view, R.id.txt_tab1, "field 'tab1'", TextView.class);
    view2131296926 = view;
    // The debouncing listener drops a click that arrives too soon after the one before, so a quick
    // double tap does not re-add the page or open two search screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_tab2, "field 'tab2' and method 'onClickEvent'");
    target.tab2 = Utils.castView(view, R.id.txt_tab2, "field 'tab2'", TextView.class);
    view2131296927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    // The search button gets only a listener, with no field on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClickEvent'");
    view2131296344 = view;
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
    ClassRoomFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.frameLayout = null;
    target.tab1 = null;
    target.tab2 = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes.
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296927.setOnClickListener(null);
    view2131296927 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
