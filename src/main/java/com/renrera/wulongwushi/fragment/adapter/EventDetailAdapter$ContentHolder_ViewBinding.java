/*
 * Connects a ContentHolder to its inflated row. The constructor looks up each view by id into the
 * holder's fields and routes clicks on the item layout to the holder's onClickEvent. unbind
 * reverses this once, clearing the fields and the listener; a second call throws.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EventDetailAdapter$ContentHolder_ViewBinding implements Unbinder {
  private EventDetailAdapter.ContentHolder target;

  private View layItemView;

  public EventDetailAdapter$ContentHolder_ViewBinding(final EventDetailAdapter.ContentHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout, so the row layout must
    // contain each of these ids with a matching view type.
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.txt_b_team = Utils.findRequiredViewAsType(source, R.id.txt_b_team, "field 'txt_b_team'", TextView.class);
    target.txt_s_team = Utils.findRequiredViewAsType(source, R.id.txt_s_team, "field 'txt_s_team'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    // The item layout has no field on the holder, so the view is kept here only so unbind can
    // remove its listener.
    layItemView = view;
    // The debounced listener drops rapid repeat taps instead of letting each one start the detail
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EventDetailAdapter.ContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail at the check above.
    this.target = null;

    target.img_item = null;
    target.title = null;
    target.txt_b_team = null;
    target.txt_s_team = null;

    layItemView.setOnClickListener(null);
    layItemView = null;
  }
}
