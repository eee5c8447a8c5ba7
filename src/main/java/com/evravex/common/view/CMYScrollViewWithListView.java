/*
 * Adds nothing of its own and inherits the full-height measuring of CMYListView.
 */
package com.evravex.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list placed inside a ScrollView on the case and order pages; shows all rows.
 */
public class CMYScrollViewWithListView extends CMYListView {

    /**
     * Only the one- and two-argument constructors exist, so no default style can be passed in.
     */
    public CMYScrollViewWithListView(Context context) {
        super(context);
    }

    public CMYScrollViewWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
