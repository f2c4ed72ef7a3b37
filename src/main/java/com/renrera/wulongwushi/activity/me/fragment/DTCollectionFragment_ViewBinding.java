/*
 * Binds the post fragment's refresh layout and list view from its inflated layout by id, with a
 * type check that throws on a missing view or a wrong type. unbind clears both fields and throws
 * if it is called a second time.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DTCollectionFragment_ViewBinding implements Unbinder {
    private DTCollectionFragment target;

    public DTCollectionFragment_ViewBinding(DTCollectionFragment target, View source) {
        this.target = target;

        target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        DTCollectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind throw at the check above.
        this.target = null;

        target.ptrClassicFrameLayout = null;
        target.listView = null;
    }
}
