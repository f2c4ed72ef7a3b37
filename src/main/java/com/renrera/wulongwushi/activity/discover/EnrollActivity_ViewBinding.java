/*
 * Butter Knife binding for EnrollActivity. The constructor finds each annotated view under the
 * source view, casts it to the declared type and stores it on the activity. Every clickable view
 * gets a debouncing listener that calls onClickEvent with the clicked view. unbind clears the
 * activity's fields and detaches those listeners, and may run only once.
 */
package com.renrera.wulongwushi.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EnrollActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private EnrollActivity target;

  /**
   * The click-bound views are kept here so that unbind can remove their listeners; apart from the
   * title text, none of them is a field on the activity.
   */
  private View txtTitledescView;

  private View btnCpView;

  private View btnYdyView;

  private View btnSelectCansaiXmView;

  private View btnCxzbView;

  private View btnSelectjlView;

  private View btnNdlistView;

  private View btnSubmitView;

  @UiThread
  public EnrollActivity_ViewBinding(EnrollActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnrollActivity_ViewBinding(final EnrollActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and its message uses this description of the
    // field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.txt_titledesc, "field 'txt_titledesc' and method 'onClickEvent'");
    target.txt_titledesc = Utils.castView(view, R.id.txt_titledesc, "field 'txt_titledesc'", TextView.class);
    txtTitledescView = view;
    // The debouncing listener drops a second click that comes before it re-enables on the next
    // main-loop pass, so a double tap cannot start two pickers or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Display-only views have no click handler, so a typed lookup is enough.
    target.txtJL = Utils.findRequiredViewAsType(source, R.id.txt_jl, "field 'txtJL'", TextView.class);
    target.txtCP = Utils.findRequiredViewAsType(source, R.id.txt_cp, "field 'txtCP'", TextView.class);
    target.txtYDY = Utils.findRequiredViewAsType(source, R.id.txt_ydy, "field 'txtYDY'", TextView.class);
    target.txt_nddj = Utils.findRequiredViewAsType(source, R.id.txt_nddj, "field 'txt_nddj'", TextView.class);
    target.txtXm = Utils.findRequiredViewAsType(source, R.id.txt_xm, "field 'txtXm'", TextView.class);
    target.txt_Zb = Utils.findRequiredViewAsType(source, R.id.txt_zb, "field 'txt_Zb'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_zhuti = Utils.findRequiredViewAsType(source, R.id.edt_zhuti, "field 'edt_zhuti'", EditText.class);
    target.edt_jieshao = Utils.findRequiredViewAsType(source, R.id.edt_jieshao, "field 'edt_jieshao'", EditText.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // The buttons are not fields on the activity; each is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.btn_cp, "method 'onClickEvent'");
    btnCpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ydy, "method 'onClickEvent'");
    btnYdyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_cansai_xm, "method 'onClickEvent'");
    btnSelectCansaiXmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cxzb, "method 'onClickEvent'");
    btnCxzbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_selectjl, "method 'onClickEvent'");
    btnSelectjlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ndlist, "method 'onClickEvent'");
    btnNdlistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClickEvent'");
    btnSubmitView = view;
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
    EnrollActivity target = this.target;
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields, so code that runs after unbind finds no views.
    target.txt_titledesc = null;
    target.txtJL = null;
    target.txtCP = null;
    target.txtYDY = null;
    target.txt_nddj = null;
    target.txtXm = null;
    target.txt_Zb = null;
    target.edt_name = null;
    target.edt_zhuti = null;
    target.edt_jieshao = null;
    target.txt_title = null;

    // Detaching each listener breaks the link from the view to the anonymous listener, which holds
    // the activity.
    txtTitledescView.setOnClickListener(null);
    txtTitledescView = null;
    btnCpView.setOnClickListener(null);
    btnCpView = null;
    btnYdyView.setOnClickListener(null);
    btnYdyView = null;
    btnSelectCansaiXmView.setOnClickListener(null);
    btnSelectCansaiXmView = null;
    btnCxzbView.setOnClickListener(null);
    btnCxzbView = null;
    btnSelectjlView.setOnClickListener(null);
    btnSelectjlView = null;
    btnNdlistView.setOnClickListener(null);
    btnNdlistView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
