/*
 * An ImageView that grays its background, or its image when there is no background, while it is
 * pressed, and delivers clicks from its own touch handling instead of the standard click path. A
 * down event schedules a multiply color filter after a delay; leaving the bounds or a cancel
 * removes it. An up posts a clear that removes the filter after a short delay and then calls the
 * stored listener at most once per touch. Drawable hashes are kept in a static list, and when a
 * hash is already present this view draws a private bitmap copy, so the filter stays on this
 * view's own drawable.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ClickChangeGrayImageView extends ImageView {
    private Drawable drawable;
    boolean canDraw;
    boolean isCanneled;
    private boolean excuteGrayEffect;
    long downTime;
    private View.OnClickListener clickListener;
    boolean hasCreate;
    Bitmap copyBitmap;
    Context context;
    private boolean hasAddDrawble;
    private String drawHashCode;
    private boolean mustToCopyDrawble;
    private Drawable sourceDrawable;
    /**
     * Incremented on each down. callOnClickListener compares it with cOpratorCount so the listener
     * fires at most once per touch, even when clear(true) is posted twice.
     */
    private int opratorCount;
    int filterColor;
    private int touchMode;
    private boolean clearSameDrawbleSomeEffect = true;
    /**
     * Times in milliseconds. clickDelayTime is how long a press waits before graying, and also the
     * longest press that still gets an immediate gray on up. clickEffectTime is how long the gray
     * stays before it is cleared and the click fires.
     */
    long clickEffectTime = 50;
    long clickDelayTime = 180;

    long listClickEffectTime = 42;
    long listClickDelayTime = 160;
    private boolean listMode = false;

    Runnable grayRunnable;
    Runnable clearRunnable;

    static final int DRAWABLETYPE_BACKGROUND = 1;
    static final int DRAWABLETYPE_IMAGE = 2;

    int drawableTye = DRAWABLETYPE_BACKGROUND;

    /**
     * Static, so it is shared by every instance in the process; it holds the hash strings of
     * drawables already claimed by a view.
     */
    private static List<String> drawableList = new ArrayList<String>();
    private boolean isFirst = true;
    private int cOpratorCount = -1;

    /**
     * Both handlers bind to the looper of the thread that creates the view, so their runnables run
     * on that thread.
     */
    private Handler handler = new Handler();
    Handler clearHandler = new Handler();

    public ClickChangeGrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        filterColor = Color.parseColor("#dddddd");
    }


    public ClickChangeGrayImageView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        filterColor = Color.parseColor("#dddddd");
    }


    /**
     * 清除相同背景图的灰色状态
     */
    public void clearSameDrawbleEffect() {
        clearSameDrawbleSomeEffect = true;
    }

    public void setIsListMode(boolean isListMode) {
        listMode = isListMode;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }


    /**
     * Always returns true. The view therefore consumes the gesture from the down onward, which is
     * what lets it receive move, up and cancel.
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                drawable = null;
                opratorCount++;
                isCanneled = false;
                touchMode = MotionEvent.ACTION_DOWN;
                excuteGrayEffect = false;
                // The background takes priority; the image is used only when no background is set,
                // and drawableTye records which of the two to restore later.
                drawable = getBackground();
                canDraw = true;
                if (null == drawable) {
                    drawable = getDrawable();
                    drawableTye = DRAWABLETYPE_IMAGE;
                }
                // With neither a background nor an image, nothing is grayed and no click is
                // delivered, because canDraw stays false for the up.
                if (null == drawable) {
                    canDraw = false;
                    return true;
                }
                // isFirst and hasAddDrawble keep this registration from running again on later
                // presses.
                if (isFirst && !hasAddDrawble && null != drawable) {

                    isFirst = false;
                    drawHashCode = String.valueOf(drawable.hashCode());
                    hasAddDrawble = true;
                    if (drawableList.contains(drawHashCode)) {
                        mustToCopyDrawble = true;
                    } else {
                        drawableList.add(drawHashCode);
                    }
                }
                if (mustToCopyDrawble && clearSameDrawbleSomeEffect && hasCreate == false) {
                    mustToCopyDrawble = false;
                    hasCreate = true;
                    // Falls back to the view size when the drawable reports no intrinsic size; for
                    // example, a color drawable returns -1, so a 200x80 view gives a 200x80 copy.
                    int copyWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
                    int copyHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
                    drawable.setBounds(0, 0, copyWidth, copyHeight);
                    // ARGB_4444 uses half the memory of ARGB_8888, at the cost of color depth.
                    copyBitmap = Bitmap.createBitmap(copyWidth, copyHeight, Bitmap.Config.ARGB_4444);
                    Canvas localCanvas = new Canvas(copyBitmap);
                    drawable.draw(localCanvas);
                    sourceDrawable = drawable;
                    // This view now draws the copy, so the color filter touches only the copy;
                    // sourceDrawable keeps the original so it can be restored on detach.
                    drawable = new BitmapDrawable(getResources(), copyBitmap);
                    if (drawableTye == DRAWABLETYPE_IMAGE) {
                        setImageDrawable(drawable);
                    } else {
                        setBackgroundDrawable(drawable);
                    }
                }
                // The gray appears only once the press lasts clickDelayTime (180 ms); shorter taps
                // are grayed on up instead.
                grayToPic(clickEffectTime, clickDelayTime, true);
                downTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (canDraw) {
                    // Leaving the bounds ends the press without a click, because canDraw becomes
                    // false and the later up is ignored.
                    if ((event.getY() < 0 || event.getX() < 0 || event.getY() > getHeight() || event.getX() > getWidth())) {
                        canDraw = false;
                        clear(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Removes the pending gray, and clear(false) removes any gray already shown,
                // without firing a click.
                isCanneled = true;
                if (null != grayRunnable) {
                    handler.removeCallbacks(grayRunnable);
                }
                if (canDraw) {
                    touchMode = MotionEvent.ACTION_CANCEL;
                    clear(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (canDraw) {
                    touchMode = MotionEvent.ACTION_UP;
                    // Example: an up 100 ms after the down is under 180 ms, so the gray runnable
                    // has not fired yet. The filter is applied now so the tap still shows gray for
                    // clickEffectTime.
                    if (isCanneled == false && System.currentTimeMillis() - downTime < clickDelayTime) {
                        excuteGrayEffect = true;
                        filterDrawable(true);
                    }
                    // Short and long presses both end here, and this posts the clear that also
                    // fires the listener.
                    clear(true);
                }
                break;
            }
        }
        return true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != copyBitmap) {
            if (drawableTye == DRAWABLETYPE_IMAGE) {
                setImageDrawable(sourceDrawable);
            } else {
                setBackgroundDrawable(sourceDrawable);
            }
            copyBitmap.recycle();
            copyBitmap = null;
            hasCreate = false;
            mustToCopyDrawble = true;
        }
        isFirst = true;
        if (hasAddDrawble) {
            drawableList.remove(drawHashCode);
        }
    }


    /**
     * Cancels any pending gray and clear so only the latest press's timers remain, then posts the
     * gray after time2.
     */
    private void grayToPic(long time1, long time2, final boolean click) {
        if (null != grayRunnable) {
            handler.removeCallbacks(grayRunnable);
        }
        if (null != clearRunnable) {
            clearHandler.removeCallbacks(clearRunnable);
        }
        handler.postDelayed(grayRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips graying when the touch was cancelled or the up has already applied the
                // filter through excuteGrayEffect.
                if (touchMode != MotionEvent.ACTION_CANCEL && !excuteGrayEffect) {
                    filterDrawable(click);
                    invalidate();
                }

            }
        }, time2);
    }

    private void filterDrawable(boolean click) {
        drawable.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        // If the gesture has already ended, graying is followed by a clear so the filter does not
        // stay on.
        if (touchMode == MotionEvent.ACTION_UP || touchMode == MotionEvent.ACTION_CANCEL) {
            clear(click);
        }

    }

    /**
     * Cancels the pending gray so it cannot land after this clear, then removes the filter after
     * clickEffectTime (50 ms).
     */
    private void clear(final boolean click) {
        if (null != grayRunnable) {
            handler.removeCallbacks(grayRunnable);
        }
        if (null != clearRunnable) {
            clearHandler.removeCallbacks(clearRunnable);
        }
        clearHandler.postDelayed(clearRunnable = new Runnable() {
            @Override
            public void run() {
                drawable.clearColorFilter();
                invalidate();
                if (click) {
                    callOnClickListener();
                }
            }
        }, clickEffectTime);
    }

    /**
     * Fires only when opratorCount has changed since the last call; for example, two clears queued
     * from one touch produce one click.
     */
    private void callOnClickListener() {
        if (cOpratorCount != opratorCount) {
            cOpratorCount = opratorCount;
            if (null != clickListener) {
                clickListener.onClick(ClickChangeGrayImageView.this);
            }
        }
    }
}
