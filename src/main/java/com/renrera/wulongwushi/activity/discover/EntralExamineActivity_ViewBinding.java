/*
 * Connects EntralExamineActivity's view fields and button clicks to the inflated layout, and
 * undoes those links on unbind. The two-argument constructor looks up the hint, time, image and
 * state views by id inside source. It then wires btn_cannel and btn_again to the activity's single
 * onClickEvent handler. The two button views are kept in fields so unbind can detach their
 * listeners later.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

public class EntralExamineActivity_ViewBinding implements Unbinder {

    private EntralExamineActivity target;
    private View view2131296321;
    private View view2131296327;

    public EntralExamineActivity_ViewBinding(EntralExamineActivity target) {
        // The window's decor view is the root of the whole window, so every id in the content
        // layout can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    public EntralExamineActivity_ViewBinding(final EntralExamineActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent from source or the view has another
        // type, so a layout change surfaces here rather than as a null field.
        target.txt_hint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txt_hint'", TextView.class);
        target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
        target.img_dec = Utils.findRequiredViewAsType(source, R.id.img_dec, "field 'img_dec'", ImageView.class);
        target.txt_state = Utils.findRequiredViewAsType(source, R.id.txt_state, "field 'txt_state'", TextView.class);
        // Both buttons share one handler, and onClickEvent tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.btn_cannel, "method 'onClickEvent'");
        view2131296327 = view;
        // A debouncing listener suppresses rapid repeated clicks, so a double tap cannot start two
        // re-entries or open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_again, "method 'onClickEvent'");
        view2131296321 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EntralExamineActivity target = this.target;
        // target is cleared right after this check, so a second unbind call always throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and the listeners below breaks the links between the views and the
        // activity after unbind.
        target.txt_hint = null;
        target.txt_time = null;
        target.img_dec = null;
        target.txt_state = null;

        view2131296327.setOnClickListener(null);
        view2131296327 = null;
        view2131296321.setOnClickListener(null);
        view2131296321 = null;
    }
}
