/*
 * Fills TrainDetailActivity's seven view fields from the layout, checking each one's class, and
 * sets no click listeners. unbind nulls them all, and calling it twice throws.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class TrainDetailActivity_ViewBinding implements Unbinder {
  private TrainDetailActivity target;

  public TrainDetailActivity_ViewBinding(TrainDetailActivity target) {
    // The decor view is searched, so the ids may sit anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public TrainDetailActivity_ViewBinding(TrainDetailActivity target, View source) {
    this.target = target;

    target.img_item = Utils.findRequiredViewAsType(source, R.id.img_item, "field 'img_item'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_bmtime = Utils.findRequiredViewAsType(source, R.id.txt_bmtime, "field 'txt_bmtime'", TextView.class);
    target.txt_address = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txt_address'", TextView.class);
    target.txt_price = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txt_price'", TextView.class);
    // Typed WebView despite the txt_ prefix: the layout's txt_description must be a WebView, or
    // binding throws IllegalStateException.
    target.txt_description = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txt_description'", WebView.class);
    // btn_bm is bound only as a TextView; this binding attaches no click handler to it.
    target.btn_bm = Utils.findRequiredViewAsType(source, R.id.btn_bm, "field 'btn_bm'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw.
    this.target = null;

    target.img_item = null;
    target.txt_title = null;
    target.txt_bmtime = null;
    target.txt_address = null;
    target.txt_price = null;
    target.txt_description = null;
    target.btn_bm = null;
  }
}
