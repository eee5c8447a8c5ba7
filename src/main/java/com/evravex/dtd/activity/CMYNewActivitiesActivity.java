/*
 * Shows a list of activity entries fetched from the server under the "getActivity" action.
 * onCreate wires the pull list, the adapter and this class as the adapter's listener, then calls
 * onPullUpLoad, which clears the shared activities list and sends the request. The reply comes
 * back through handleResponse or handleFailure on the inherited responseHandler. handleResponse
 * appends each "data" element as a CMYNewActivities, switches the no-data layout and hands the
 * list to the adapter, while the adapter reaches back through openWebPage.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.dtd.adapter.NewActivitiesAdapter;
import com.evravex.dtd.adapter.NewActivitiesListener;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.bean.CMYNewActivities;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYNewActivitiesActivity extends CMYActivity implements NewActivitiesListener
{
	private RelativeLayout notDataLayout = null;
	private NewActivitiesAdapter adapter = null;
	/**
	 * Raw list shared with the adapter; it is emptied on each reload and refilled by
	 * handleResponse.
	 */
	private List activities = null;
	private ListView listView = null;

	@Override
	protected void onCreate(final Bundle arg0)
	{
		super.onCreate(arg0);

		// Set before setupPullListView runs below, which reads this flag when configuring the pull
		// list.
		pullRefreshEnabled = false;

		setContentView(R.layout.cmy_activity_newactivities);
		initTitle(R.string.dtd_str_newactivities, this);
		activities = new ArrayList();

		// pullListView must be assigned before setupPullListView runs, since that method
		// dereferences it.
		this.pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		this.notDataLayout = (RelativeLayout) findViewById(R.id.notdata_layout);
		listView = (ListView) this.pullListView.getRefreshableView();
		this.setupPullListView();

		adapter = new NewActivitiesAdapter(this, activities);

		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);

		adapter.setListener(this);

		this.startProgressDialog();
		// The first load goes through the same method that a pull up triggers later.
		onPullUpLoad();
	}

	/**
	 * Reloads from scratch: no page parameter is sent, and the rows are cleared before the request
	 * so the reply replaces the list rather than adding to it.
	 */
	public final void onPullUpLoad()
	{
		activities.clear();

		ApiClient.request("getActivity", new RequestParams(),
		    this.responseHandler);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result)
	{
		// Ends the pull-up animation first, so it stops even if parsing below throws.
		this.pullListView.onPullUpRefreshComplete();
		// Each element of "data" becomes one row; an empty array leaves the list empty and shows
		// the no-data layout.
		JsonArray array = result.getJsonArray("data");
		JsonObjectWrapper obj = null;
		for (int i = 0; i < array.length(); i++)
		{
			obj = array.getJsonObject(i);
			activities.add(new CMYNewActivities(obj));
		}
		if (activities.size() > 0)
		{
			notDataLayout.setVisibility(View.GONE);
		} else
		{
			notDataLayout.setVisibility(View.VISIBLE);
		}
		// The adapter is given the list only after every row has been added.
		this.adapter.setData(this.activities);
	}

	@Override
	public final void handleFailure(String message)
	{
		this.pullListView.onPullUpRefreshComplete();
		super.handleFailure(message);
		// A refused or failed answer leaves the cleared list as it is and only shows the no-data layout.
		notDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void openWebPage(Intent intent)
	{
		// Keeps whatever extras the caller put into the intent and only points it at
		// CMYWebActivity.
		intent.setClass(mContext, CMYWebActivity.class);
		this.startNewActivity(intent);
	}

	/** The pull-to-refresh list: a pull up loads the list again. */
	private PullToRefreshListView pullListView;
	/**
	 * Defaults to false and onCreate also sets it to false, so scroll loading stays off on this
	 * screen.
	 */
	private boolean pullRefreshEnabled;

	/**
	 * Scroll loading is switched on only when pullRefreshEnabled is true; the pull-down callback
	 * is empty, so a pull down does nothing.
	 */
	private PullToRefreshListView setupPullListView()
	{
		if (this.pullRefreshEnabled)
		{
			this.pullListView.setScrollLoadEnabled(true);
		}
		this.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view)
			{
				onPullUpLoad();
			}
		});
		return this.pullListView;
	}
}
