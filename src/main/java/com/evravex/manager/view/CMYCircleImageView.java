/*
 * Adds no behaviour to CircleImageView. Each constructor passes its arguments straight to the
 * matching parent constructor, so both XML inflation and creation in code work.
 */
package com.evravex.manager.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image of the car-keeper, case and store pages; the same circle cut as CircleImageView.
 */
public class CMYCircleImageView extends CircleImageView {

    public CMYCircleImageView(Context context) {
        super(context);
    }

    public CMYCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMYCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
