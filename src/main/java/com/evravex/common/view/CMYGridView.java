/*
 * Grid that asks to be as tall as all its rows, so the scrolling parent does the scrolling instead
 * of the grid.
 */
package com.evravex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures all its rows, so it shows every cell inside a ScrollView.
 */
public class CMYGridView extends GridView {

    public CMYGridView(Context context) {
        super(context);
    }

    public CMYGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMYGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec hold; with
        // AT_MOST the grid measures every row and takes their whole height, while the width spec
        // passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
