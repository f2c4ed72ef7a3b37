/*
 * Binds a MyEntryAdapter.ContentHolder to its row: four content views are looked up by id and
 * stored on the holder. A click listener on lay_item calls the holder's onClickEvent. unbind
 * clears those fields and the listener, and may run only once.
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class MyEntryAdapter$ContentHolder_ViewBinding implements Unbinder {
  private MyEntryAdapter.ContentHolder target;

  /**
   * lay_item is looked up only for its click listener; the holder has no field for it, so it is
   * kept here for unbind.
   */
  private View layItemClickView;

  public MyEntryAdapter$ContentHolder_ViewBinding(final MyEntryAdapter.ContentHolder target,
      View source) {
    this.target = target;

    View view;
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.txt_b_team = Utils.findRequiredViewAsType(source, R.id.txt_b_team, "field 'txt_b_team'", TextView.class);
    target.txt_s_team = Utils.findRequiredViewAsType(source, R.id.txt_s_team, "field 'txt_s_team'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    layItemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyEntryAdapter.ContentHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_item = null;
    target.title = null;
    target.txt_b_team = null;
    target.txt_s_team = null;

    layItemClickView.setOnClickListener(null);
    layItemClickView = null;
  }
}
