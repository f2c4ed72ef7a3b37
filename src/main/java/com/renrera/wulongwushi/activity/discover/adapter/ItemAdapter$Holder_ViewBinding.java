/*
 * Attaches the item image and label views from an inflated row to an ItemAdapter.Holder and
 * detaches them later; unbind must follow the constructor exactly once.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class ItemAdapter$Holder_ViewBinding implements Unbinder {
  private ItemAdapter.Holder target;

  @UiThread
  public ItemAdapter$Holder_ViewBinding(ItemAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has another type, and the quoted text
    // names the field in that error.
    target.imgItem = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'imgItem'", ImageView.class);
    target.txtItem = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'txtItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgItem = null;
    target.txtItem = null;
  }
}
