/*
 * Attaches the label and check-mark views of a selectable item row to SelectItemAdapter.Hoder and
 * sends row clicks to its onClickEvent. img_gou is bound as a plain View because the holder only
 * changes its visibility.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class SelectItemAdapter$Hoder_ViewBinding implements Unbinder {
  private SelectItemAdapter.Hoder target;

  private View view2131296588;

  @UiThread
  public SelectItemAdapter$Hoder_ViewBinding(final SelectItemAdapter.Hoder target, View source) {
    this.target = target;

    View view;
    target.txt_item = Utils.findRequiredViewAsType(source, R.id.txt_item, "field 'txt_item'", TextView.class);
    target.img_gou = Utils.findRequiredView(source, R.id.img_gou, "field 'img_gou'");
    // The click target is looked up separately from the fields, and the quoted text appears in the
    // error if the row lacks it.
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onClickEvent'");
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectItemAdapter.Hoder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    this.target = null;

    target.txt_item = null;
    target.img_gou = null;

    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
