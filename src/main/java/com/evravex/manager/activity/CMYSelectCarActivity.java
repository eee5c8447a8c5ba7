/*
 * Lists the user's cars from myCarStorage and makes the tapped one the current car. loadCars runs
 * on creation and on pull-down, and handleResponse rebuilds the list, picks the car whose
 * DefaultCar is "1" and shows the empty view when nothing comes back. onCheck, called by the
 * adapter, clears the flags, hands the chosen car to the car manager and closes the screen. The
 * title-bar add action instead puts a "key_from" marker in the cache and opens the brand guide.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.adapter.CMYMyCarListAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.pullrefresh.PullToRefreshListView;
import com.handmark.pullrefresh.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:选择车辆
 */
public class CMYSelectCarActivity extends CMYActivity implements CMYMyCarListAdapter.CheckListener {

	private ListView carList = null;
	// 选择车辆列表
	private List cars = null;
	private CMYMyCarListAdapter carAdapter = null;
	private CMYCarArchives selectedCar = null;
	private String selectedCarId = "";
	private PullToRefreshListView pullListView = null;
	private TextView noDataView = null;
	private int requestType;

	/**
	 * 界面创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载界面资源
		setContentView(R.layout.cmy_activity_selectcar);
		// 加载标题栏
		// 设置标题名
		// 提示添加
		initTitleWithRight(getString(R.string.cmy_str_fill_types), new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
				getString(R.string.cmy_str_cararchives_add), R.id.top_action_go_tv), this);
		// 获得列表控件
		pullListView = (PullToRefreshListView) findViewById(R.id.cararchives_list);
		carList = (ListView) pullListView.getRefreshableView();
		// 无数据提示
		noDataView = (TextView) findViewById(R.id.text_nodatalayout);
		// selectedCarId is still "" when the adapter is created.
		carAdapter = new CMYMyCarListAdapter(this, selectedCarId, this);
		carList.setAdapter(carAdapter);
		// 去除分割线
		carList.setDividerHeight(0);
		// 去除listview滑动背景色默认效果(listview背景是个渐变色)
		carList.setCacheColorHint(0);
		// 设置事件监听器
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// 加载车辆
		loadCars();
	}

	public final void onRefresh() {
		loadCars();
	}

	/**
	 * 重载绑定事件监听器
	 */
	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		// 右上角添加车辆
		int viewId = paramView.getId();
		if (viewId == R.id.top_action_go_tv) {
			// The cache marker is placed before the brand guide starts; this screen then finishes
			// rather than waiting for a result.
			CMYApplication.getInstance().getCache().put("key_from", "car_select");
			startNewActivity(CMYGuideCarBrandActivity.class);
			finish();
		}
	}

	/**
	 * 加载车辆资料
	 */
	private void loadCars() {
		startProgressDialog();
		// Every load tags its reply as case 10.
		requestType = 10;
		ApiClient.request("myCarStorage", new RequestParams(), responseHandler);
	}

	public final void showEmpty(int emptyProcess) {
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void handleFailure(String message) {
		// A failure stops the pull indicator and shows the empty view, but leaves the adapter's
		// previous list in place.
		pullListView.onPullDownRefreshComplete();
		showEmpty(requestType);
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		// The pull indicator is stopped before the dispatch, for every reply type.
		pullListView.onPullDownRefreshComplete();
		switch (requestType) {
		case 10:
			// Each reply builds a fresh list in the server's order and replaces the previous one.
			cars = new ArrayList();
			// 将json对象中数据取出添加到list中
			JsonArray jsonList = response.getArray("data");
			for (int i = 0; i < jsonList.length(); i++) {
				JsonObjectWrapper o = jsonList.getObject(i);
				CMYCarArchives car = new CMYCarArchives(o);
				cars.add(car);
			}
			if (cars.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
				selectedCar = null;
				carAdapter.invalidateData(cars);
			} else {
				noDataView.setVisibility(View.GONE);
				// 判断车辆列表中是否有默认车辆
				for (int i = 0; i < cars.size(); i++) {
					if (((CMYCarArchives) cars.get(i)).DefaultCar.equals("1")) {
						selectedCar = (CMYCarArchives) cars.get(i);
						break;
					}
				}
				carAdapter.invalidateData(cars);
			}
			break;
		case 13:
			int mAdapterCarCount1 = 0;
			for (int i = 0; i < cars.size(); i++) {
				((CMYCarArchives) cars.get(i)).DefaultCar = "0";
				if (((CMYCarArchives) cars.get(i)).RepoID.equals(selectedCarId)) {
					selectedCar = (CMYCarArchives) cars.get(i);
					mAdapterCarCount1 = i;
				}
			}
			selectedCar.DefaultCar = "1";
			cars.set(mAdapterCarCount1, selectedCar);
			carAdapter.invalidateData(cars);
			CMYApplication.getInstance().getCarManager().setCurrentCar(selectedCar);
			CMYApplication.getInstance().getPreferences().putString("current_car", selectedCar.toJSONData().toString());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCheck(CMYCarArchives car) {
		// Every car's DefaultCar is set to "0", including the chosen one. selectedCar becomes the
		// last car whose RepoID matches the id from the adapter.
		selectedCarId = car.RepoID;
		for (int i = 0; i < cars.size(); i++) {
			((CMYCarArchives) cars.get(i)).DefaultCar = "0";
			if (((CMYCarArchives) cars.get(i)).RepoID.equals(selectedCarId)) {
				selectedCar = (CMYCarArchives) cars.get(i);
			}
		}
		carAdapter.invalidateData(cars);
		// The choice is passed only to the car manager; this method writes no preference.
		CMYApplication.getInstance().getCarManager().setCurrentCar(selectedCar);
		finish();
	}

	protected final void onResetState() {
		// Has the car manager reload its current car whenever the base class calls this reset
		// hook.
		CMYApplication.getInstance().getCarManager().reloadCurrentCar();
	}

}
