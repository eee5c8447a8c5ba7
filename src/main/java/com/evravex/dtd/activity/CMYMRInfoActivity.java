/*
 * Shows a paged list of maintenance records of one type, with the title and type taken from intent
 * extras. Pull-down clears the list and requests page one. Pull-up advances currentPage and
 * requests the next page, ten rows at a time. onDataReceived appends each reply's data.list
 * entries to the same list the adapter displays.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.c.JsonArray;
import com.evravex.common.c.JsonObject;
import com.evravex.dtd.a.MaintenanceRecord2;
import com.evravex.dtd.adapter.RecordAdapter;
import com.evravex.dtd.f.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYMRInfoActivity extends CMYActivity {

	public List<MaintenanceRecord2> mRInfoList = null;
	private RecordAdapter mRInfoAdapter = null;
	private RelativeLayout noData = null;
	private ListView listView = null;
	/**
	 * Set once a pull-up has happened; it decides whether an empty result shows the no-more toast.
	 */
	private boolean isAsk = false;
	/**
	 * Sent as record_type in every request; stays empty when the intent has no key_mr_item_type
	 * extra.
	 */
	private String record_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_maintenancerecordinfo);

		initTopBar();
		if (this.getIntent().hasExtra("key_mr_item_title")) {
			String title = this.getIntent().getExtras().getString("key_mr_item_title");
			titleText.setText(title);
		}
		if (this.getIntent().hasExtra("key_mr_item_type"))
			record_type = this.getIntent().getExtras().getString("key_mr_item_type");

		pullRefreshEnabled = true;

		mRInfoList = new ArrayList<MaintenanceRecord2>();
		pullListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		listView = (ListView) pullListView.getRefreshableView();

		setupPullListView();
		mRInfoAdapter = new RecordAdapter(this, mRInfoList);
		listView.setAdapter(mRInfoAdapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		noData = (RelativeLayout) this.findViewById(R.id.nodata_layout);
		// The first load goes through the same path as a pull-down refresh, with the progress
		// indicator shown.
		showProgress();
		onPullDownRefresh();
	}

	@Override
	public final void onPullDownRefresh() {
		mRInfoList.clear();
		pageRequest("1");
	}

	private void pageRequest(String pageSize) {
		RequestParams params = createRequestParams();
		params.put("", pageSize);
		params.put("pageRows", String.valueOf(10));
		params.put("record_type", record_type);
		ApiClient.post("getMaintainRecords", params, responseHandler);
	}

	@Override
	public final void onPullUpLoad() {
		isAsk = true;
		currentPage++;
		pageRequest(String.valueOf(currentPage));
	}

	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		JsonArray rs = jsonObject.getJsonObject("data").getJsonArray("list");
		for (int i = 0; i < rs.length(); i++) {
			MaintenanceRecord2 rd = new MaintenanceRecord2(rs.getJsonObject(i));
			mRInfoList.add(rd);
		}

		// Records accumulate across pages, so the no-more toast appears only when a pull-up has
		// happened and the whole list is still empty. Otherwise the no-data layout shows only when
		// there are no records, and the adapter is refreshed with the full list.
		if (isAsk && mRInfoList.size() == 0)
			showToast(getResources().getString(R.string.cmy_str_error_nomore));
		else {
			if (mRInfoList.size() > 0)
				noData.setVisibility(View.GONE);
			else
				noData.setVisibility(View.VISIBLE);
			mRInfoAdapter.setData(mRInfoList);
		}
	}
}
