/*
 * Connects CompetitionMsgListActivity to its layout: the constructor looks up the list view and
 * the refresh frame, writes them into the activity's package-private fields, and routes clicks on
 * the header's right button to oncClick. unbind reverses this once by nulling the fields and
 * detaching the listener.
 */
package com.renrera.wulongwushi.activity.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CompetitionMsgListActivity_ViewBinding implements Unbinder {
  private CompetitionMsgListActivity target;

  /**
   * Keeps the bound header button so that unbind can remove its click listener.
   */
  private View view2131296338;

  public CompetitionMsgListActivity_ViewBinding(CompetitionMsgListActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity must already
    // have set its content view.
    this(target, target.getWindow().getDecorView());
  }

  public CompetitionMsgListActivity_ViewBinding(final CompetitionMsgListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type, so the layout must contain both ids.
    target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_head_right, "method 'oncClick'");
    view2131296338 = view;
    // DebouncingOnClickListener drops rapid repeat taps, which keeps one burst of taps from
    // opening several confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompetitionMsgListActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.ptrClassicFrameLayout = null;

    view2131296338.setOnClickListener(null);
    view2131296338 = null;
  }
}
