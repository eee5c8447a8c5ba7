/*
 * First step of the add-car wizard: shows car brands in a list with an alphabet side bar and
 * writes the chosen brand into the helper's shared current car. Brands come from the local car
 * data manager when the "is_available" pref is set and the manager returns a non-empty list.
 * Otherwise one brand request is sent and onResponse fills the list. Both paths sort with
 * BrandComparator before handing the list to the adapter, and picking a brand opens the series
 * step with that brand's id.
 */
package com.evravex.manager.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.helper.StringResources;
import com.evravex.manager.adapter.CMYViewpagerAdapter;
import com.evravex.manager.adapter.ItemSelectListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.comparator.BrandComparator;
import com.evravex.manager.car.adapter.BrandAdapter;
import com.evravex.manager.car.model.CarBrand;
import com.evravex.manager.car.model.UserCar;
import com.evravex.manager.view.CMYSideBar;
import com.markupartist.d;
import com.markupartist.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMYGuideCarBrandActivity extends CMYActivity implements ItemSelectListener {

	private CMYSideBar sideBar;
	private ListView brandList;
	/**
	 * Side-bar sections are '#', A to Z, and '#' again, 28 entries in all, joined and passed to
	 * setSections as a char array.
	 */
	private char[] letters = { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
	private List brands = null;
	private BrandAdapter brandAdapter = null;
	public List brandItems = null;
	CMYViewpagerAdapter pagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903084);
		this.setupActionBar(2131230893, new d(f.RES_TV, 2131231361), this);

		brandList = (ListView) findViewById(R.id.guide_car_brand_lv_list);
		sideBar = (CMYSideBar) findViewById(R.id.sideBar);

		sideBar.setBackgroundColor(getResources().getColor(2131099700));
		sideBar.setTextColor(getResources().getColor(2131099673));
		sideBar.setListView(brandList);
		sideBar.setBackgroundColor(getResources().getColor(2131099667));
		StringBuilder sb = new StringBuilder();
		for (char c : letters) {
			sb.append(c);
		}
		sideBar.setSections(sb.toString().toCharArray());
		sideBar.postInvalidate();
		TextView v = (TextView) findViewById(R.id.guide_car_brand_et_select);
		sideBar.setPopupView(v);

		brandAdapter = new BrandAdapter(context, this);
		brandList.setAdapter(brandAdapter);
		brandList.setDividerHeight(0);
		brandList.setCacheColorHint(0);

		// clear add car history
		CMYApplication.getInstance().getCarHelper().setCurrentCar(new UserCar());

		// ok ends up true only when cached brands were shown. Every other case falls through to
		// the network request. The fresh UserCar set above means later steps only see fields
		// written from this step on.
		boolean ok = (Boolean) CMYApplication.getInstance().getPrefs().get("is_available", false);
		if (!ok) {
			ok = false;
		} else {
			brands = CMYApplication.getInstance().getCarDataManager().getBrandList();
			if (brands == null || brands.size() == 0) {
				ok = false;
			} else {
				Collections.sort(brands, new BrandComparator());
				brandAdapter.setData(brands);
				ok = true;
			}
		}

		if (!ok)
			this.request("v1/car-model/brand", null, 0);
	}

	@Override
	public final void onBack() {
		// Backing out clears the key_from entry and the wizard car, so the next start begins
		// empty.
		CMYApplication.getInstance().getStorage().remove("key_from");
		CMYApplication.getInstance().getCarHelper().clear();
		finish();
	}

	@Override
	public final void onNext() {
		super.onNext();
		Intent intent = new Intent();
		// Opens CMYAddCarInfoActivity with this step's title instead of going through the list.
		intent.putExtra("key_intent_car_title", StringResources.getText(context, 2131231361));
		intent.setClass(context, CMYAddCarInfoActivity.class);
		openPage(intent);
	}

	@Override
	public final void onResponse(JsonObject response) {
		// Server data replaces any cached list, and each element of data becomes one CarBrand.
		brands = new ArrayList();
		JsonArray result = response.getArray("data");
		for (int i = 0; i < result.length(); i++) {
			brands.add(new CarBrand(result.getObject(i)));
		}
		Collections.sort(brands, new BrandComparator());
		brandAdapter.setData(brands);
	}

	@Override
	public final void onItemSelected(Object data) {
		CarBrand brand = (CarBrand) data;
		UserCar car = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		// The brand id is stored as categoryId and also passed on as car_id. Later steps overwrite
		// categoryId with their own ids.
		car.brandName = brand.name;
		car.brandLogo = brand.logo;
		car.categoryId = brand.id;
		CMYApplication.getInstance().getCarHelper().setCurrentCar(car);

		Intent intent = new Intent();
		intent.putExtra("car_id", brand.id);
		intent.setClass(context, CMYGuideCarSeriesActivity.class);
		openPageForResult(intent, 129, true);
	}
}
