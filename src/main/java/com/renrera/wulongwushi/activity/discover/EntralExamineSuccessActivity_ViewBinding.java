/*
 * Wires EntralExamineSuccessActivity's btn_detail button to onEvent and removes that link on
 * unbind. The one-argument constructor searches the window's decor view. The two-argument one
 * finds btn_detail in the given root, keeps it in view2131296332 and sets a debounced listener on
 * it.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EntralExamineSuccessActivity_ViewBinding implements Unbinder {

    private EntralExamineSuccessActivity target;
    private View view2131296332;

    public EntralExamineSuccessActivity_ViewBinding(EntralExamineSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EntralExamineSuccessActivity_ViewBinding(final EntralExamineSuccessActivity target, View source) {
        this.target = target;

        View view;
        // Binding fails here if the layout has no btn_detail.
        view = Utils.findRequiredView(source, R.id.btn_detail, "method 'onEvent'");
        view2131296332 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EntralExamineSuccessActivity target = this.target;
        // target is nulled next, so unbind works once and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listener is removed before the reference is dropped, so the button no longer calls
        // into the activity.
        view2131296332.setOnClickListener(null);
        view2131296332 = null;
    }
}
