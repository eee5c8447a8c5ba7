/*
 * Lets the user pick a car model year under the category id passed in the intent extra
 * "car_category_id", for the brand and series already held as the current car. onCreate shows that
 * car's logo and names. It then fills the list from the local car database when the "is_available"
 * preference is set and the query returns rows, and otherwise sends a network request.
 * onCarListResponse turns a reply's "data" array into rows, and both paths sort with
 * ModelComparator before handing the list to the adapter. A tapped row is written into the current
 * car, and the next guide screen opens with that row's id.
 */
package com.evravex.manager.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.util.StringResources;
import com.evravex.manager.adapter.ItemSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.comparator.ModelComparator;
import com.evravex.manager.car.adapter.CarModelAdapter;
import com.evravex.manager.car.bean.CarSeries;
import com.evravex.manager.car.bean.UserCar;
import com.evravex.manager.car.request.CMYCarGuideRequest;
import com.evravex.manager.view.CMYScrollViewWithListView;
import com.markupartist.d;
import com.markupartist.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 验车向导车型年款Activity
 */
public class CMYGuideCarYearActivity extends CMYActivity implements ItemSelectListener {
	/**
	 * Parent id for the level "3" query; it stays empty if the intent lacks the extra.
	 */
	private String carCategoryId = "";
	private CMYScrollViewWithListView listView = null;
	private ImageView logoView = null;
	private TextView carInfoView = null;
	private ScrollView scrollView = null;
	/**
	 * Rows shown by the adapter; each load replaces this list instead of appending to it and
	 * passes the new list to the adapter through setData.
	 */
	private List carModels = null;
	private CarModelAdapter carModelAdapter = null;
	private UserCar selectedCar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_guide_car_year_acitvity_layout);

		if (getIntent().hasExtra("car_category_id")) {
			carCategoryId = getIntent().getExtras().getString("car_category_id");
		} else {
			finishWithoutCategory();
		}

		setTitleBar(R.string.set_car_information_tip, new d(f.RES_TV, R.string.choose_car_type_tip), this);

		listView = (CMYScrollViewWithListView) findViewById(R.id.car_guide_car_year_listview);

		logoView = (ImageView) findViewById(R.id.car_img);
		carInfoView = (TextView) findViewById(R.id.car_info);
		scrollView = (ScrollView) findViewById(R.id.car_guide_button_car_year_scroll_view);

		// 显示当前已选择的品牌
		selectedCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
		// Needs a current car in the car manager before this screen opens, since its logo url and
		// names are read here.
		ImageLoader.displayImage(selectedCar.logoUrl, logoView, defaultImage);
		carInfoView.setText(selectedCar.brandName + "\t\t" + selectedCar.seriesName);

		// The adapter starts on an empty list, so the view has an adapter before either load
		// finishes.
		carModels = new ArrayList();
		carModelAdapter = new CarModelAdapter(context, carModels, this);
		listView.setAdapter(carModelAdapter);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);

		scrollView.smoothScrollTo(0, 0);

		boolean canUseCache = (Boolean) CMYApplication.getInstance().getPreferences().get("is_available", false);

		// 直接获取缓存数据
		if (canUseCache) {
			carModels = CMYApplication.getInstance().getCarDatabase().queryCarModels(carCategoryId, "3");

			// A null or empty cache result counts as no cache, so the network request below runs
			// instead.
			if ((carModels == null) || (carModels.size() == 0)) {
				canUseCache = false;
			} else {
				Collections.sort(carModels, new ModelComparator());
				carModelAdapter.setData(carModels);
			}
		}

		if (!canUseCache) {
			// Uses the same parent id and level "3" as the cache query.
			requestData("v1/car-model/category", new CMYCarGuideRequest(carCategoryId, "3"), 0);
		}
	}

	@Override
	public final void goToAddCarInfo() {
		super.goToAddCarInfo();
		Intent intent = new Intent();
		intent.putExtra("key_intent_car_title", StringResources.getString(context,R.string.choose_car_type_tip));
		// Info text is brand and series joined by a hyphen: brand A and series B give "A-B"
		// followed by two tabs.
		intent.putExtra("key_intent_car_info", (new StringBuilder(String.valueOf(selectedCar.brandName))).append("-").append(selectedCar.seriesName).append("\t\t").toString());
		intent.setClass(context, CMYAddCarInfoActivity.class);
		openActivity(intent);
	}

	@Override
	public final void onCarListResponse(JsonObject response) {
		this.carModels = new ArrayList();

		JsonArray jsonArray = response.getJsonArray("data");

		// Each object in the "data" array becomes one CarSeries row, in reply order until the sort
		// below.
		for (int index = 0; index < jsonArray.length(); index++) {
			JsonObject jsonChild = jsonArray.getJsonObject(index);
			carModels.add(new CarSeries(jsonChild));
		}
		Collections.sort(carModels, new ModelComparator());
		carModelAdapter.setData(carModels);
	}

	@Override
	public final void onCarItemClick(Object item) {
		// 保存选择的车型
		CarSeries selectedSeries = (CarSeries) item;
		UserCar currentCar = CMYApplication.getInstance().getCarManager().getCurrentCar();
		// Stores the tapped row's title as the year and its id as the category on the current car,
		// then writes the car back to the manager.
		currentCar.yearTitle = String.valueOf(selectedSeries.title);
		currentCar.categoryId = selectedSeries.id;
		CMYApplication.getInstance().getCarManager().setCurrentCar(currentCar);

		Intent intent = new Intent();
		// The tapped id becomes the next screen's category id, under the same extra key this
		// screen reads.
		intent.putExtra("car_category_id", String.valueOf(selectedSeries.id));
		intent.setClass(context, CMYGuideCarTypeActivity.class);
		openActivityForResult(intent, 129, true);
	}
}
