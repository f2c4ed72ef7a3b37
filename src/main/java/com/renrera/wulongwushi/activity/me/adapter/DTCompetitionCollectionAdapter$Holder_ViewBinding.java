/*
 * Connects one DTCompetitionCollectionAdapter.Holder to its row. The four display views go into
 * the holder's fields, and a debounced tap on lay_item calls the holder's onClickEvent. unbind
 * clears the fields and the listener, once.
 */
package com.renrera.wulongwushi.activity.me.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class DTCompetitionCollectionAdapter$Holder_ViewBinding implements Unbinder {
  private DTCompetitionCollectionAdapter.Holder target;

  /**
   * lay_item has no holder field; it is kept only so that unbind can remove its listener.
   */
  private View lay_itemClickView;

  /**
   * Only the two-argument form exists here; source is the row's view, not a window.
   */
  public DTCompetitionCollectionAdapter$Holder_ViewBinding(final DTCompetitionCollectionAdapter.Holder target,
      View source) {
    this.target = target;

    View view;
    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.txt_address = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txt_address'", TextView.class);
    // The message names only the method, because lay_item is bound for clicks alone.
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    lay_itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DTCompetitionCollectionAdapter.Holder target = this.target;
    // Nulled on the first unbind, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_item = null;
    target.txt_title = null;
    target.txt_time = null;
    target.txt_address = null;

    lay_itemClickView.setOnClickListener(null);
    lay_itemClickView = null;
  }
}
