package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.NewActivitiesAdapter;
import com.evravex.dtd.adapter.NewActivitiesListener;
import com.evravex.dtd.entity.ActivityItem;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists activities from the "getActivity" call and opens a chosen one in a web page;
 * the list is loaded once on create and pull refresh is turned off.
 */
public class CMYNewActivitiesActivity extends CMYActivity implements NewActivitiesListener
{
	private RelativeLayout notDataLayout = null;
	private NewActivitiesAdapter adapter = null;
	private List activities = null;
	private ListView listView = null;

	@Override
	protected void onCreate(final Bundle arg0)
	{
		super.onCreate(arg0);

		// Set before setupPullListView runs below, which presumably reads this flag when
		// configuring the pull list.
		pullRefreshEnabled = false;

		setContentView(R.layout.cmy_activity_newactivities);
		initTopBar();

		titleText.setText(getResString(R.string.dtd_str_newactivities));
		activities = new ArrayList();

		this.pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		this.notDataLayout = (RelativeLayout) findViewById(R.id.notdata_layout);
		listView = (ListView) this.pullListView.getRefreshableView();
		this.setupPullListView();

		adapter = new NewActivitiesAdapter(this, this.imageLoader, this.displayOptions, activities);

		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);

		adapter.setListener(this);

		this.showProgress();
		// The first load goes through the same path as a pull-up, so the list is cleared before
		// the request is sent.
		onPullUpLoad();
	}

	@Override
	public final void onPullUpLoad()
	{
		// Clearing first keeps a reload from appending the server list onto the old one.
		activities.clear();

		ApiClient.request("getActivity", this.createRequestParams(),
		    this.responseHandler);
	}

	@Override
	public final void onDataReceived(JsonObject result)
	{
		JsonArray array = result.getJsonArray("data");
		JsonObject obj = null;
		for (int i = 0; i < array.length(); i++)
		{
			obj = array.getJsonObject(i);
			activities.add(new ActivityItem(obj));
		}
		// The no-data layout depends on the merged list, so an empty "data" array after a clear
		// shows it.
		if (activities.size() > 0)
		{
			notDataLayout.setVisibility(View.GONE);
		} else
		{
			notDataLayout.setVisibility(View.VISIBLE);
		}
		this.adapter.setData(this.activities);
	}

	@Override
	public final void onDataEmpty()
	{
		super.onDataEmpty();
		// An empty response leaves the cleared list as it is and only shows the no-data layout.
		notDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void openWebPage(Intent intent)
	{
		this.startActivityWithIntent(CMYWebActivity.class, intent);
	}
}
