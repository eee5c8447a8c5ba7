/*
 * Draws a vertical column of section characters and turns touches on it into list jumps. onDraw
 * splits the view height into one row per character and stores that row height; onTouchEvent
 * divides the touch Y by the stored height to pick a row, shows the row's character in an optional
 * popup TextView, and scrolls the attached ListView to the position the adapter's SectionIndexer
 * gives for that character. Any touch action other than down or move posts a delayed message to a
 * main-looper handler that hides the popup. Touches before the first draw use the initial row
 * height of 15.
 */
package com.evravex.manager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 右侧选择栏
 */
public class CMYSideBar extends View
{

    /**
     * Characters drawn top to bottom; row i is both drawn from and selected as sections[i], and
     * the char itself (widened to int) is passed to getPositionForSection.
     */
    private char[] sections;
    /**
     * Milliseconds between lifting the finger and the popup being hidden.
     */
    private int hideDelay = 500;
    private ListView listView;
    private Paint paint;
    private Handler handler;

    /**
     * Taken from the adapter in setListView, and fetched again on touch while still null.
     */
    private SectionIndexer indexer = null;
    /**
     * Package-private so SideBarHandler can hide it.
     */
    TextView popupView;

    /**
     * Baseline Y of the first row, recomputed on every draw.
     */
    private float baseY = 15;
    /**
     * Row height in pixels, written by onDraw and read by onTouchEvent to map a Y coordinate to a
     * row.
     */
    private float itemHeight = 15;
    /**
     * Preferred glyph size in pixels, also used as the unpadded wrap width; onDraw lowers it for
     * good once rows get shorter than it.
     */
    private int textSize = 40;

    /**
     * Extra offset added to every row's baseline; it keeps its last value when a later draw finds
     * an even sum.
     */
    private int verticalPadding = 0;

    private int textColor = 0xFFFFFFFF;

    public CMYSideBar(Context context)
    {
        super(context);
        init();
    }

    public CMYSideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CMYSideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Stores the array only; nothing is invalidated here, so the new characters appear on the next
     * draw.
     */
    public final void setSections(char[] sections)
    {
        this.sections = sections;
    }

    public final void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    @SuppressLint("HandlerLeak")
    private void init()
    {
        sections = new char[] {};
        // 初始化画笔
        paint = new Paint();
        handler = new SideBarHandler(this);
    }

    public final void setListView(ListView _list)
    {
        listView = _list;
        // The cast throws ClassCastException if the adapter does not implement SectionIndexer, and
        // the adapter must already be set for indexer to be non-null.
        indexer = (SectionIndexer) _list.getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0, height = 0;
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        int wfm = MeasureSpec.getMode(widthMeasureSpec);
        int wsm = MeasureSpec.getSize(widthMeasureSpec);
        if (wfm == MeasureSpec.EXACTLY)
        {
            width = wsm;
        } else
        {
            // Wrap width is one glyph plus horizontal padding, e.g. 40 + 8 + 8 = 56.
            width = textSize + pl + pr;
            if (wfm == MeasureSpec.AT_MOST)
            {
                width = Math.min(width, wsm);
            }
        }

        int hfm = MeasureSpec.getMode(heightMeasureSpec);
        int hsm = MeasureSpec.getSize(heightMeasureSpec);
        // The paint's text size is only set in onDraw, so the first measure uses Paint's default
        // size, not textSize; ascent is negative, hence the negation below.
        int offset = (int) paint.ascent();
        if (hfm == MeasureSpec.EXACTLY)
        {
            height = hsm;
        } else
        {
            // One text line tall, so a wrap_content bar is the height of a single character plus
            // padding.
            float textHeght = -(offset) + paint.descent();
            height = (int) (textHeght) + pt + pb;
            if (hfm == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, hsm);
            }
        }

        setMeasuredDimension(width, height);
    }

    public final void setPopupView(TextView textView)
    {
        popupView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true whatever super decides keeps move and up events coming to this view.
        super.onTouchEvent(event);
        int now = (int) event.getY();
        // Example: Y 130 with rows of 50 gives row 2; values past the last row or above the top
        // clamp to the ends.
        int selectedIndex = (int) (now / itemHeight);
        if (selectedIndex >= sections.length)
        {
            selectedIndex = sections.length - 1;
        } else if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (popupView != null)
            {
                popupView.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the char into a String.
                popupView.setText("" + sections[selectedIndex]);
            }
            if (indexer == null)
            {
                indexer = (SectionIndexer) listView.getAdapter();
            }

            int position = -1;
            if (indexer != null)
            {
                position = indexer.getPositionForSection(sections[selectedIndex]);
            }
            // -1 leaves the list where it is.
            if (position != -1)
            {
                // Puts the matched item flush with the top of the list.
                listView.setSelectionFromTop(position, 0);
            }
        } else
        {
            // Covers up and cancel; each such event queues its own hide message.
            handler.sendEmptyMessageDelayed(0, hideDelay);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int viewWidth = getMeasuredWidth();
        int centerX = viewWidth / 2;
        int viewHeight = getMeasuredHeight();
        // Integer division happens before the float conversion, e.g. 700 / 26 = 26, so 24 pixels
        // at the bottom stay unused.
        float itemHeight = viewHeight / sections.length;
        this.itemHeight = itemHeight;
        // Centers the glyph vertically in a row, e.g. (40 + 50) / 2 = 45; it uses textSize from
        // before the shrink below.
        baseY = (textSize + itemHeight) / 2;

        // Float remainder of the sum; e.g. 40 + 25.0 = 65 gives 1, so with 26 sections
        // verticalPadding becomes 1 * 26 / 4 = 6.
        int shouldBeCut = (int) ((textSize + itemHeight) % 2);
        if (shouldBeCut > 0)
        {
            verticalPadding = shouldBeCut * sections.length / 4;
        }

        // Persistent shrink: once lowered, textSize never grows back even if the view gets taller.
        if ((int) itemHeight < textSize)
        {
            textSize = (int) itemHeight;
        }

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sections.length; i++)
        {
            float posY = baseY + itemHeight * i + verticalPadding;
            canvas.drawText(String.valueOf(sections[i]), centerX, posY, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Hides the letter pop-up when the delayed message arrives.
     */
    private static class SideBarHandler extends Handler
    {
        /**
         * A weak reference, so a pending hide message does not keep the view alive.
         */
        private final java.lang.ref.WeakReference<CMYSideBar> sideBar;

        SideBarHandler(CMYSideBar bar)
        {
            // Bound to the main looper so handleMessage touches the popup on the UI thread.
            super(android.os.Looper.getMainLooper());
            sideBar = new java.lang.ref.WeakReference<>(bar);
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Null once the view has been garbage-collected, in which case nothing is done.
            CMYSideBar bar = sideBar.get();
            if (bar != null && bar.popupView != null)
            {
                bar.popupView.setVisibility(View.GONE);
            }
        }
    }
}
