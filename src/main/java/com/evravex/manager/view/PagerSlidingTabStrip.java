/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout, then keeps three
 * things in step with the pager through a page-change listener: the scroll position that onDraw
 * uses to slide the indicator, the selected tab's text style, and the strip's scroll so the
 * selected tab comes into view. Every page event is also passed on to the listener set with
 * setOnPageChangeListener. setViewPager needs the pager to have its adapter already, and
 * notifyDataSetChanged must be called again whenever the adapter's pages change; the styling
 * setters restyle the existing tabs at once.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager (the pager adapter's page titles) with an indicator line
 * under the current tab; a tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Gets each page event after the strip has handled it; may be null.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by the
     * pager while it scrolls.
     */
    private float currentPositionOffset = 0f;
    /**
     * In pixels; the default 8 is used as raw pixels, not converted from dp.
     */
    private int indicatorHeight = 8;
    private boolean shouldExpand = false;
    private int tabBackgroundResId = 0;
    /**
     * Text sizes are pixels: the sp default is converted in the constructor and updateTabStyles
     * applies them with COMPLEX_UNIT_PX.
     */
    private int tabTextSize = 14;
    private int tabTextColor = Color.DKGRAY;
    private int tabSelectTextColor = Color.DKGRAY;
    private int tabSelectTextSize = 14;
    /**
     * A null typeface with a style makes TextView use the default face in that style.
     */
    private Typeface tabTypeface = null;
    private int tabTypefaceStyle = Typeface.NORMAL;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, which the weighted tabs of expand
        // mode need to share that width.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; the indicator is drawn only with this set.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabSelectTextSize = tabTextSize;
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(0xFFFF6600);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Only the indicator moves while dragging; tab text styles change in
                // onPageSelected.
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentPositionOffset = 0f;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the selected tab starts one tab padding from the left edge;
                    // HorizontalScrollView clamps the target to its scroll range.
                    smoothScrollTo(tab.getLeft() - tabPadding, 0);
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed first, so with no pager or no adapter the strip is left empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // In expand mode tabs get zero width and weight 1, so they share the row equally;
            // otherwise each is as wide as its text plus padding.
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // Takes the pager's current page so the indicator starts under it after a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if (tabBackgroundResId != 0) {
                tab.setBackgroundResource(tabBackgroundResId);
            }
            // Selection is read from the pager, not from currentPosition, which during a drag
            // holds the left page of the scroll.
            boolean selected = pager != null && i == pager.getCurrentItem();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? tabSelectTextSize : tabTextSize);
            tab.setTextColor(selected ? tabSelectTextColor : tabTextColor);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // currentPosition can be past the last tab after a rebuild; getChildAt then returns null
        // and no indicator is drawn.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && next != null) {
            // Linear blend toward the next tab: at offset 0.5, from a tab spanning 0 to 100 toward
            // one spanning 100 to 260, the bar spans 50 to 180.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The bar sits on the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Tabs are rebuilt because their layout params are chosen only when they are created.
        notifyDataSetChanged();
    }

    public void expandTabs() {
        setShouldExpand(true);
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Takes a color resource id, not a color value.
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTabBackground(int resId) {
        // A nonzero id is applied to every tab by updateTabStyles; 0 leaves tab backgrounds
        // untouched.
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTabSelectTextColorResourse(int resId) {
        this.tabSelectTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        // Pixels; only unselected tabs use it, since the selected tab keeps tabSelectTextSize.
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTabSelectTextSizeResourse(int resId) {
        // The dimension resource is read as whole pixels.
        this.tabSelectTextSize = getResources().getDimensionPixelSize(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }
}
