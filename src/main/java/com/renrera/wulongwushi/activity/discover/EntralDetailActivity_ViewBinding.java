/*
 * Butter Knife binding for EntralDetailActivity: finds each annotated view under the source view,
 * casts it and stores it on the activity. The video tile is the one view that also gets a
 * debouncing click listener. unbind clears the fields and that listener, and may run only once.
 */
package com.renrera.wulongwushi.activity.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EntralDetailActivity_ViewBinding implements Unbinder {
  private EntralDetailActivity target;

  private View layVedioitemView;

  @UiThread
  public EntralDetailActivity_ViewBinding(EntralDetailActivity target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntralDetailActivity_ViewBinding(final EntralDetailActivity target, View source) {
    this.target = target;

    View view;
    target.txtJL = Utils.findRequiredViewAsType(source, R.id.txt_jl, "field 'txtJL'", TextView.class);
    target.txtCP = Utils.findRequiredViewAsType(source, R.id.txt_cp, "field 'txtCP'", TextView.class);
    target.list_ydy = Utils.findRequiredViewAsType(source, R.id.list_ydy, "field 'list_ydy'", RecyclerView.class);
    target.txt_nddj = Utils.findRequiredViewAsType(source, R.id.txt_nddj, "field 'txt_nddj'", TextView.class);
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.txtXm = Utils.findRequiredViewAsType(source, R.id.txt_xm, "field 'txtXm'", TextView.class);
    target.txt_Zb = Utils.findRequiredViewAsType(source, R.id.txt_zb, "field 'txt_Zb'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", TextView.class);
    target.edt_zhuti = Utils.findRequiredViewAsType(source, R.id.edt_zhuti, "field 'edt_zhuti'", TextView.class);
    target.edt_jieshao = Utils.findRequiredViewAsType(source, R.id.edt_jieshao, "field 'edt_jieshao'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // The video tile is both a field and the click target; the listener calls the no-argument
    // onClickEvent and ignores the clicked view.
    view = Utils.findRequiredView(source, R.id.lay_vedioitem, "field 'lay_vedioitem' and method 'onClickEvent'");
    target.lay_vedioitem = view;
    layVedioitemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EntralDetailActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtJL = null;
    target.txtCP = null;
    target.list_ydy = null;
    target.txt_nddj = null;
    target.img_item = null;
    target.txtXm = null;
    target.txt_Zb = null;
    target.edt_name = null;
    target.edt_zhuti = null;
    target.edt_jieshao = null;
    target.txt_title = null;
    target.lay_vedioitem = null;

    // Removing the listener drops the tile's reference to the anonymous listener that holds the
    // activity.
    layVedioitemView.setOnClickListener(null);
    layVedioitemView = null;
  }
}
