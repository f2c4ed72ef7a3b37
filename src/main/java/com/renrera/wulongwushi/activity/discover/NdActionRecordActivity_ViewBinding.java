/*
 * Connects NdActionRecordActivity to its views. The constructor finds the header's right button
 * and the content EditText, stores them in the activity's fields and sends button clicks to
 * onEvent; unbind undoes all of this once.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class NdActionRecordActivity_ViewBinding implements Unbinder {
  private NdActionRecordActivity target;

  private View btnRightView;

  public NdActionRecordActivity_ViewBinding(NdActionRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NdActionRecordActivity_ViewBinding(final NdActionRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if btn_head_right is not in the source tree, and the description
    // string is used in that error message.
    view = Utils.findRequiredView(source, R.id.btn_head_right, "field 'btnRight' and method 'onEvent'");
    target.btnRight = view;
    // A separate reference is kept so unbind can still remove the click listener after it has
    // cleared the activity's field.
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEvent(p0);
      }
    });
    target.edt_content = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edt_content'", EditText.class);
  }

  @Override
  public void unbind() {
    NdActionRecordActivity target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRight = null;
    target.edt_content = null;

    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
