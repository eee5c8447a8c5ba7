/*
 * Prepares a pull-to-refresh list screen for subclasses. It builds a PagedRequestController over
 * the body, hides the action bar, turns on pull-up loading and exposes the inner ListView.
 */
package com.evravex.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.fragment.controllers.PagedRequestController;
import com.handmark.pullrefresh.PullToRefreshListView;

public abstract class BaseLvFragment extends BaseNextPageFragment<PagedRequestController> {

    protected PullToRefreshListView pullListView;

    protected ListView listView;

    @Override
    protected void beforeOnCreate(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        mController = new PagedRequestController(inflater, this, body);
        rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
        // The cast throws ClassCastException if the controller's content view is not a
        // PullToRefreshListView.
        pullListView = (PullToRefreshListView) mController.createContentView();
        pullListView.setPullLoadEnabled(true);
        listView = pullListView.getRefreshableView();
    }
}
