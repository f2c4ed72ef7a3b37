/*
 * Connects AddPersonActivity to its form. The constructor stores the photo, name, gender, card and
 * button views in the activity's fields. It gives the photo, add and head-right views one
 * debounced listener that calls clickEvent. unbind drops the fields and the listeners, and a
 * second call throws.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

/**
 * Binds AddPersonActivity's form and sends the photo, add and confirm clicks to clickEvent.
 */
public class AddPersonActivity_ViewBinding implements Unbinder {
  private AddPersonActivity target;

  /**
   * These views are kept here so that unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View imgHeadView, btnAddView, btnRightView;

  public AddPersonActivity_ViewBinding(AddPersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddPersonActivity_ViewBinding(final AddPersonActivity target, View source) {
    this.target = target;

    View view;
    // One listener serves all three views, so clickEvent must tell them apart by the clicked view,
    // for example by its id.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    };
    // First found as a plain View so the listener can be set, then cast for the ImageView field;
    // castView throws if img_head is some other class.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'img_head' and method 'clickEvent'");
    target.img_head = Utils.castView(view, R.id.img_head, "field 'img_head'", ImageView.class);
    imgHeadView = view;
    view.setOnClickListener(listener);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.rd_man = Utils.findRequiredViewAsType(source, R.id.rd_man, "field 'rd_man'", RadioButton.class);
    target.rd_women = Utils.findRequiredViewAsType(source, R.id.rd_women, "field 'rd_women'", RadioButton.class);
    target.edt_card = Utils.findRequiredViewAsType(source, R.id.edt_card, "field 'edt_card'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_head_right, "field 'btnRightHead' and method 'clickEvent'");
    target.btnRightHead = view;
    btnRightView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'clickEvent'");
    target.btn_add = view;
    btnAddView = view;
    view.setOnClickListener(listener);
  }

  @Override
  public void unbind() {
    AddPersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_head = null;
    target.edt_name = null;
    target.rd_man = null;
    target.rd_women = null;
    target.edt_card = null;
    target.btnRightHead = null;
    target.btn_add = null;

    // Removing the listeners drops the views' remaining hold on the activity, which the listener's
    // captured target gave them.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
