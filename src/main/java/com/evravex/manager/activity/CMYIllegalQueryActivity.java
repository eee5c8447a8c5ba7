/*
 * Queries traffic violations for one vehicle and shows them as a single summary batch. City,
 * plate, class number and engine number come from intent extras and are sent to the weizhang
 * endpoint when the screen opens and on each pull-down refresh. handleResponse turns the returned
 * data array into items, totals their points and fines, and puts one IllegalBatch into illegalList
 * for the adapter. An empty result or a failure shows the no-data layout and the button that
 * closes the screen. The record button forwards the same four values to the real-time violation
 * screen.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.adapter.IllegalAdapter2;
import com.evravex.manager.model.IllegalBatch;
import com.evravex.manager.model.IllegalDetail;
import com.evravex.manager.model.IllegalItem;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询结果
 * 
 */
public class CMYIllegalQueryActivity extends CMYActivity {
	/**
	 * Holds at most one IllegalBatch, because loadIllegalData clears it before every request.
	 */
	private List illegalList = null;
	private IllegalAdapter2 illegalAdapter = null;
	private RelativeLayout noDataLayout = null;
	private Button recordButton = null;
	private Button goQueryButton = null;
	private ListView listView = null;
	private RelativeLayout footLayout = null;
	/**
	 * These query values stay empty strings when the extra is missing; each refresh and the record
	 * button reuse them.
	 */
	private String city = "";
	private String plateNumber = "";
	private String classNo = "";
	private String engineNo = "";
	private PullToRefreshListView pullListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_queryillegal);
		initTitle(getString(R.string.dtd_str_illegal_jg), this);
		illegalList = new ArrayList();
		pullListView = (PullToRefreshListView) findViewById(R.id.illegal_list);
		listView = this.pullListView.getRefreshableView();
		initPullListView();
		illegalAdapter = new IllegalAdapter2(this, illegalList);
		listView.setAdapter(illegalAdapter);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(0);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		footLayout = (RelativeLayout) findViewById(R.id.foot_layout);
		recordButton = (Button) findViewById(R.id.illegal_btn);
		goQueryButton = (Button) findViewById(R.id.btn_goquery);
		// 初始化参数
		if (getIntent().hasExtra("key_city")) {
			city = (String) getIntent().getExtras().get(
					"key_city");
		}
		if (getIntent().hasExtra("hphm")) {
			plateNumber = (String) getIntent().getExtras().get(
					"hphm");
		}
		if (getIntent().hasExtra("classno")) {
			classNo = (String) getIntent().getExtras().get(
					"classno");
		}
		if (getIntent().hasExtra("engineno")) {
			engineNo = (String) getIntent().getExtras().get(
					"engineno");
		}
		startProgressDialog();

		this.loadIllegalData();
		recordButton.setOnClickListener(this);
		goQueryButton.setOnClickListener(this);
	}

	/** The result list's pull-to-refresh view: pulling down queries again, there is no further page. */
	private void initPullListView() {
		pullListView.setPullLoadEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadIllegalData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	public final void loadIllegalData() {
		// Clearing first means the next response replaces the earlier batch instead of adding a
		// second one.
		illegalList.clear();
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("hphm", plateNumber);
		params.put("classno", classNo);
		params.put("engineno", engineNo);

		// The result arrives through the handleResponse or handleFailure overrides via the
		// inherited responseHandler.
		ApiClient.request(
				"weizhang", params, this.responseHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.illegal_btn:
			Intent intent = new Intent();
			intent.putExtra("key_city", city);
			intent.putExtra("hphm", plateNumber);
			intent.putExtra("classno", classNo);
			intent.putExtra("engineno",
					engineNo);
			// Select type 1 differs from the 2 sent by the tab screen's record button; the four
			// query values travel with it.
			intent.putExtra("key_intent_select_type", 1);
			startNewActivity(intent.setClass(this, CMYRealtimeIllegalActivity.class));
			break;
		case R.id.btn_goquery:
			finish();
			break;
		}
	}

	@Override
	public final void handleFailure(String message) {
		super.handleFailure(message);
		// Ends the refresh indicator so a failed pull-down stops, then shows the same empty state
		// as a zero-row result.
		pullListView.onPullDownRefreshComplete();
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		footLayout.setVisibility(View.GONE);
		goQueryButton.setVisibility(View.VISIBLE);

	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		pullListView.onPullDownRefreshComplete();
		JsonArray jsonArray = response.getJsonArray("data");
		List weizhangList = new ArrayList();
		for (int i = 0; i < jsonArray.length(); ++i) {
			weizhangList.add(new IllegalItem(jsonArray.getJsonObject(i)));
		}
		// A zero-row result switches to the no-data view and leaves illegalList as loadIllegalData
		// emptied it.
		if (weizhangList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			footLayout.setVisibility(View.GONE);
			goQueryButton.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			footLayout.setVisibility(View.VISIBLE);
			goQueryButton.setVisibility(View.GONE);
			List accountWeizhangList = new ArrayList();
			int totalPoints = 0;
			double totalPrice = 0;
			String userId = (String) CMYApplication.getInstance().getPreferences().get("member_id",
					"");
			for (int i = 0; i < weizhangList.size(); i++) {
				IllegalItem weizhangInfo = (IllegalItem) weizhangList.get(i);

				// Points and money arrive as strings and are parsed here and again for each
				// detail, so a non-numeric value makes Integer.parseInt or Double.parseDouble
				// throw. Example: two items with points "3" and "6" and money "200" and "50" give
				// totalPoints 9 and totalPrice 250.0.
				totalPoints += Integer.parseInt(weizhangInfo.getPoints());
				totalPrice += Double.parseDouble(weizhangInfo.getMoney());
				// Each detail combines the item's fields with the queried plate number and the
				// member_id preference, which is an empty string when unset.
				accountWeizhangList.add(new IllegalDetail(weizhangInfo.getDate(), "",
						weizhangInfo.getArea(), plateNumber,
						weizhangInfo.getAct(), Double.parseDouble(weizhangInfo
								.getMoney()), Integer.parseInt(weizhangInfo
								.getPoints()), weizhangInfo.getHandled(),
						weizhangInfo.getCode(), weizhangInfo.getCity(),
						weizhangInfo.getArchiveNo(), userId, weizhangInfo
								.getId()));
				
			}
			// The single batch carries the totals, the row count and the detail list, and it is
			// the only entry handed to the adapter.
			IllegalBatch CMYIllegalBatch= new IllegalBatch(
					totalPoints, totalPrice, weizhangList.size(),plateNumber, accountWeizhangList);
			illegalList.add(CMYIllegalBatch);
			illegalAdapter.setData(illegalList);
		}
	}
}
