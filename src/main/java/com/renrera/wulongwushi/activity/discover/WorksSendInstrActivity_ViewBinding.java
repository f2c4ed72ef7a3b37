/*
 * Sets the activity's txt_content field to the TextView with id txt_content. The view is found in
 * the given source or, with the one-argument constructor, in the window's decor view. unbind
 * clears the field.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class WorksSendInstrActivity_ViewBinding implements Unbinder {
  private WorksSendInstrActivity target;

  public WorksSendInstrActivity_ViewBinding(WorksSendInstrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorksSendInstrActivity_ViewBinding(WorksSendInstrActivity target, View source) {
    this.target = target;

    target.txt_content = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txt_content'", TextView.class);
  }

  @Override
  public void unbind() {
    WorksSendInstrActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_content = null;
  }
}
