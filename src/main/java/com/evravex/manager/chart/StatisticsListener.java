package com.evravex.manager.chart;

/**
 * Listener that a host sets on {@link StatisticsView#setListener}; the view calls none of it yet.
 */
public interface StatisticsListener {
}
