/*
 * Attaches EventDetailActivity's list, collection icon and refresh layout fields to the layout,
 * and routes btn_enroll and btn_collection clicks to onClickEvent. unbind reverses all of it once.
 * The buttons are kept in the view fields so their listeners can be removed.
 */
package com.renrera.wulongwushi.activity.discover;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrera.wulongwushi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class EventDetailActivity_ViewBinding implements Unbinder {

    private EventDetailActivity target;
    private View view2131296334;
    private View view2131296328;

    public EventDetailActivity_ViewBinding(EventDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EventDetailActivity_ViewBinding(final EventDetailActivity target, View source) {
        this.target = target;

        View view;
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", ListView.class);
        // The icon is bound as a plain View because the activity only sets its background.
        target.img_collection_state = Utils.findRequiredView(source, R.id.img_collection_state, "field 'img_collection_state'");
        // The layout id is swip while the field is swipe; both must stay as they are for the
        // lookup to succeed.
        target.swipe = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swipe'", PtrClassicFrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_enroll, "method 'onClickEvent'");
        view2131296334 = view;
        // Debouncing drops rapid repeat taps, so one tap cannot start two enroll screens or two
        // favourite requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_collection, "method 'onClickEvent'");
        view2131296328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EventDetailActivity target = this.target;
        // A second unbind throws, because target is cleared on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_view = null;
        target.img_collection_state = null;
        target.swipe = null;

        // Detaching both listeners stops the buttons from calling back into the activity once
        // bindings are cleared.
        view2131296334.setOnClickListener(null);
        view2131296334 = null;
        view2131296328.setOnClickListener(null);
        view2131296328 = null;
    }
}
