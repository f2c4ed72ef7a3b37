/*
 * Connects MessageMsgListActivity to its views. It looks up the list view and the pull-to-refresh
 * container by id into the activity's fields, and it routes clicks on the header's right button to
 * oncClick. unbind clears those fields and the click listener, and it may run only once.
 */
package com.renrera.wulongwushi.activity.message;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MessageMsgListActivity_ViewBinding implements Unbinder {
    private MessageMsgListActivity target;

    private View viewBtnHeadRight;

    public MessageMsgListActivity_ViewBinding(MessageMsgListActivity target) {
        // Binds against the window's decor view, so the activity's content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MessageMsgListActivity_ViewBinding(final MessageMsgListActivity target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'listView'", ListView.class);
        target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", PtrClassicFrameLayout.class);
        // The lookup throws if the layout has no btn_head_right, and the debouncing listener drops
        // repeat clicks that come in quick succession before calling oncClick.
        view = Utils.findRequiredView(source, R.id.btn_head_right, "method 'oncClick'");
        viewBtnHeadRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.oncClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        MessageMsgListActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing the
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.ptrClassicFrameLayout = null;

        viewBtnHeadRight.setOnClickListener(null);
        viewBtnHeadRight = null;
    }
}
