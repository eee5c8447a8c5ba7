/*
 * Lists the user's stored cars so one can be made current, or leads to adding a car. loadCarList
 * sends myCarStorage with requestType 10, and the reply rebuilds carList and remembers the car
 * flagged "1" as selectedCar. The adapter reports a pick through onCarModelChanged, which sends
 * changeCarModel with requestType 13; that reply moves the "1" flag to the picked car, stores it
 * as the application's current car and in preferences under "current_car", and closes the screen.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.adapter.CarListAdapter;
import com.evravex.dtd.adapter.CarSelectListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择
 */
public class CMYSelectCarActivity extends CMYActivity implements CarSelectListener {

	private ListView carListView = null;
	/**
	 * Still null when the adapter is built in onCreate; each requestType 10 reply replaces it with
	 * a new list that is then passed to the adapter through setData.
	 */
	private List carList = null;
	private CarListAdapter carAdapter = null;
	private CarInfo selectedCar = null;
	// 切换类型的Log_ID
	private String selectedLogId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_selectcar);
		initTopBar();
		titleText.setText(getStr(R.string.cmy_str_fill_types));
		goText.setText(getStr(R.string.cmy_str_cararchives_add));
		pullListView = (PullToRefreshListView) findViewById(R.id.cararchives_list);
		carListView = (ListView) pullListView.getRefreshableView();
		headerText = (TextView) findViewById(R.id.text_nodatalayout);
		carAdapter = new CarListAdapter(this, carList, imageLoader, displayOptions);
		carListView.setAdapter(carAdapter);
		carListView.setDividerHeight(0);
		carListView.setCacheColorHint(0);
		carAdapter.setSelectListener(this);
		setupPullListView();
		loadCarList();
	}

	@Override
	public final void onPullUpLoad() {
		super.onPullUpLoad();
		// Pulling up sends the same request with no paging value, so the whole list is loaded
		// again and replaces the old one.
		loadCarList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:
			// 进入CMYGuideCarBrandActivity
			String selectType = getIntent().getStringExtra("key_intent_select_type");
			// A missing or empty extra falls back to "car_archives"; the value is stored on the
			// application before the brand guide opens.
			selectType = StringUtils.isEmpty(selectType) ? "car_archives" : selectType;
			CMYApplication.getInstance().setSelectType(selectType);
			startActivityOf(CMYGuideCarBrandActivity.class);
			finish();
			break;
		}
	}

	private void loadCarList() {
		showProgress();
		requestType = 10;
		RequestParams params = createRequestParams();
		ApiClient.request("myCarStorage", params, responseHandler);
	}

	@Override
	public final void onNetworkEvent(final int errorCode) {
		// A network error only reveals the no-data text; carList and the adapter keep what they
		// had.
		headerText.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDataReceived(final JsonObject jsonObject) {
		JsonObject object = null;
		switch (requestType) {
		case 10:
			// A fresh list on every reply, so repeated loads do not pile up duplicates.
			carList = new ArrayList<CarInfo>();
			JsonArray array = jsonObject.getJsonArray("data");
			for (int i = 0; i < array.length(); i++) {
				object = array.getJsonObject(i);
				CarInfo car = new CarInfo(object);
				carList.add(car);
			}
			// An empty reply clears selectedCar so that no earlier car is kept as selected.
			if (carList.size() == 0) {
				headerText.setVisibility(View.VISIBLE);
				selectedCar = null;
				carAdapter.setData(carList);
			} else {
				headerText.setVisibility(View.GONE);
				for (int i = 0; i < carList.size(); i++) {
					// The first car flagged "1" wins; if none is flagged, selectedCar keeps the
					// value it had before this reply.
					if (((CarInfo) carList.get(i)).getSelected().equals("1")) {
						selectedCar = (CarInfo) carList.get(i);
						break;
					}
				}
				carAdapter.setData(carList);
			}
			break;
		// 切换车型
		case 13:
			// Every car is reset to "0" and the car whose log id equals selectedLogId becomes
			// selectedCar; with ids A, B, C and selectedLogId B, index ends at 1 and B is flagged
			// "1". If no id matches, selectedCar keeps its earlier value and index stays 0.
			int index = 0;
			for (int i = 0; i < carList.size(); i++) {
				((CarInfo) carList.get(i)).setSelected("0");
				if (((CarInfo) carList.get(i)).getLogId().equals(selectedLogId)) {
					selectedCar = (CarInfo) carList.get(i);
					index = i;
				}
			}
			selectedCar.setSelected("1");
			carList.set(index, selectedCar);
			carAdapter.setData(carList);
			// 设置当前查看的车型
			CMYApplication.getInstance().setCurrentCar(selectedCar);
			CMYApplication.getInstance().setFlag(true);
			// 保存当前车辆
			CMYApplication.getInstance().getPreferences().putString("current_car", selectedCar.toJsonObject().toString());
			finish();
			break;
		}
	}

	@Override
	public final void onCarModelChanged(String logId) {
		// The log id is saved before the request because the requestType 13 branch matches cars
		// against selectedLogId.
		selectedLogId = logId;
		showProgress();
		requestType = 13;
		RequestParams params = createRequestParams();
		params.put("log_id", logId);
		ApiClient.request("changeCarModel", params, responseHandler);
	}

}
