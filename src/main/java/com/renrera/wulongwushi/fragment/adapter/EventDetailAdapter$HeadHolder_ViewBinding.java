/*
 * Wires a HeadHolder's fields to the views of the head layout by id, including the
 * recommended-video list that the holder configures in its constructor. The live-state view is
 * both a field and a click source that calls the holder's onClickEvent. unbind clears every field
 * and detaches that listener, and throws if the bindings were already cleared.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EventDetailAdapter$HeadHolder_ViewBinding implements Unbinder {
  private EventDetailAdapter.HeadHolder target;

  private View layLiveStateView;

  public EventDetailAdapter$HeadHolder_ViewBinding(final EventDetailAdapter.HeadHolder target,
      View source) {
    this.target = target;

    View view;
    // HeadHolder's constructor body uses this field right away, which works because this whole
    // lookup finishes inside the super constructor.
    target.recommondList = Utils.findRequiredViewAsType(source, R.id.recycler_recommedvedio, "field 'recommondList'", RecyclerView.class);
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", ImageView.class);
    // The description names both uses, so the error for a missing id covers the field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.lay_live_state, "field 'lay_live_state' and method 'onClickEvent'");
    target.lay_live_state = view;
    // A separate copy is kept because unbind nulls the holder's field before it removes the
    // listener through this one.
    layLiveStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.txt_bmcount = Utils.findRequiredViewAsType(source, R.id.txt_bmcount, "field 'txt_bmcount'", TextView.class);
    // Bound as a plain View with no type check, so any view class may carry this id; the same
    // holds for lay_bm below.
    target.label_tj = Utils.findRequiredView(source, R.id.label_tj, "field 'label_tj'");
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_bmtime = Utils.findRequiredViewAsType(source, R.id.txt_bmtime, "field 'txt_bmtime'", TextView.class);
    target.txt_bstime = Utils.findRequiredViewAsType(source, R.id.txt_bstime, "field 'txt_bstime'", TextView.class);
    target.txt_zbtime = Utils.findRequiredViewAsType(source, R.id.txt_zbtime, "field 'txt_zbtime'", TextView.class);
    target.txt_host = Utils.findRequiredViewAsType(source, R.id.txt_host, "field 'txt_host'", TextView.class);
    target.lay_bm = Utils.findRequiredView(source, R.id.lay_bm, "field 'lay_bm'");
    target.txt_address = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txt_address'", TextView.class);
    target.txt_bmstate = Utils.findRequiredViewAsType(source, R.id.txt_bmstate, "field 'txt_bmstate'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailAdapter.HeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommondList = null;
    target.img_head = null;
    target.lay_live_state = null;
    target.txt_bmcount = null;
    target.label_tj = null;
    target.txt_title = null;
    target.txt_bmtime = null;
    target.txt_bstime = null;
    target.txt_zbtime = null;
    target.txt_host = null;
    target.lay_bm = null;
    target.txt_address = null;
    target.txt_bmstate = null;

    // This runs after the holder's fields are nulled, so layLiveStateView is the only remaining
    // reference to the view.
    layLiveStateView.setOnClickListener(null);
    layLiveStateView = null;
  }
}
