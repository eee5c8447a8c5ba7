/*
 * Middle step of the guided car selection: lists the model years available for a chosen series.
 * onCreate reads the series id from "car_category_id" and shows brand and series from the shared
 * CarInfo. It loads the matching rows from the car DAO and sorts them with CarYearComparator
 * before handing them to CarYearAdapter. Picking a year stores the year and that row's id in the
 * shared CarInfo and opens CMYGuideCarTypeActivity with the id. The top-bar action opens
 * CMYAddCarInfoActivity for a year that is not listed.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.c.JsonObject;
import com.evravex.dtd.a.CarInfo;
import com.evravex.dtd.a.CarModel;
import com.evravex.dtd.adapter.CarYearAdapter;
import com.evravex.dtd.adapter.OnBrandItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.c.CarYearComparator;
import com.evravex.dtd.view.CMYScrollViewWithListView;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车款年份选择列表.
 *
 */
public class CMYGuideCarYearActivity extends CMYActivity implements OnBrandItemListener {

	/**
	 * 车型分类ID.
	 */
	private String categoryId = "";
	/**
	 * Year list nested inside guideScrollView, bound to carYearAdapter in onCreate.
	 */
	private CMYScrollViewWithListView carYearListView = null;

	/**
	 * 车款显示图标.
	 */
	private ImageView carYearIcon = null;
	/**
	 * 车品牌选择界面.
	 */
	private ScrollView guideScrollView = null;
	/**
	 * 车型显示文字.
	 */
	private TextView carYearText = null;
	/**
	 * 车款数据集.
	 */
	private List carYearList = null;
	/**
	 * 车款列表adapter.
	 */
	private CarYearAdapter carYearAdapter = null;
	/**
	 * 已选择的车（之前拼的）.
	 */
	private CarInfo selectedCar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_guide_caryear);
		categoryId = (String) getIntent().getExtras().getString("car_category_id");
		// 设置top标题
		initTopBar();
		goText.setText(getStringById(R.string.cmy_isnot_car_year));
		goText.setVisibility(View.VISIBLE);
		goText.setOnClickListener(this);
		carYearList = new ArrayList();

		titleText.setText(R.string.cmy_str_fill_year);
		carYearListView = (CMYScrollViewWithListView) findViewById(R.id.cmy_guide_caryear);
		carYearIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carYearText = (TextView) findViewById(R.id.tv_carinfo_type);

		guideScrollView = (ScrollView) findViewById(R.id.guide_scrollview);

		selectedCar = CMYApplication.getInstance().getCarInfo();

		imageLoader.display(selectedCar.getImageUrl(), carYearIcon, displayOptions);
		// Header shows brand and series separated by two tab characters, because the year has not
		// been chosen yet at this step.
		carYearText.setText(selectedCar.getBrandName() + "\t\t" + selectedCar.getSeriesName());

		carYearList = CMYApplication.getInstance().getCarDao().getCarsByCategory(categoryId);
		// Sorts the DAO result in place before the adapter is built, so rows appear in
		// CarYearComparator's order.
		Collections.sort(carYearList, new CarYearComparator());
		carYearAdapter = new CarYearAdapter(context, carYearList, this);

		carYearListView.setAdapter(carYearAdapter);
		carYearListView.setDividerHeight(0);
		carYearListView.setCacheColorHint(0);

		guideScrollView.smoothScrollTo(0, 0);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_go_tv:
			Intent intent = new Intent();
			intent.putExtra("key_intent_car_title", getStringById(R.string.cmy_isnot_car_year));
			// The manual-entry prefix is brand, a dash and series, followed by two tab characters;
			// for example, brand A and series B give A-B.
			intent.putExtra("key_intent_car_info", selectedCar.getBrandName() + "-" + selectedCar.getSeriesName() + "\t\t");

			startActivityWithIntent(CMYAddCarInfoActivity.class, intent);
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject obj) {
	}

	@Override
	public final void onItemClick(Object obj) {
		CarModel majorCar = (CarModel) obj;
		CarInfo detailInfo = CMYApplication.getInstance().getCarInfo();
		// The row's year and id replace the values stored by the series step; the same id is what
		// the type page queries with.
		detailInfo.setYear(String.valueOf(majorCar.getYear()));
		detailInfo.setCategoryId(String.valueOf(majorCar.getId()));
		CMYApplication.getInstance().setCarInfo(detailInfo);

		Intent intent = new Intent();
		intent.putExtra("car_category_id", String.valueOf(majorCar.getId()));
		// Uses request code 129, the same code the other guide steps pass.
		startActivityForResultWith(CMYGuideCarTypeActivity.class, intent, 129, true);
	}
}
