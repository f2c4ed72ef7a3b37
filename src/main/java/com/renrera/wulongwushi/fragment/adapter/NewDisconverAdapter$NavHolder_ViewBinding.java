/*
 * Fills the tab bar holder's underline and label fields from the source view and sends clicks on
 * the filter-trainer and to-event buttons to the holder's onClickEvent through debouncing
 * listeners. Every lookup is required and throws when its id is missing. unbind nulls the fields,
 * removes both listeners and throws on a second call.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class NewDisconverAdapter$NavHolder_ViewBinding implements Unbinder {
  private NewDisconverAdapter.NavHolder target;

  private View filterTrainerView;

  private View toEventView;

  public NewDisconverAdapter$NavHolder_ViewBinding(final NewDisconverAdapter.NavHolder target,
      View source) {
    this.target = target;

    View view;
    target.line_train = Utils.findRequiredView(source, R.id.line_train, "field 'line_train'");
    // The field line_event is bound to the lay_event_line id.
    target.line_event = Utils.findRequiredView(source, R.id.lay_event_line, "field 'line_event'");
    target.txtTabTrain = Utils.findRequiredViewAsType(source, R.id.txt_trainer_tab, "field 'txtTabTrain'", TextView.class);
    target.txtTabEvent = Utils.findRequiredViewAsType(source, R.id.txt_tab_event, "field 'txtTabEvent'", TextView.class);
    // The two buttons have no holder fields; filterTrainerView and toEventView are kept only so
    // unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.btn_filter_trainer, "method 'onClickEvent'");
    filterTrainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_toevent, "method 'onClickEvent'");
    toEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewDisconverAdapter.NavHolder target = this.target;
    // target is cleared first, so any repeated unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line_train = null;
    target.line_event = null;
    target.txtTabTrain = null;
    target.txtTabEvent = null;

    filterTrainerView.setOnClickListener(null);
    filterTrainerView = null;
    toEventView.setOnClickListener(null);
    toEventView = null;
  }
}
