/*
 * Binds FansMsgListActivity's list view and refresh frame from the layout and sends header
 * right-button clicks to oncClick. unbind may run once: it clears the fields and detaches the
 * click listener so the button no longer refers to the activity.
 */
package com.renrera.wulongwushi.activity.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FansMsgListActivity_ViewBinding implements Unbinder {
  private FansMsgListActivity target;

  /**
   * Held only so that unbind can detach the click listener from the same button.
   */
  private View view2131296338;

  public FansMsgListActivity_ViewBinding(FansMsgListActivity target) {
    // Searches the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public FansMsgListActivity_ViewBinding(final FansMsgListActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    // Throws if the layout lacks the id or the view is of another type, with a message naming the
    // field.
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_head_right, "method 'oncClick'");
    view2131296338 = view;
    // Debouncing ignores a quick second tap, so one gesture shows at most one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FansMsgListActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.ptrClassicFrameLayout = null;

    view2131296338.setOnClickListener(null);
    view2131296338 = null;
  }
}
