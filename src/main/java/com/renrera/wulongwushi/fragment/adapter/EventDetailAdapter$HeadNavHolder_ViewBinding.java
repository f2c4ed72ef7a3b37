/*
 * Binds a HeadNavHolder's two tab labels by id and sends clicks on both tab buttons to the same
 * onClickEvent, which tells them apart by view id. unbind nulls the labels, detaches both
 * listeners and throws if it was already called.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EventDetailAdapter$HeadNavHolder_ViewBinding implements Unbinder {
  private EventDetailAdapter.HeadNavHolder target;

  private View btnFilterTrainer;

  private View btnToevent;

  public EventDetailAdapter$HeadNavHolder_ViewBinding(
      final EventDetailAdapter.HeadNavHolder target, View source) {
    this.target = target;

    View view;
    target.txtTabEvent = Utils.findRequiredViewAsType(source, R.id.txt_tab_event, "field 'txtTabEvent'", TextView.class);
    target.txtTabTrain = Utils.findRequiredViewAsType(source, R.id.txt_trainer_tab, "field 'txtTabTrain'", TextView.class);
    // The buttons have no holder fields, so the binding keeps them itself so that unbind can
    // detach their listeners.
    view = Utils.findRequiredView(source, R.id.btn_filter_trainer, "method 'onClickEvent'");
    btnFilterTrainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickEvent is protected; this class can call it because it shares the holder's
        // package.
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toevent, "method 'onClickEvent'");
    btnToevent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EventDetailAdapter.HeadNavHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTabEvent = null;
    target.txtTabTrain = null;

    // Both listeners were set in the constructor, so both views are still present here; a repeat
    // unbind is stopped by the target check first.
    btnFilterTrainer.setOnClickListener(null);
    btnFilterTrainer = null;
    btnToevent.setOnClickListener(null);
    btnToevent = null;
  }
}
