/*
 * Full-screen overlay added to an Activity's window that dims the screen and slides a white panel
 * in from the bottom or top edge. addMenuView fills the panel, works out its height and attaches
 * the overlay; show() and hide() start a Scroller that computeScroll applies frame by frame,
 * moving and fading the dim layer. Tapping outside the panel hides it.
 */
package com.renrera.wulongwushi.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SideslippingAllViewWindow extends RelativeLayout {
    public static final int SLIDE_MODE_TOP_2_BOTTOM = 1;
    public static final int SLIDE_MODE_BOTTOM_2_TOP = 2;
    int sheight;
    /**
     * Height cap used only when the menu height is measured after layout; 0 means no cap.
     */
    int maxHeight;
    Scroller scroller;
    Display display;
    private int slideMode = SLIDE_MODE_BOTTOM_2_TOP;

    private Activity context;
    LinearLayout contentView;
    /**
     * Panel height in pixels that the slide distance and fade are computed from; show() does
     * nothing while it is 0.
     */
    int contentH;
    boolean show;
    RelativeLayout bg;

    public SideslippingAllViewWindow(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public SideslippingAllViewWindow(Activity context) {
        super(context);
        slideMode = SLIDE_MODE_BOTTOM_2_TOP;
        init(context, 0);
    }

    public SideslippingAllViewWindow(Activity context, int top) {
        super(context);
        slideMode = SLIDE_MODE_TOP_2_BOTTOM;
        init(context, top);
    }

    public SideslippingAllViewWindow(Activity context, int slideMode, int top) {
        super(context);
        // Set before init because init reads slideMode to pin the panel to the bottom.
        this.slideMode = slideMode;
        init(context, top);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void init(final Activity context, int top) {
        this.context = context;
        scroller = new Scroller(context);
        bg = new RelativeLayout(getContext());
        bg.setBackgroundColor(Color.parseColor("#90000000"));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves a strip of this height uncovered by the dim layer; taps there still reach this
        // view and hide the overlay.
        params.topMargin = top;
        addView(bg, params);
        contentView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(params1);
        contentView.setBackgroundColor(Color.WHITE);
        bg.addView(contentView);
        // Clickable so taps on the panel are consumed there instead of reaching this view's hide
        // listener.
        contentView.setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void addMenuView(View menu) {
        addMenuView(menu, LayoutParams.WRAP_CONTENT);
    }

    public void addMenuView(final View menu, int menuH) {
        contentView.removeAllViews();
        contentView.addView(menu, LayoutParams.MATCH_PARENT, menuH);
        // WRAP_CONTENT is negative, so only an explicit pixel height is taken here; otherwise
        // contentH keeps any value from an earlier call.
        if (menuH > 0) contentH = menuH;
        if (contentH == 0 && menu.getMeasuredHeight() == 0) {
            // With no known height, waits for the first layout to measure the menu, clamps it to
            // maxHeight, then shows the overlay itself.
            menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    contentH = menu.getMeasuredHeight();
                    if (maxHeight > 0 && contentH > maxHeight) {
                        contentH = maxHeight;
                        menu.getLayoutParams().height = maxHeight;
                        menu.setLayoutParams(menu.getLayoutParams());
                    }
                    if (!isShowing()) {
                        show();
                    }
                }
            });
        } else
            contentH = contentH == 0 ? menu.getMeasuredHeight() : contentH;
        context.getWindow().addContentView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
    }

    public void addMenuView(int layoutId) {
        View menu = inflate(getContext(), layoutId, null);
        addMenuView(menu);
    }


    public void hide() {
        hide(-1);
    }

    public boolean isShowing() {
        return show;
    }

    private void hide(int duration) {
        if (contentView == null) return;
        // Ignored while any animation is still running, including an opening one; a duration of -1
        // means 450 ms.
        if (scroller.isFinished()) {
            show = false;
            if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                scroller.startScroll(0, 0, 0, -contentH, duration == -1 ? 450 : duration);
            } else if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                // Scrolls from 0 to contentH, pushing the panel down off screen; with contentH 400
                // it ends 400 pixels lower.
                scroller.startScroll(0, 0, 0, contentH, duration == -1 ? 450 : duration);
                sheight = 0;
            }
            invalidate();
        }
    }


    public void show() {
        if (contentView == null) return;
        if (contentH > 0) {
            show = true;
            setVisibility(VISIBLE);
            setTag(true);
            if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                // Starts with the panel contentH pixels below its place and slides it up; unlike
                // hide(), this restarts any running animation.
                scroller.startScroll(0, contentH, 0, -contentH, 450);
            } else if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                scroller.startScroll(0, -contentH, 0, contentH, 450);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (contentView == null) return;
        if (scroller.computeScrollOffset()) {
            // Negated because a negative scroll offset shifts the children down: currY = contentH
            // puts the panel fully below, 0 puts it at rest.
            bg.scrollTo(0, -scroller.getCurrY());
            if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                // Opacity rises from 0 at currY = contentH to 255 at 0; with contentH 400 and
                // currY 100, it is 300/400*255 = 191.
                bg.getBackground().setAlpha((int) ((1.0 * (contentH - scroller.getCurrY())) / contentH * 255));
            } else if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                // currY runs from -contentH (opacity 0) to 0 (255); with contentH 400 and currY
                // -100, it is 0.75*255 = 191.
                bg.getBackground().setAlpha((int) ((1.0 * (scroller.getCurrY()) / contentH + 1) * 255));
            }
            invalidate();
        }
        //完全关闭之后，让该控件隐藏
        if (!show && (slideMode == SLIDE_MODE_BOTTOM_2_TOP && contentH - scroller.getCurrY() < 10 || slideMode == SLIDE_MODE_TOP_2_BOTTOM && contentH + scroller.getCurrY() < 10))
            setVisibility(GONE);
    }

}
