/*
 * Binds SearchClassRoomActivity to its view tree. The constructor writes the list and search box
 * into the activity's fields and sends clicks on the two tag buttons to onClickEvent through
 * debouncing listeners. It keeps those buttons so that unbind can detach them later. unbind clears
 * every reference the constructor set, and it can succeed only once.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class SearchClassRoomActivity_ViewBinding implements Unbinder {
  private SearchClassRoomActivity target;

  private View view2131296347;

  private View view2131296340;

  public SearchClassRoomActivity_ViewBinding(SearchClassRoomActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SearchClassRoomActivity_ViewBinding(final SearchClassRoomActivity target, View source) {
    this.target = target;

    View view;
    target.search_list = Utils.findRequiredViewAsType(source, R.id.listView, "field 'search_list'", ListView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edt_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ssdp, "method 'onClickEvent'");
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_kzkt, "method 'onClickEvent'");
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchClassRoomActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_list = null;
    target.edt_search = null;

    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
  }
}
