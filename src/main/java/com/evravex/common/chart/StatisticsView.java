/*
 * A container that takes its own size straight from the parent's measure specs, measures every
 * child against that size according to the child's layout params, and then places only the first
 * child so it covers the whole container. Clicks it receives as a listener are passed to the
 * GrowingIO VdsAgent.
 */
package com.evravex.common.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class StatisticsView extends ViewGroup implements View.OnClickListener {

    private String label = "";
    private String value = "";

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only child 0 is positioned; any further children are measured but never laid out.
        // Coordinates are relative to this view, hence r - l and b - t.
        View pie = getChildAt(0);
        pie.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are used whatever the spec mode, so even under AT_MOST or UNSPECIFIED
        // this view claims the full offered size.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();

            int childWidthMeasureSpec;
            if (lp.width > 0) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                // For example, a container 300 pixels wide gives a wrap-content child a spec of
                // AT_MOST 300.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            } else {
                // A width of 0 or any other value ends up here; a spec of 0 means UNSPECIFIED with
                // size 0.
                childWidthMeasureSpec = 0;
            }

            int childHeightMeasureSpec;
            if (lp.height > 0) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.AT_MOST);
            } else {
                childHeightMeasureSpec = 0;
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        v.getId();

    }
}
