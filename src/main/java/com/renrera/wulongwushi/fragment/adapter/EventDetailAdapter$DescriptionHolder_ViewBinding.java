/*
 * Fills the DescriptionHolder's single WebView field from its row by id and clears it again on
 * unbind, which may run only once.
 */
package com.renrera.wulongwushi.fragment.adapter;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EventDetailAdapter$DescriptionHolder_ViewBinding implements Unbinder {
  private EventDetailAdapter.DescriptionHolder target;

  public EventDetailAdapter$DescriptionHolder_ViewBinding(
      EventDetailAdapter.DescriptionHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id, so creating the holder fails instead of leaving the
    // field null.
    target.txt_eventdescription = Utils.findRequiredViewAsType(source, R.id.txt_eventdescription, "field 'txt_eventdescription'", WebView.class);
  }

  @Override
  public void unbind() {
    EventDetailAdapter.DescriptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_eventdescription = null;
  }
}
