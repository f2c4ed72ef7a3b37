/*
 * Fills the content row holder's view fields from the source view and sends clicks on the
 * live-state view and on the whole item to the holder's onClickEvent through debouncing listeners.
 * Every lookup is required, so a layout lacking one of these ids throws during binding. unbind
 * nulls the fields, detaches both listeners and throws if called a second time.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class NewDisconverAdapter$ContentHolder_ViewBinding implements Unbinder {
  private NewDisconverAdapter.ContentHolder target;

  /**
   * Kept so unbind can detach the live-state listener; lay_item has no holder field, so
   * layItemView is its only reference here.
   */
  private View layLiveStateView;

  private View layItemView;

  public NewDisconverAdapter$ContentHolder_ViewBinding(final NewDisconverAdapter.ContentHolder target,
      View source) {
    this.target = target;

    View view;
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.txt_bmcount = Utils.findRequiredViewAsType(source, R.id.txt_bmcount, "field 'txt_bmcount'", TextView.class);
    target.lay_bm = Utils.findRequiredView(source, R.id.lay_bm, "field 'lay_bm'");
    target.txt_bmstate = Utils.findRequiredViewAsType(source, R.id.txt_bmstate, "field 'txt_bmstate'", TextView.class);
    // lay_live_state is both a holder field and a click target, so this one lookup feeds the
    // field, the listener and layLiveStateView.
    view = Utils.findRequiredView(source, R.id.lay_live_state, "field 'lay_live_state' and method 'onClickEvent'");
    target.lay_live_state = view;
    layLiveStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Both listeners call the same onClickEvent, which tells the two views apart by id.
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    layItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewDisconverAdapter.ContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txtPrice = null;
    target.txtAddress = null;
    target.txt_time = null;
    target.img_item = null;
    target.txt_bmcount = null;
    target.lay_bm = null;
    target.txt_bmstate = null;
    target.lay_live_state = null;

    // Removing the listeners drops their references to the holder, whose fields were nulled above.
    layLiveStateView.setOnClickListener(null);
    layLiveStateView = null;
    layItemView.setOnClickListener(null);
    layItemView = null;
  }
}
