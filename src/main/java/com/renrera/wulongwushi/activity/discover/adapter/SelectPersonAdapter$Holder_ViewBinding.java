/*
 * Attaches the avatar, name, sex and ID text, and checkbox views of a person row to
 * SelectPersonAdapter.Holder. Clicks on the row body, the edit button and the delete button all go
 * to one method, onCLickEvent, which tells them apart by view id. Each clicked view is held in its
 * own field so that unbind can detach all three listeners.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class SelectPersonAdapter$Holder_ViewBinding implements Unbinder {
  private SelectPersonAdapter.Holder target;

  private View view2131296588;

  private View view2131296333;

  private View view2131296331;

  @UiThread
  public SelectPersonAdapter$Holder_ViewBinding(final SelectPersonAdapter.Holder target,
      View source) {
    this.target = target;

    View view;
    target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", ImageView.class);
    // The name field is bound to the txt_name view, so field names and view ids need not match.
    target.name = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'name'", TextView.class);
    target.txt_sex_code = Utils.findRequiredViewAsType(source, R.id.txt_sex_code, "field 'txt_sex_code'", TextView.class);
    // The checkbox is bound here but gets no listener, so its state changes only through the row
    // click and refreshData.
    target.ck_item = Utils.findRequiredViewAsType(source, R.id.ck_item, "field 'ck_item'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.lay_item, "method 'onCLickEvent'");
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickEvent(p0);
      }
    });
    // The same local variable is reused for each click view, so each view is stored in its own
    // field before the next lookup to keep it reachable for unbind.
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onCLickEvent'");
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'onCLickEvent'");
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPersonAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_head = null;
    target.name = null;
    target.txt_sex_code = null;
    target.ck_item = null;

    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
  }
}
