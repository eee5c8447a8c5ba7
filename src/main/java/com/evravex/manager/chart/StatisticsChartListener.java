/*
 * Fills a StatisticsView's title and value text whenever the pie chart reports a segment update.
 * The listener reads the view's labels, titleView and valueView fields directly, so it has to
 * share the view's package. The chart's segment index is used as an index into labels.
 */
package com.evravex.manager.chart;

import android.text.Html;

import com.evravex.common.chart.PieChartListener;
import com.evravex.common.chart.PieChartView;

import java.text.DecimalFormat;

/**
 * Shows the selected slice of a {@link StatisticsView}'s pie in its title and value, as the view
 * shows the first one; the remainder slice has no label and changes nothing.
 */
class StatisticsChartListener implements PieChartListener {

    /**
     * The view whose fields are written on every segment update. It is set once in the
     * constructor.
     */
    private final StatisticsView view;

    StatisticsChartListener(StatisticsView view) {
        this.view = view;
    }

    @Override
    public void onSegmentUpdated(PieChartView chart, int index, String color, float value, float proportion,
                                 boolean remainder, float ticks) {
        // The remainder segment has no label. An index past the end of labels would throw, so both
        // cases return before any text changes.
        if (remainder || index >= view.labels.length) {
            return;
        }
        // The percentage is shown only when both numbers are positive. For example, a proportion
        // of 0.256 formats as "25.60%" after a tab.
        if (value > 0 && proportion > 0) {
            view.titleView.setText(view.labels[index] + "\t" + new DecimalFormat("0.00%").format(proportion));
        } else {
            view.titleView.setText(view.labels[index]);
        }
        // The value is printed with String.valueOf, so 1200.0f appears as "1200.0", followed by
        // the unit markup.
        view.valueView.setText(String.valueOf(value) + Html.fromHtml("<font color='#999999'>\t元</font>"));
    }
}
