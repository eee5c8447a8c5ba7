/*
 * Defines two argument-free callbacks, one for each direction of a list load; neither returns a
 * result.
 */
package com.evravex.manager.adapter;

/**
 * Pull-to-refresh list callbacks: pull down reloads from the first page, pull up loads the next.
 */
public interface ListLoadCallback {

    void onRefresh();

    void onLoadMore();
}
