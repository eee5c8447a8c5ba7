/*
 * List activity base that, in beforeOnCreate, builds a PagedRequestController over container,
 * takes the pull-to-refresh list it creates, enables pull-up loading and exposes the inner
 * ListView as mLv.
 */
package com.evravex.manager.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.evravex.manager.fragment.controllers.PagedRequestController;
import com.handmark.pullrefresh.PullToRefreshListView;

public abstract class BaseLvActivity extends
		BaseNextPageActivity<PagedRequestController> {
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mLv;

	@Override
	protected void beforeOnCreate(@Nullable Bundle savedInstanceState) {
		mController = new PagedRequestController(getLayoutInflater(),
				BaseLvActivity.this, container);
		mPullToRefreshListView = (PullToRefreshListView) mController
				.createContentView();
		mPullToRefreshListView.setPullLoadEnabled(true);
		mLv = mPullToRefreshListView.getRefreshableView();
	}
}
