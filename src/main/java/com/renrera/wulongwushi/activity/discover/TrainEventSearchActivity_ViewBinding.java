/*
 * Links TrainEventSearchActivity's search_list and edt_search to its fields, checking each view's
 * class; unbind clears both once.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class TrainEventSearchActivity_ViewBinding implements Unbinder {
  private TrainEventSearchActivity target;

  public TrainEventSearchActivity_ViewBinding(TrainEventSearchActivity target) {
    // Binding against the decor view lets the ids be found anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public TrainEventSearchActivity_ViewBinding(TrainEventSearchActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, throws IllegalStateException at bind time.
    target.search_list = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'search_list'", ListView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
  }

  @Override
  public void unbind() {
    TrainEventSearchActivity target = this.target;
    // A repeated unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_list = null;
    target.edt_search = null;
  }
}
