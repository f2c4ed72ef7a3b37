/*
 * Binds the three LatestFragment view fields to views found in the given source view, and clears
 * them again on unbind. The constructor does all the binding. Each instance can be unbound only
 * once.
 */
package com.renrera.wulongwushi.fragment.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class LatestFragment_ViewBinding implements Unbinder {
  private LatestFragment target;

  public LatestFragment_ViewBinding(LatestFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.latestList, "field 'listView'", ListView.class);
    target.lay_empty = Utils.findRequiredView(source, R.id.lay_empty, "field 'lay_empty'");
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    LatestFragment target = this.target;
    // A null target means unbind has already run, so a second call fails at once rather than
    // quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.lay_empty = null;
    target.ptrClassicFrameLayout = null;
  }
}
