/*
 * A RecyclerView whose constructors both end with nested scrolling switched off, so it takes no
 * part in nested scrolling with a parent.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView placed inside a scroll view: it does not scroll itself, the outer view does.
 */
public class CMYRecyclerView extends RecyclerView {

    public CMYRecyclerView(Context context) {
        // Delegates to the two-argument constructor so the nested-scrolling switch is applied on
        // both construction paths.
        this(context, null);
    }

    public CMYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
