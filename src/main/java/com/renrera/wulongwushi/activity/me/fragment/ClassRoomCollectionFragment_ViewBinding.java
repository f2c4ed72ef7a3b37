/*
 * Connects the fragment's two view fields to views in its inflated layout, and clears them again.
 * The constructor looks up each view by id with a type check, which throws when a view is missing
 * or has another type. unbind nulls both fields and can succeed only once.
 */
package com.renrera.wulongwushi.activity.me.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ClassRoomCollectionFragment_ViewBinding implements Unbinder {
    private ClassRoomCollectionFragment target;

    public ClassRoomCollectionFragment_ViewBinding(ClassRoomCollectionFragment target, View source) {
        this.target = target;

        target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        ClassRoomCollectionFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding is cleared exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrClassicFrameLayout = null;
        target.listView = null;
    }
}
