/*
 * Butter Knife binding for a SelectAreaAdapter.Holder. The constructor finds the name and code
 * TextViews in the row view and assigns them to the holder, and unbind nulls them again. Because
 * target is nulled on the first unbind, a second call throws IllegalStateException.
 */
package com.renrera.wulongwushi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class SelectAreaAdapter$Holder_ViewBinding implements Unbinder {
  private SelectAreaAdapter.Holder target;

  @UiThread
  public SelectAreaAdapter$Holder_ViewBinding(SelectAreaAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView, and names
    // the field in its message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'txtCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAreaAdapter.Holder target = this.target;
    // Guards against double unbinding: target is set to null just below, so a repeated call lands
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtCode = null;
  }
}
