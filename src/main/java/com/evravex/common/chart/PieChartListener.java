package com.evravex.common.chart;

/**
 * Interface for listeners interested in receiving updates for when the selected segment changes.
 */
public interface PieChartListener {
    /**
     * Gives the view, the segment index, color, value, proportion, the remainder flag and the
     * estimated tick count.
     */
    void onSegmentUpdated(PieChartView paramPieChartView, int paramInt, String paramString, float paramFloat1, float paramFloat2, boolean paramBoolean, float paramFloat3);
}
