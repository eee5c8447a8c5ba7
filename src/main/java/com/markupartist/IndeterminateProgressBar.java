/*
 * An ImageView that starts an endless rotation as soon as it is constructed, so callers never need
 * to start it. Every constructor calls init. init reads the optional styleable attributes, falls
 * back to the defaults for any that are missing, and hands the values to AnimationUtil, which
 * builds and starts the rotation.
 */
package com.markupartist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evravex.common.R;
import com.evravex.common.util.AnimationUtil;

/**
 * Image view that rotates endlessly to act as an indeterminate progress
 * indicator. Pivot, start and end degrees and duration can be set through
 * the IndeterminateProgressBar styleable attributes.
 */
public class IndeterminateProgressBar extends ImageView {
    private static final float DEFAULT_PIVOTX = 0.5f;
    private static final float DEFAULT_PIVOTY = 0.5f;
    private static final float DEFAULT_FROMDEGREE = 0.0f;
    private static final float DEFAULT_TODEGREE = 360.0f;

    private static final int DEFAULT_DURATION = 800;

    private float pivotX = DEFAULT_PIVOTX;
    private float pivotY = DEFAULT_PIVOTY;
    private float fromDegree = DEFAULT_FROMDEGREE;
    private float toDegree = DEFAULT_TODEGREE;
    private int duration = DEFAULT_DURATION;

    public IndeterminateProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public IndeterminateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IndeterminateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so it always uses the defaults: 0 to 360
        // degrees, pivot 0.5/0.5, duration 800.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndeterminateProgressBar);
            pivotX = a.getFloat(R.styleable.IndeterminateProgressBar_pivotX, DEFAULT_PIVOTX);
            pivotY = a.getFloat(R.styleable.IndeterminateProgressBar_pivotY, DEFAULT_PIVOTY);
            fromDegree = a.getFloat(R.styleable.IndeterminateProgressBar_fromDegree, DEFAULT_FROMDEGREE);
            toDegree = a.getFloat(R.styleable.IndeterminateProgressBar_toDegree, DEFAULT_TODEGREE);
            duration = a.getInt(R.styleable.IndeterminateProgressBar_duration, DEFAULT_DURATION);
            a.recycle();
        }
        // Animation.INFINITE is passed as the repeat setting, so the rotation never ends on its
        // own.
        Animation animation = AnimationUtil.createRotateAnimation(fromDegree, toDegree, pivotX, pivotY, duration,
                        Animation.INFINITE, null);
        // Started immediately on this view, before it is attached or laid out.
        AnimationUtil.startAnimation(this, animation, 0, null);
    }

}
