/*
 * List that asks to be as tall as all its rows, so the scrolling parent does the scrolling instead
 * of the list.
 */
package com.evravex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures all its rows, so it shows every row inside a ScrollView.
 */
public class CMYListView extends ListView {

    public CMYListView(Context context) {
        super(context);
    }

    public CMYListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMYListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec hold; with
        // AT_MOST the list measures every row and takes their whole height, while the width spec
        // passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
