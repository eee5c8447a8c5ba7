/*
 * A vertical LinearLayoutManager that refuses vertical scrolling, so the RecyclerView using it
 * never scrolls its items itself.
 */
package com.evravex.manager.view.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list manager that lays out every item (the list takes its full height inside a
 * scroll view, which does the scrolling).
 */
public class CMYFullyLinearManager extends LinearLayoutManager {

    public CMYFullyLinearManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // With false, RecyclerView does not scroll vertically on drags or flings.
        return false;
    }
}
