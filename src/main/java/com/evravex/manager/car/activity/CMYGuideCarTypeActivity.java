/*
 * Last list step of the wizard: shows model types under the chosen category and writes the picked
 * one into the shared current car before opening the add-car form. The category id arrives as
 * car_category_id. The header joins brand, series and year from the current car with two tabs
 * between each and a fixed suffix at the end. Types come from the car data manager under code "4"
 * or from a category request, and are sorted by TypeComparator. Each entry is a CarSeries whose
 * typeId and id are copied into the car.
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
import com.evravex.manager.comparator.TypeComparator;
import com.evravex.manager.car.adapter.TypeAdapter;
import com.evravex.manager.car.model.CarSeries;
import com.evravex.manager.car.model.UserCar;
import com.evravex.manager.car.request.CMYCarGuideRequest;
import com.evravex.manager.view.CMYScrollViewWithListView;
import com.markupartist.d;
import com.markupartist.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMYGuideCarTypeActivity extends CMYActivity implements ItemSelectListener {

	private String categoryId = "";
	private CMYScrollViewWithListView typeScrollList = null;
	private List typeList = null;
	private TypeAdapter typeAdapter = null;
	private ImageView carImage = null;
	private TextView carTitleText = null;
	private ScrollView scrollView = null;
	private UserCar selectedCar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903086);

		Intent intent = getIntent();
		// car_category_id is sent by the step before this one.
		if (intent.hasExtra("car_category_id"))
			categoryId = intent.getStringExtra("car_category_id");
		else {
			finishWithoutCategory();
		}

		typeList = new ArrayList();
		this.setupActionBar(2131230896, new d(f.RES_TV, 2131231358), this);
		typeScrollList = (CMYScrollViewWithListView) findViewById(R.id.guide_car_type_lv_list);
		carImage = (ImageView) findViewById(R.id.card_logo);
		carTitleText = (TextView) findViewById(R.id.card_name);
		scrollView = (ScrollView) findViewById(R.id.guide_brand_sv_scroll);

		// Brand, series and year must already be on the shared car for the header to read them.
		selectedCar = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		imageLoader.displayImage(selectedCar.brandLogo, carImage, displayOptions);
		carTitleText.setText(selectedCar.brandName + "\t\t" + selectedCar.seriesName + "\t\t" + selectedCar.year + "\u5e74\u6b3e");

		typeList = new ArrayList();
		// The adapter is bound to an empty list first, then filled by setData from the cache or
		// the response.
		typeAdapter = new TypeAdapter(this, typeList, this);
		typeScrollList.setAdapter(typeAdapter);
		typeScrollList.setDividerHeight(0);
		typeScrollList.setCacheColorHint(0);
		//	滚动到头部
		scrollView.smoothScrollTo(0, 0);

		// The cache is used only when the pref is set and the list for this category and code is
		// non-empty. Otherwise one request is sent.
		boolean ok = (Boolean) CMYApplication.getInstance().getPrefs().get("is_available", false);
		if (!ok) {
			ok = false;
		} else {
			typeList = CMYApplication.getInstance().getCarDataManager().getCarList(categoryId, "4");
			if (typeList == null || typeList.size() == 0) {
				ok = false;
			} else {
				Collections.sort(typeList, new TypeComparator());
				typeAdapter.setData(typeList);
				ok = true;
			}
		}

		if (!ok)
			this.request("v1/car-model/category", new CMYCarGuideRequest(categoryId, "4"), 0);
	}

	@Override
	public final void onNext() {
		super.onNext();
		Intent intent = new Intent();
		intent.putExtra("key_intent_car_title", StringResources.getText(context, 2131231358));
		// Same text as the header, passed on as prefilled info.
		intent.putExtra("key_intent_car_info", selectedCar.brandName + "\t\t" + selectedCar.seriesName + "\t\t" + selectedCar.year + "\u5e74\u6b3e");
		intent.setClass(context, CMYAddCarInfoActivity.class);
		openPage(intent);
	}

	@Override
	public final void onResponse(JsonObject response) {
		// A new list built from data replaces any cached one.
		typeList = new ArrayList();
		JsonArray result = response.getArray("data");
		for (int i = 0; i < result.length(); i++) {
			typeList.add(new CarSeries(result.getObject(i)));
		}
		Collections.sort(typeList, new TypeComparator());
		typeAdapter.setData(typeList);
	}

	@Override
	public final void onItemSelected(Object data) {
		CarSeries type = (CarSeries) data;
		UserCar car = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		car.typeId = type.typeId;
		// categoryId becomes the type id, and CMYGuideAddCarActivity later sends it as the car id
		// in its add request.
		car.categoryId = type.id;
		CMYApplication.getInstance().getCarHelper().setCurrentCar(car);

		Intent intent = new Intent();
		intent.putExtra("car_category_id", String.valueOf(type.id));
		// With FLAG_ACTIVITY_CLEAR_TOP, an add-car screen already in the task is reused and the
		// screens above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, CMYGuideAddCarActivity.class);
		openPageForResult(intent, 129, true);
	}

}
