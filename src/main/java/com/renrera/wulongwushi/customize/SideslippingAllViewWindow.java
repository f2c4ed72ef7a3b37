/*
 * Builds a full-window overlay: a tinted backdrop with a panel that slides in from its bottom or
 * top edge. A caller supplies the panel content with addMenuView, which also attaches the overlay
 * to the activity's content, then calls show or hide. Both start a Scroller, and computeScroll
 * applies its progress each frame by scrolling the backdrop's content and fading its background.
 * contentH, the panel height, is the distance for every animation, so nothing slides until it is
 * known. Tapping outside the panel hides it, because the panel is clickable and consumes its own
 * taps.
 */
package com.renrera.wulongwushi.customize;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SideslippingAllViewWindow extends RelativeLayout {
    /**
     * 从上向下划出
     */
    public static final int SLIDE_MODE_TOP_2_BOTTOM = 1;
    /** 从下向上滑出 */
    public static final int SLIDE_MODE_BOTTOM_2_TOP = 2;

    /**
     * The constructor taking an AttributeSet leaves this default, bottom-to-top; the other
     * constructors set the mode explicitly.
     */
    private int slideMode = SLIDE_MODE_BOTTOM_2_TOP;
    private Activity context;

    Scroller scroller;

    /**
     * This two-argument form always selects top-to-bottom, with the backdrop starting topMargin
     * pixels down.
     */
    public SideslippingAllViewWindow(Activity context, int topMargin) {
        super(context);
        slideMode = SLIDE_MODE_TOP_2_BOTTOM;
        init(context,topMargin);
    }

    public SideslippingAllViewWindow(Activity context) {
        super(context);
        slideMode = SLIDE_MODE_BOTTOM_2_TOP;
        init(context,0);
    }
    
    public SideslippingAllViewWindow(Activity context, int slideMode, int topMargin) {
        super(context);
        this.slideMode = slideMode;
        init(context,topMargin);
    }

    public SideslippingAllViewWindow(Activity context, AttributeSet attrs ) {
        super(context, attrs);
        init(context,0);
    }

    Display display;
    RelativeLayout bg;
    LinearLayout contentView;
    int sheight;
    int contentH;
    /**
     * Upper bound applied only when the panel height is learned from a layout pass; 0 means no
     * limit.
     */
    int maxHeight;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void init(Activity context,int topmargin) {
        this.context = context;
        scroller = new Scroller(context);

        bg = new RelativeLayout(getContext());
        bg.setBackgroundColor(Color.parseColor("#90000000"));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the backdrop fills the overlay, and the
        // panel takes its content's height.
        LayoutParams params = new LayoutParams(-1, -1);
        params.topMargin=topmargin;
        addView(bg, params);

        contentView = new LinearLayout(getContext());
        params = new LayoutParams(-1, -2);
        // Without this rule, the panel sits at the top of the backdrop, which is what
        // top-to-bottom mode uses.
        if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
            params.addRule(ALIGN_PARENT_BOTTOM);
        }
        contentView.setLayoutParams(params);
        bg.addView(contentView);
        contentView.setClickable(true);

        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hide();

            }
        });

    }

    public void addMenuView(View menu) {
        addMenuView(menu, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void addMenuView(final View menu, int height) {
        contentView.removeAllViews();
        contentView.addView(menu, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // An explicit positive height wins. WRAP_CONTENT is negative, so it falls through to
        // measuring. A contentH left from an earlier menu is kept and reused.
        if (height > 0)
            contentH = height;
        // A menu not yet measured reports 0, so its height is read after the first layout pass,
        // clamped to maxHeight, and the overlay then shows itself. Calling show before that does
        // nothing, because contentH is still 0.
        if (contentH == 0 && menu.getMeasuredHeight() == 0) {
            menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    menu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    contentH = menu.getMeasuredHeight();
                    if(maxHeight>0 && contentH>maxHeight){
                        contentH = maxHeight;
                        menu.getLayoutParams().height = maxHeight;
                        menu.setLayoutParams(menu.getLayoutParams());
                    }
                    if (!isShowing()) {
                        show();
                    }

                }
            });
        } else {
            contentH = contentH == 0 ? menu.getMeasuredHeight() : contentH;
        }
        // Attaches to the activity window only on the first call; later calls just swap the
        // panel's content.
        if (getParent() == null)
            context.getWindow().addContentView(this, new LayoutParams(-1, -1));
        
    }

    public void addMenuView(int layoutID) {
        View menu = View.inflate(getContext(), layoutID, null);
        addMenuView(menu);
    }

    public void hide() {
        hide(-1);
    }

    public boolean isShowing() {
        return show;
    }

    boolean show;

    /**
     * Ignored while an animation is still running, so a hide during the opening slide has no
     * effect. A duration of -1 means 450 ms.
     */
    private void hide(int duration) {
        if (contentView != null && scroller.isFinished()) {
            show = false;
            if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                scroller.startScroll(0, 0, 0, -contentH, duration == -1 ? 450 : duration);
            } else if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                sheight = 0;
                scroller.startScroll(0, 0, 0, contentH, duration == -1 ? 450 : duration);
            }
            invalidate();

        }
    }

    public void show() {
        if(contentView==null)return;
        if (contentH > 0) {
            show = true;
            setVisibility(VISIBLE);
            setTag(true);
            if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                // Bottom mode starts at offset contentH, with the panel pushed below its resting
                // place, and scrolls to 0. Top mode starts at -contentH, above its resting place,
                // and scrolls down to 0.
                scroller.startScroll(0, contentH, 0, -contentH, 450);
            } else if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                scroller.startScroll(0, -contentH, 0, contentH, 450);
            }
            invalidate();
        }

    }

    @Override
    public void computeScroll() {
        if(contentView==null)return;
        if (scroller.computeScrollOffset()) {
            // The sign is flipped because scrolling a view by y moves its children by -y. For
            // example, currY 400 moves the panel 400 px down.
            bg.scrollTo(0, -scroller.getCurrY());
            if (slideMode == SLIDE_MODE_BOTTOM_2_TOP) {
                // Alpha falls as the panel moves away from rest. Example with contentH 400: currY
                // 100 gives (400-100)/400*255 = 191, and currY 400 gives 0.
                bg.getBackground().setAlpha((int) (1d * (contentH - scroller.getCurrY()) / contentH * 255));
            } else if (slideMode == SLIDE_MODE_TOP_2_BOTTOM) {
                // Here currY runs from -contentH to 0. With contentH 400, currY -100 gives
                // 255*(1-0.25) = 191.
                bg.getBackground().setAlpha((int) (255 * (1 + 1d * scroller.getCurrY() / contentH)));
            }
            invalidate();
        }
        // Once a hide has brought the panel within 10 px of fully out, the overlay leaves the
        // layout with GONE.
        if (!show) {
            if ((slideMode == SLIDE_MODE_BOTTOM_2_TOP && contentH - scroller.getCurrY() < 10)
                    || (slideMode == SLIDE_MODE_TOP_2_BOTTOM && contentH + scroller.getCurrY() < 10))
                setVisibility(GONE);
        }
    }

}
