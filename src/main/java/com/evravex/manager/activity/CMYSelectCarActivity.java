package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.CarListAdapter;
import com.evravex.manager.adapter.CarSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.model.CarInfo;
import com.evravex.manager.net.ApiClient;
import com.evravex.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:选择车辆
 */
public class CMYSelectCarActivity extends CMYActivity implements CarSelectListener {

	private ListView carList = null;
	// 选择车辆列表
	private List cars = null;
	private CarListAdapter carAdapter = null;
	private CarInfo selectedCar = null;
	private String selectedCarId = "";

	/**
	 * 界面创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载界面资源
		setContentView(R.layout.cmy_activity_selectcar);
		// 加载标题栏
		initTitleBar();
		// 设置标题名
		topTitleView.setText(getResString(R.string.cmy_str_fill_types));
		// 提示添加
		topActionView.setText(getResString(R.string.cmy_str_cararchives_add));
		// 获得列表控件
		pullListView = (PullToRefreshListView) findViewById(R.id.cararchives_list);
		carList = (ListView) pullListView.getRefreshableView();
		// 无数据提示
		noDataView = (TextView) findViewById(R.id.text_nodatalayout);
		carAdapter = new CarListAdapter(this, cars, imageLoader, imageOptions);
		carList.setAdapter(carAdapter);
		// 去除分割线
		carList.setDividerHeight(0);
		// 去除listview滑动背景色默认效果(listview背景是个渐变色)
		carList.setCacheColorHint(0);
		// 设置事件监听器
		carAdapter.setListener(this);
		initPullRefresh();
		// 加载车辆
		loadCars();
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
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
			CMYApplication.getInstance().getCache().put("key_from", "car_select");
			openActivity(CMYGuideCarBrandActivity.class);
			finish();
		}
	}

	/**
	 * 加载车辆资料
	 */
	private void loadCars() {
		showLoading();
		requestType = 10;
		ApiClient.request("myCarStorage", createParams(), responseHandler);
	}

	@Override
	public final void showEmpty(int emptyProcess) {
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onResponse(JsonObject response) {
		switch (requestType) {
		case 10:
			cars = new ArrayList();
			// 将json对象中数据取出添加到list中
			JsonArray jsonList = response.getArray("data");
			for (int i = 0; i < jsonList.length(); i++) {
				JsonObject o = jsonList.getObject(i);
				CarInfo car = new CarInfo(o);
				cars.add(car);
			}
			if (cars.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
				// 判断车辆列表中是否有默认车辆
				for (int i = 0; i < cars.size(); i++) {
					if (((CarInfo) cars.get(i)).getIsDefault().equals("1")) {
						selectedCar = (CarInfo) cars.get(i);
						break;
					}
				}
				carAdapter.setData(cars);
			}
			break;
		case 13:
			int mAdapterCarCount1 = 0;
			for (int i = 0; i < cars.size(); i++) {
				((CarInfo) cars.get(i)).setIsDefault("0");
				if (((CarInfo) cars.get(i)).getCarId().equals(selectedCarId)) {
					selectedCar = (CarInfo) cars.get(i);
					mAdapterCarCount1 = i;
				}
			}
			selectedCar.setIsDefault("1");
			cars.set(mAdapterCarCount1, selectedCar);
			carAdapter.setData(cars);
			CMYApplication.getInstance().setCurrentCar(selectedCar);
			CMYApplication.getInstance().getPreferences().putString("current_car", selectedCar.toJson().toString());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onCarSelected(String car) {
		selectedCarId = car;
		for (int i = 0; i < cars.size(); i++) {
			((CarInfo) cars.get(i)).setIsDefault("0");
			if (((CarInfo) cars.get(i)).getCarId().equals(selectedCarId)) {
				selectedCar = (CarInfo) cars.get(i);
			}
		}
		carAdapter.setData(cars);
		CMYApplication.getInstance().setCurrentCar(selectedCar);
		finish();
	}

	@Override
	protected final void onResetState() {
		super.onResetState();
		CMYApplication.getInstance().resetState();
	}

}
