/*
 * Shows traffic-violation results for one car and sums them up. onCreate reads city, plate number,
 * frame number and engine number from optional extras, shows progress and calls onPullUpLoad.
 * onPullUpLoad clears the list and posts those four values to the "weizhang" API through the
 * inherited responseHandler. onDataReceived turns the "data" array into IllegalItem objects. For a
 * non-empty result it converts each into a RecordItem, totals points and fines, and adds one
 * IllegalRecord summary to the adapter's list. An empty result, or onDataEmpty, shows the no-data
 * layout and the button that closes this page, while the realtime button forwards the four values
 * to CMYRealtimeIllegalActivity.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evravex.common.c.JsonArray;
import com.evravex.common.c.JsonObject;
import com.evravex.dtd.a.IllegalItem;
import com.evravex.dtd.a.IllegalRecord;
import com.evravex.dtd.a.RecordItem;
import com.evravex.dtd.adapter.RecordListAdapter;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.f.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询结果页面.
 *
 */
public class CMYIllegalQueryActivity extends CMYActivity {

	/**
	 * 违章查询结果数据集.
	 */
	private List illegalList = null;
	/**
	 * 违章查询结果列表adapter.
	 */
	private RecordListAdapter illegalAdapter = null;

	/**
	 * 违章查询结果布局.
	 */
	private RelativeLayout noDataLayout = null;
	/**
	 * 违章实时查询按钮.
	 */
	private Button realtimeButton = null;;

	/**
	 * 前往查询.
	 */
	private Button queryButton = null;;

	/**
	 * Inner ListView of pullListView, assigned in onCreate; its visibility is switched opposite to
	 * noDataLayout.
	 */
	private ListView illegalListView = null;

	private RelativeLayout footLayout = null;

	/**
	 * 城市.
	 */
	private String city = "";
	/**
	 * 车牌号码.
	 */
	private String plateNumber = "";
	/**
	 * 车架号.
	 */
	private String classNo = "";
	/**
	 * 发动机号.
	 */
	private String engineNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_queryillegal);

		// 设置top标题
		initTopBar();
		titleText.setText(getStringById(R.string.dtd_str_illegal_jg));

		illegalList = new ArrayList();

		pullListView = (PullToRefreshListView) findViewById(R.id.illegal_list);
		// pullListView is an inherited field and is assigned before setupPullListView runs.
		illegalListView = (ListView) pullListView.getRefreshableView();
		// 设置上拉刷新
		setupPullListView();

		illegalAdapter = new RecordListAdapter(this, illegalList);
		illegalListView.setAdapter(illegalAdapter);

		illegalListView.setDividerHeight(0);
		illegalListView.setVerticalScrollBarEnabled(false);
		illegalListView.setCacheColorHint(0);

		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		footLayout = (RelativeLayout) findViewById(R.id.foot_layout);
		// 违章实时查询按钮
		realtimeButton = (Button) findViewById(R.id.illegal_btn);

		queryButton = (Button) findViewById(R.id.btn_goquery);
		// Each extra is optional; a missing one leaves its field as an empty string, which is
		// still sent in the request.
		if (getIntent().hasExtra("key_city")) {
			city = (String) getIntent().getExtras().get("key_city");
		}
		if (getIntent().hasExtra("hphm")) {
			plateNumber = (String) getIntent().getExtras().get("hphm");
		}
		if (getIntent().hasExtra("classno")) {
			classNo = (String) getIntent().getExtras().get("classno");
		}
		if (getIntent().hasExtra("engineno")) {
			engineNo = (String) getIntent().getExtras().get("engineno");
		}
		showProgress();

		// The first load goes through the pull-up handler, so the initial query and a pull-up
		// refresh send the same request.
		onPullUpLoad();

		realtimeButton.setOnClickListener(this);

		// 查询按钮
		queryButton.setOnClickListener(this);

	}

	@Override
	public final void onPullUpLoad() {
		// Clearing first means each load rebuilds the list from nothing instead of adding to
		// earlier results.
		illegalList.clear();

		RequestParams requestParams = createRequestParams();
		requestParams.put("city", city);
		requestParams.put("hphm", plateNumber);
		requestParams.put("classno", classNo);
		requestParams.put("engineno", engineNo);

		ApiClient.request("weizhang", requestParams, responseHandler);
	}

	/**
	 * 实时查询与前往查询按钮点击事件.
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.illegal_btn:
			Intent intent = new Intent();
			intent.putExtra("key_city", city);
			intent.putExtra("hphm", plateNumber);
			intent.putExtra("classno", classNo);
			intent.putExtra("engineno", engineNo);
			// Sends select type 1 together with the car details, whereas the tab page sends 2 and
			// no details.
			intent.putExtra("key_intent_select_type", 1);

			startActivityWithIntent(CMYRealtimeIllegalActivity.class, intent);
			break;
		case R.id.btn_goquery:
			// Finishing closes this page and goes back to the previous one in the task.
			this.finish();
			break;
		}
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		noDataLayout.setVisibility(View.VISIBLE);
		illegalListView.setVisibility(View.GONE);
		footLayout.setVisibility(View.GONE);
		queryButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDataReceived(JsonObject object) {
		// 提取数据.
		JsonArray dataArry = object.getJsonArray("data");
		// Items are parsed into a temporary list first, so the empty case is decided before any
		// view changes.
		List tempList = new ArrayList();
		for (int i = 0; i < dataArry.length(); i++) {
			IllegalItem item = new IllegalItem(dataArry.getJsonObject(i));
			tempList.add(item);
		}

		if (tempList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			illegalListView.setVisibility(View.GONE);
			footLayout.setVisibility(View.GONE);
			queryButton.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			illegalListView.setVisibility(View.VISIBLE);
			footLayout.setVisibility(View.VISIBLE);
			queryButton.setVisibility(View.GONE);

			List recordList = new ArrayList();
			int score = 0;
			double money = 0;
			// member_id from preferences is stored on every RecordItem, and is an empty string
			// when not saved.
			String cusno = (String) CMYApplication.getInstance().getPreferenceStore().getString("member_id", "");
			for (int i = 0; i < tempList.size(); i++) {
				IllegalItem item = (IllegalItem) tempList.get(i);
				// Score and money are parsed from strings, so a non-numeric value throws
				// NumberFormatException. For example, items with scores "3" and "6" and money
				// "200" and "100" give score 9 and money 300.0.
				score += Integer.parseInt(item.getScore());
				money += Double.parseDouble(item.getMoney());
				// Each RecordItem takes id, time, address, amount, points, code, description,
				// status, name and car number from the item, adds the plate number used for the
				// query, and leaves the second field empty.
				RecordItem recordItem = new RecordItem(item.getId(), "", item.getTime(), plateNumber, item.getAddress(), Double.parseDouble(item.getMoney()),
						Integer.parseInt(item.getScore()), item.getCode(), item.getDesc(), item.getStatus(), item.getName(), cusno, item.getCarNo());
				recordList.add(recordItem);

			}
			// All items collapse into a single IllegalRecord holding the totals, item count, plate
			// and RecordItem list, so illegalList holds one entry after a non-empty load.
			illegalList.add(new IllegalRecord(score, money, tempList.size(), plateNumber, recordList));
			illegalAdapter.setData(illegalList);
		}

	}
}
