/*
 * A horizontally scrolling tab strip that keeps an underline indicator in step with a linked
 * ViewPager. addItem builds one centered TextView per title inside a horizontal LinearLayout, and
 * each view is tagged with its index so a click moves the pager to that page. setViewPager
 * registers a listener whose scroll callback moves indicatorBase between neighbouring tabs in
 * proportion to the swipe fraction, redraws, and scrolls the strip toward the indicator. When
 * scrolling becomes idle, goCurrectPosition snaps the indicator to the current item, and onDraw
 * paints it as a rectangle along the bottom edge. A tab click sets isFastScroll, which makes the
 * scroll callback measure from the reported position and the last settled page instead of from
 * currentPosition.
 */
package com.renrera.wulongwushi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends AutoAdaptiveHorizontalScrollView {

    /**包裹textview的线性布局*/
    LinearLayout mContent;
    /**tablayout关联的viewpaer*/
    private ViewPager viewPager;
    /**存储所有的文本Item*/
    private List<TextView> textViews = new ArrayList<>();
    /**
     * The first tab created, whose width is the reference for centering the indicator in every
     * tab; while it is null nothing is drawn or snapped.
     */
    TextView firstChild;
    private int itemWidth;
    /**
     * Set by a tab click and cleared when the pager reaches the idle state.
     */
    private boolean isFastScroll;
    /**下一个textView的tag*/
    int nextItemIndex;
    boolean isFirst = true;
    /**上方字体的padding*/
    private int topTxtPadding = 20;
    /**下方字体的padding*/
    private int bottomTxtPadding = 20;
    /**
     * Passed to TextView.setTextSize(float), so it is in scaled pixels.
     */
    int txtSize = 25;
    private int padding = 20;
    private int selectTxtColor = Color.parseColor("#619FFF");
    private int defTxtColor = Color.parseColor("#666666");

    private int indicatorLeft;
    private int indicatorRight;
    /**指示器的宽度*/
    private int indicatorWidth = 40;
    /**指示器的偏移*/
    private int indicatorOffset = 0;
    /**指示器高度*/
    private int indicatorHeight = 10;
    /**指示器基准位置*/
    int indicatorBase;
    Paint mPaint;
    private int toPosition = -1;
    /**当前选中的位置*/
    int currentPosition;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false); // 设置不显示滚动条

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(selectTxtColor);
    }

    /**设置字体的padding
     * @param topPadding 上方
     * @param bottomPadding 下方的padding
     * @param leftPadding 左右两侧的padding
     * */
    public void setTxtPadding(int leftPadding, int topPadding, int bottomPadding) {
        this.topTxtPadding = topPadding;
        this.bottomTxtPadding = bottomPadding;
        this.padding = leftPadding;
        // The fields are stored before this return, so tabs created later still get the new
        // padding.
        if (textViews.isEmpty()) return;
        for (TextView textView : textViews) {
            textView.setPadding(padding, topPadding, padding, bottomTxtPadding);
        }
    }

    /**设置字体的大小*/
    public void setTabTxtSize(int textSize) {
        this.txtSize = textSize;
        if (textViews.isEmpty()) return;
        for (TextView textView : textViews) {
            textView.setTextSize(txtSize);
        }
    }

    /**设置字体的颜色
     * @param selectTxtColor 选中字体的颜色*/
    public void seTabTextColor(int defTxtColor, int selectTxtColor) {
        this.defTxtColor = defTxtColor;
        mPaint.setColor(selectTxtColor);
        this.selectTxtColor = selectTxtColor;
        // Only the first tab is recolored here; other tabs keep their old colors until
        // onPageSelected repaints them. The paint is updated so the indicator uses the selected
        // color.
        if (null != firstChild) {
            firstChild.setTextColor(selectTxtColor);
        }
    }

    public void setItemWidth(int itemWidth) {
        // Only affects tabs created after this call; a value of 0 or less leaves the default
        // layout params.
        this.itemWidth = itemWidth;
    }

    private AutoAdaptiveSizeTextView getItemTextView(String title) {

        AutoAdaptiveSizeTextView itemTextView = new AutoAdaptiveSizeTextView(getContext());
        textViews.add(itemTextView);
        if (isFirst) {
            isFirst = false;
            firstChild = itemTextView;
            itemTextView.setTextColor(selectTxtColor);
        }
        if (itemWidth > 0) {
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            itemTextView.setLayoutParams(itemLayoutParams);
        }
        // Tags count up from 0 across every addItem call and are read back as the pager page index
        // on click.
        itemTextView.setTag(nextItemIndex++);
        itemTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // A click on the page already shown returns before isFastScroll is raised.
                if (viewPager != null && position == viewPager.getCurrentItem()) return;
                isFastScroll = true;
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        itemTextView.setIncludeFontPadding(false);
        itemTextView.setTextSize(txtSize);
        // Only the first tab created starts in the selected color.
        itemTextView.setTextColor(itemTextView == firstChild ? selectTxtColor : defTxtColor);
        itemTextView.setGravity(Gravity.CENTER);
        itemTextView.setPadding(padding, topTxtPadding, padding, bottomTxtPadding);
        itemTextView.setText(title);
        return itemTextView;
    }

    /**设置与TabLayout关联的Viewpager*/
    public void setViewPager(final ViewPager viewPager) {

        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Page the pager was on at the last idle state; starts at 0.
            int nowPage;
            private float positionOffset;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (null == mContent || mContent.getChildCount() == 0) return;
                if (firstChild == null) {
                    return;
                }
                this.positionOffset = positionOffset;
                int nextLeft;
                int nextWidth;
                int currentWidth;
                int currentLeft = 0;
                int offset = 0;

                currentLeft = 0;
                // currentPosition is updated whenever the scroll state is not idle, so during a
                // swipe it holds the page the swipe started from.
                currentWidth = mContent.getChildAt(currentPosition).getWidth();
                currentLeft = mContent.getChildAt(currentPosition).getLeft();
                if (!isFastScroll) { // 非快捷方式切换指示器滑动

                    // When swiping toward the next page, the pager reports position equal to the
                    // current page with positionOffset rising from 0 to 1. The offset is the
                    // distance between the two tabs' indicator positions scaled by that fraction.
                    // Example: current left 0 and width 100, next left 100 and width 120,
                    // indicator 40: (100 + 40 − 30 − 0) × 0.5 = 55.
                    if (position == currentPosition && currentPosition < mContent.getChildCount() - 1) {
                        nextLeft = mContent.getChildAt(currentPosition + 1).getLeft();
                        nextWidth = mContent.getChildAt(currentPosition + 1).getWidth();

                        // 向右指示器偏移
                        offset = (int)((nextLeft + (nextWidth - indicatorWidth) / 2 - (currentWidth - indicatorWidth) / 2 - currentLeft + 0) * positionOffset);
                    } else if (position < currentPosition && currentPosition > 0) {
                        int lastLeft = mContent.getChildAt(currentPosition - 1).getLeft();
                        int lastWidth = mContent.getChildAt(currentPosition - 1).getWidth();
                        // When swiping back, position is the left page and positionOffset falls
                        // from 1 to 0, so (positionOffset − 1) gives a negative offset. Example
                        // with last left 0 and width 100, current left 100 and width 120: 110 ×
                        // (0.25 − 1) = −82.5, truncated to −82.
                        offset = (int)((currentLeft + (currentWidth - indicatorWidth) / 2 - (lastWidth - indicatorWidth) / 2 - lastLeft + 0) * (positionOffset - 1));
                    }
                } else { // 快捷方式切换指示器滑动

                    // A jump passes through intermediate pages, so the tab at the reported
                    // position is used as the base instead of currentPosition.
                    currentLeft = mContent.getChildAt(position).getLeft();
                    currentWidth = mContent.getChildAt(position).getWidth();
                    int nowPosition = viewPager.getCurrentItem();
                    // The jump direction comes from comparing the target page with the last
                    // settled page.
                    if (nowPosition > nowPage && position < mContent.getChildCount() - 1) { // 向右快捷切换（左->右）
                        nextLeft = mContent.getChildAt(position + 1).getLeft();
                        nextWidth = mContent.getChildAt(position + 1).getWidth();
                        offset = (int)((nextLeft + (nextWidth - indicatorWidth) / 2 - (currentWidth - indicatorWidth) / 2 - currentLeft + 0) * positionOffset);
                    } else if (nowPosition < nowPage) { // 向左快捷切换（右->左）
                        int lastLeft = mContent.getChildAt(position).getLeft();
                        int lastWidth = mContent.getChildAt(position).getWidth();
                        nextLeft = mContent.getChildAt(position + 1).getLeft();
                        nextWidth = mContent.getChildAt(position + 1).getWidth();
                        // 以右侧的Item作为基准
                        currentLeft = nextLeft;
                        currentWidth = nextWidth;
                        offset = (int)((nextLeft + (nextWidth - indicatorWidth) / 2 - (lastWidth - indicatorWidth) / 2 - lastLeft + 0) * (positionOffset - 1));
                    }
                }
                // A zero offset leaves the indicator where it is; the idle snap places it exactly.
                if (offset != 0) {
                    // After onDraw adds (firstChild width − indicatorWidth) / 2, the indicator's
                    // left edge becomes currentLeft + (currentWidth − indicatorWidth) / 2 +
                    // offset, up to integer rounding, which is the tab's center minus half the
                    // indicator plus the swipe offset.
                    int currentOffset = (currentWidth - firstChild.getWidth()) / 2;
                    indicatorBase = currentOffset + currentLeft + offset;
                    postInvalidate();
                    // Scrolls so that the indicator sits near the middle of the visible width.
                    scrollTo(indicatorBase - getWidth() / 2 + indicatorWidth, 0 );
                }
            }

            @Override
            public void onPageSelected(int position) {
                int size = textViews.size();
                for (int i = 0; i < size; i++) {
                    int nColor = i == position ? selectTxtColor : defTxtColor;
                    // Only tabs whose color actually changes are updated.
                    if (nColor != textViews.get(i).getCurrentTextColor()) {
                        textViews.get(i).setTextColor(nColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // The flag is cleared and nowPage recorded before snapping, so the next swipe
                // starts from the settled page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFastScroll = false;
                    nowPage = viewPager.getCurrentItem();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE && firstChild != null) {
                    goCurrectPosition();
                } else if (state != ViewPager.SCROLL_STATE_IDLE) {
                    // Runs as dragging or settling begins, while the pager still reports the
                    // starting page.
                    currentPosition = viewPager.getCurrentItem();
                }
            }
        });
    }

    /**页面滑动停止后回归正确位置*/
    private void goCurrectPosition() {
        if (null == viewPager || null == mContent || null == firstChild) return;
        View currentView = mContent.getChildAt(viewPager.getCurrentItem());
        // Uses the same centering as the scroll callback, but with no swipe offset.
        indicatorBase = currentView.getLeft() + (currentView.getWidth() - firstChild.getWidth()) / 2;
        postInvalidate();
        scrollTo(indicatorBase - getWidth() / 2 + indicatorWidth, 0 );
    }

    /**添加Item
     * @param titleTxtList Item标题集合
     * */
    public void addItem(List<String> titleTxtList) {

        // Each call appends tabs after the existing ones; a null list adds nothing.
        if (titleTxtList == null || null == mContent) return;

        for (String title : titleTxtList) {

            mContent.addView(getItemTextView(title));
        }
    }

    /**设置重新设置某个Item的内容
     * @param position：内容序列号
     * @param item : 文本内容
     * */
    public void setItemTxtContent(int position, String item) {

        // Only the text changes; the tag and the click target stay the same.
        if (null == item || position < 0 || position >= mContent.getChildCount()) return;
        ((TextView)mContent.getChildAt(position)).setText(item);
    }

    /**设置TabLayout下面指示器的宽度*/
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    /**设置TabLayout下面指示器的高度*/
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /**设置TabLayout下面指示器的偏移*/
    public void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (firstChild == null) {
            return;
        }
        // With a positive width the indicator is centered under a tab of the first tab's width;
        // otherwise it is placed from the text padding.
        if ((indicatorWidth > 0)) {
            int centerOffset = (firstChild.getWidth() - indicatorWidth) / 2;
            indicatorLeft = centerOffset + indicatorBase;
            indicatorRight = indicatorLeft + indicatorWidth;
        } else {
            indicatorLeft = indicatorBase + padding;
            indicatorRight = indicatorLeft + indicatorWidth - padding;
        }
        // The canvas is in content coordinates, so the indicator scrolls with the tabs.
        canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), mPaint);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Child positions and widths are only known after layout, so the indicator is snapped
        // again here.
        goCurrectPosition();
    }
}
