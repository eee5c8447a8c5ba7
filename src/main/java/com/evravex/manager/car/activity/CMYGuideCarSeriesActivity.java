/*
 * Second wizard step: lists the series for the brand chosen before and writes the picked series
 * into the shared current car. The brand id arrives as the car_id extra, and the header shows the
 * brand logo and name from the current car, so the brand step must run first. Series come from the
 * car data manager under code "2" when the pref allows and the list is non-empty, or else from a
 * category request with the same id and code. Either way they are sorted by SeriesComparator, and
 * choosing one opens the year step with the series id.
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
import com.evravex.manager.activity.helper.StringResources;
import com.evravex.manager.adapter.ItemSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.comparator.SeriesComparator;
import com.evravex.manager.car.adapter.SeriesAdapter;
import com.evravex.manager.car.model.CarSeries;
import com.evravex.manager.car.model.UserCar;
import com.evravex.manager.car.request.CMYCarGuideRequest;
import com.evravex.manager.view.CMYScrollViewWithListView;
import com.markupartist.d;
import com.markupartist.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMYGuideCarSeriesActivity extends CMYActivity implements ItemSelectListener {

	private CMYScrollViewWithListView seriesScrollList = null;

	private List seriesList = null;
	private SeriesAdapter seriesAdapter = null;

	private ImageView carImage = null;
	private TextView carNameText = null;
	private String carId;
	private UserCar selectedCar = null;
	private ScrollView scrollView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// car_id carries the brand id set by the brand step.
		if (getIntent().hasExtra("car_id"))
			carId = getIntent().getExtras().getString("car_id");
		else {
			finishWithoutCategory();
		}
		this.setContentView(2130903085);
		seriesList = new ArrayList();
		this.setupActionBar(2131230894, new d(f.RES_TV, 2131231360), this);

		seriesScrollList = (CMYScrollViewWithListView) findViewById(R.id.guide_car_series_lv_list);
		carImage = (ImageView) findViewById(R.id.card_logo);
		carNameText = (TextView) findViewById(R.id.card_name);
		scrollView = (ScrollView) findViewById(R.id.guide_brand_sv_scroll);

		selectedCar = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		// The header values come from what the brand step wrote to the shared car.
		imageLoader.displayImage(selectedCar.brandLogo, carImage, displayOptions);
		carNameText.setText(selectedCar.brandName);
		seriesScrollList.setDividerHeight(0);
		seriesScrollList.setCacheColorHint(0);
		seriesList = new ArrayList();
		// The adapter starts on an empty list, and setData later supplies the real one.
		seriesAdapter = new SeriesAdapter(context, seriesList, this);
		seriesScrollList.setAdapter(seriesAdapter);
		//	滚动到头部
		scrollView.smoothScrollTo(0, 0);

		// Same cache-or-request choice as the brand step: the cache is used only when the pref is
		// set and the list is non-empty.
		boolean ok = (Boolean) CMYApplication.getInstance().getPrefs().get("is_available", false);
		if (!ok) {
			ok = false;
		} else {
			seriesList = CMYApplication.getInstance().getCarDataManager().getCarList(carId, "2");
			if (seriesList == null || seriesList.size() == 0) {
				ok = false;
			} else {
				Collections.sort(seriesList, new SeriesComparator());
				seriesAdapter.setData(seriesList);
				ok = true;
			}
		}

		if (!ok)
			this.request("v1/car-model/category", new CMYCarGuideRequest(carId, "2"), 0);
	}

	@Override
	public final void onNext() {
		super.onNext();
		Intent intent = new Intent();
		intent.putExtra("key_intent_car_title", StringResources.getText(context, 2131231360));
		// Passes the brand name plus two tabs as the prefilled car info.
		intent.putExtra("key_intent_car_info", selectedCar.brandName + "\t\t");
		intent.setClass(context, CMYAddCarInfoActivity.class);
		openPage(intent);
	}

	@Override
	public final void onResponse(JsonObject response) {
		// A new list of CarSeries built from data replaces whatever was shown.
		seriesList = new ArrayList();
		JsonArray result = response.getArray("data");
		for (int i = 0; i < result.length(); i++) {
			seriesList.add(new CarSeries(result.getObject(i)));
		}
		Collections.sort(seriesList, new SeriesComparator());
		seriesAdapter.setData(seriesList);
	}

	@Override
	public final void onItemSelected(Object data) {
		CarSeries series = (CarSeries) data;
		UserCar car = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		car.seriesName = series.name;
		// categoryId now holds the series id, replacing the brand id, and the year step receives
		// the same id as car_category_id.
		car.categoryId = series.id;
		CMYApplication.getInstance().getCarHelper().setCurrentCar(car);

		Intent intent = new Intent();
		intent.putExtra("car_category_id", String.valueOf(series.id));
		intent.setClass(context, CMYGuideCarYearActivity.class);

		openPageForResult(intent, 129, true);

	}

}
