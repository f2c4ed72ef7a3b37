/*
 * Binds a DTCollectionAdapter.Holder to its row view: six content views are looked up by id and
 * stored on the holder. Both halves, lay_1 and lay_2, are stored and get click listeners that call
 * the holder's onClickEvent. unbind clears the holder fields and removes the two listeners, and
 * may run only once per binding.
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class DTCollectionAdapter$Holder_ViewBinding implements Unbinder {
  private DTCollectionAdapter.Holder target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the holder fields
   * are cleared.
   */
  private View lay_2ClickView;

  private View lay_1ClickView;

  public DTCollectionAdapter$Holder_ViewBinding(final DTCollectionAdapter.Holder target,
      View source) {
    this.target = target;

    View view;
    target.txtItem = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'txtItem'", TextView.class);
    target.imageItem = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'imageItem'", ImageView.class);
    target.conver = Utils.findRequiredViewAsType(source, R.id.img_conver, "field 'conver'", ImageView.class);
    target.txtItem1 = Utils.findRequiredViewAsType(source, R.id.txt_item1, "field 'txtItem1'", TextView.class);
    target.imageItem1 = Utils.findRequiredViewAsType(source, R.id.img_item1, "field 'imageItem1'", ImageView.class);
    target.conver1 = Utils.findRequiredViewAsType(source, R.id.img_conver1, "field 'conver1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lay_2, "field 'lay_2' and method 'onClickEvent'");
    target.lay_2 = view;
    lay_2ClickView = view;
    // DebouncingOnClickListener ignores quick repeated taps; both halves call the same method,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_1, "field 'lay_1' and method 'onClickEvent'");
    target.lay_1 = view;
    lay_1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DTCollectionAdapter.Holder target = this.target;
    // target doubles as the bound flag: a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtItem = null;
    target.imageItem = null;
    target.conver = null;
    target.txtItem1 = null;
    target.imageItem1 = null;
    target.conver1 = null;
    target.lay_2 = null;
    target.lay_1 = null;

    // Removing the listeners stops the row views from keeping a reference to the holder.
    lay_2ClickView.setOnClickListener(null);
    lay_2ClickView = null;
    lay_1ClickView.setOnClickListener(null);
    lay_1ClickView = null;
  }
}
