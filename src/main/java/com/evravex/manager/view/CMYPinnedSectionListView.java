/*
 * A ListView that adds only the two standard constructors, so it can be created from code or
 * inflated from a layout with attributes.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the test report details, its rows grouped under section headers.
 */
public class CMYPinnedSectionListView extends ListView {

    public CMYPinnedSectionListView(Context context) {
        super(context);
    }

    public CMYPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
