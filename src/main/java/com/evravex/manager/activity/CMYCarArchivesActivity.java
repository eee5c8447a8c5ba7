/*
 * Lists the user's cars in a pull-to-refresh list, reloading from the server on start, on pull and
 * after a car is added. All requests share one response handler, so requestState must be set
 * before each post to tell onResponse which reply it is handling: 10 rebuilds the list, 13 follows
 * a default-car change with a reload, 14 removes the deleted car locally, and 4 clears and
 * reloads. The adapter calls back for item clicks, delete confirmation and default-car selection,
 * and logId carries the chosen car from onCarActionSelected to onDeleteItem.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.CarInfo;
import com.evravex.manager.adapter.CarArchivesAdapter;
import com.evravex.manager.adapter.CarArchivesListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.net.ApiClient;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CMYCarArchivesActivity extends CMYActivity implements
		CarArchivesListener {
	private ListView listView = null;
	private Button addCarButton = null;
	/**
	 * Handed to the adapter at creation; every change is followed by adapter.setData so the list
	 * view redraws.
	 */
	private List mList = null;
	private CarArchivesAdapter adapter = null;
	/**
	 * Log id of the car last picked in onCarActionSelected; onDeleteItem sends it, and case 14
	 * matches it to remove the row.
	 */
	private String logId = "";

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.cmy_activity_cararchives);
		initTitleBar();
		mList = new ArrayList();
		titleText.setText(R.string.cmy_str_cararchives);
		pullListView = (PullToRefreshListView) findViewById(R.id.cararchives_list);
		listView = (ListView) pullListView.getRefreshableView();
		addCarButton = (Button) findViewById(R.id.btn_addcar);
		addCarButton.setOnClickListener(this);
		this.initRefreshListener();
		adapter = new CarArchivesAdapter(this, mList, imageLoader, defaultImage);
		listView.setAdapter(adapter);
		adapter.setListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart rather than onCreate also refreshes the list each time the user comes
		// back from another screen.
		loadCarList();
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		loadCarList();
	}

	@Override
	public final void onResponse(JsonObject response) {
		checkResponse(response);
		switch (requestState) {
		case 4:// 重新加载车辆列表
			requestState = 10;
			mList.clear();
			adapter.setData(mList);
			showLoading();
			ApiClient.post("", newParams(),
					responseHandler);
			break;
		case 10:
			mList.clear();
			JsonArray list = response.getJsonArray("data");
			for (int i = 0; i < list.length(); i++) {
				JsonObject json = list.getJsonObject(i);
				CarInfo car = new CarInfo(json);
				mList.add(car);
			}
			// 默认车辆移到列表首位
			for (int k = 0; k < mList.size(); k++) {
				CarInfo info = (CarInfo) mList.get(k);
				if (info.getIsDefault().equals("1")) {
					if (k != 0) {
						CarInfo info0 = (CarInfo) mList.get(0);
						mList.set(0, info);
						mList.set(k, info0);
					}
					CMYApplication.getInstance().setCurrentCar(info);
					CMYApplication.getInstance().getPreferences().putString("current_car",
							info.toJson().toString());
					break;
				}

			}
			adapter.setData(mList);
			break;
		case 13:// 设置默认车辆
			showToast(getStr(R.string.dtd_str_setcartype));
			mList.clear();
			adapter.setData(mList);
			requestState = 10;
			ApiClient.post("", newParams(),
					responseHandler);
			CMYApplication.getInstance();
			CMYApplication.notifyCarChanged();
			break;
		case 14:
			for (int i = 0; i < mList.size(); i++) {
				CarInfo info = (CarInfo) mList.get(i);
				// Only the first row with a matching log id is removed, since the loop breaks
				// right after removal.
				if (info.getLogId().equals(logId)) {
					mList.remove(i);
					break;
				}
			}
			adapter.setData(mList);
			break;
		}
	}

	@Override
	public final void onErrorCode(int arg0) {
		switch (arg0) {
		case -130:
			showMessage(messageDialog, R.string.cmy_str_car_store_null);
			break;
		}
	}

	private void loadCarList() {
		showLoading();
		requestState = 10;
		ApiClient.post("", newParams(),
				responseHandler);
	}

	@Override
	public final void onDeleteItem() {
		super.onDeleteItem();
		requestState = 14;
		showLoading();
		RequestParams params = newParams();
		params.put("log_id", logId);
		ApiClient.post("delCarModel", params,
				responseHandler);
	}

	@Override
	public final void onCarActionSelected(String logId, int actionID) {
		this.logId = logId;
		switch (actionID) {
		case 0:
			showConfirmDialog();
			break;
		case 1:
			requestState = 13;
			RequestParams params = newParams();
			params.put("log_id", logId);
			ApiClient.post("changeCarModel", params,
					responseHandler);
			break;
		}
	}

	@Override
	public final void onItemClick(int itemPosition) {
		Intent intent = new Intent();
		intent.putExtra("",
				(Serializable) mList.get(itemPosition));
		openPage(CMYCarArchivesDetailActivity.class, intent, 128, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_addcar:
			CMYApplication.getInstance()
					.getCache()
					.put("key_from",
							"car_archives");
			openPage(CMYGuideCarBrandActivity.class, 129);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add-car flow, request 129, triggers a reload here; any
		// other return still reloads through onStart.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 129:
				loadCarList();
				break;
			}
		}
	}
}
