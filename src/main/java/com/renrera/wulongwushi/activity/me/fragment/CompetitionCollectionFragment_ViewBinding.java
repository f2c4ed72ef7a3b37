/*
 * Connects the competition fragment's refresh layout and list view fields to views in its layout,
 * and clears them again. Each lookup checks both the id and the view type and throws if either
 * does not match. After unbind has nulled both fields, calling unbind again throws.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CompetitionCollectionFragment_ViewBinding implements Unbinder {
    private CompetitionCollectionFragment target;

    public CompetitionCollectionFragment_ViewBinding(CompetitionCollectionFragment target, View source) {
        this.target = target;

        target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        CompetitionCollectionFragment target = this.target;
        // The target is cleared before the fields, so any later unbind fails fast instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrClassicFrameLayout = null;
        target.listView = null;
    }
}
