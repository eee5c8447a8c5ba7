/*
 * Keeps a StatisticsView and forwards each click to that view's own onClick method.
 */
package com.evravex.manager.chart;

import android.view.View;

/**
 * Click on the info block of a {@link StatisticsView}; handed on to the view's own onClick.
 */
class StatisticsClickListener implements View.OnClickListener {

    private final StatisticsView view;

    StatisticsClickListener(StatisticsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on, so the StatisticsView can tell which child was tapped.
        view.onClick(v);
    }
}
