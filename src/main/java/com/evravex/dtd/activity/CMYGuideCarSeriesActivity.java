/*
 * Lists the car series under one brand and lets the user pick one, as one step of a guided car
 * selection. onCreate reads the brand id from the launching intent's "car_id" extra. It shows the
 * brand image and name from the CarInfo held by CMYApplication and loads that brand's series rows
 * from the car DAO into a CarSeriesAdapter. Tapping a row writes the series name and row id into
 * that shared CarInfo and opens the year step with the id. The top-bar action instead opens
 * CMYAddCarInfoActivity for a series that is not listed.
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
import com.evravex.dtd.adapter.CarSeriesAdapter;
import com.evravex.dtd.adapter.OnBrandItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.view.CMYScrollViewWithListView;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车车系列表.
 *
 */
public class CMYGuideCarSeriesActivity extends CMYActivity implements OnBrandItemListener {
	/**
	 * 车系列表.
	 */
	private CMYScrollViewWithListView carListView = null;
	/**
	 * 车暂时显示图标.
	 */
	private ImageView carIcon = null;
	/**
	 * 车品牌显示文字.
	 */
	private TextView carTypeText = null;
	/**
	 * 车系数据集.
	 */
	private List carSeriesList = null;
	/**
	 * 车系列表adapter.
	 */
	private CarSeriesAdapter carSeriesAdapter = null;
	/**
	 * 车品牌ID.
	 */
	private String carId;
	/**
	 * 已选择的车（之前拼的）.
	 */
	private CarInfo selectedCar = null;
	/**
	 * 车品牌选择界面.
	 */
	private ScrollView guideScrollView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launcher has to supply a "car_id" extra, since getExtras() is read directly; the
		// value is the category key passed to getCarsByCategory below.
		carId = (String) getIntent().getExtras().getString("car_id");
		setContentView(R.layout.cmy_activity_guide_carseries);

		// 设置top标题
		initTopBar();
		goText.setText(getStringById(R.string.cmy_isnot_car_series));
		goText.setVisibility(View.VISIBLE);
		goText.setOnClickListener(this);
		carSeriesList = new ArrayList();

		titleText.setText(R.string.cmy_str_fill_type);
		carListView = (CMYScrollViewWithListView) findViewById(R.id.cmy_carseries_list);
		carIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carTypeText = (TextView) findViewById(R.id.tv_carinfo_type);

		guideScrollView = (ScrollView) findViewById(R.id.guide_scrollview);
		// selectedCar is the application-wide CarInfo filled by earlier guide steps; its image URL
		// and brand name form this page's header.
		selectedCar = CMYApplication.getInstance().getCarInfo();

		imageLoader.display(selectedCar.getImageUrl(), carIcon, displayOptions);
		carTypeText.setText(selectedCar.getBrandName());

		carListView.setDividerHeight(0);
		carListView.setCacheColorHint(0);

		// This replaces the empty list created above; the adapter gets the DAO result and this
		// activity as its item listener, so row taps come back to onItemClick.
		carSeriesList = CMYApplication.getInstance().getCarDao().getCarsByCategory(carId);
		carSeriesAdapter = new CarSeriesAdapter(context, carSeriesList, this);

		carListView.setAdapter(carSeriesAdapter);

		// Resets the outer ScrollView to its top edge once the header and list are in place.
		guideScrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_go_tv:
			Intent intent = new Intent();
			intent.putExtra("key_intent_car_title", getStringById(R.string.cmy_isnot_car_series));
			// The manual-entry page receives the brand name followed by two tab characters as the
			// start of the car description.
			intent.putExtra("key_intent_car_info", selectedCar.getBrandName() + "\t\t");

			startActivityWithIntent(CMYAddCarInfoActivity.class, intent);
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject obj) {
	}

	@Override
	public final void onItemClick(Object obj) {
		// The adapter reports the clicked row as an Object, which is cast to CarModel, so the
		// adapter must hand back CarModel rows.
		CarModel majorCar = (CarModel) obj;
		CarInfo detailInfo = CMYApplication.getInstance().getCarInfo();
		detailInfo.setSeriesName(majorCar.getName());
		// The series row's id becomes both the CarInfo category id and the "car_category_id" extra
		// that the year page queries with; for example, id 57 is stored and sent as "57".
		detailInfo.setCategoryId(String.valueOf(majorCar.getId()));
		CMYApplication.getInstance().setCarInfo(detailInfo);

		Intent intent = new Intent();
		intent.putExtra("car_category_id", String.valueOf(majorCar.getId()));
		startActivityForResultWith(CMYGuideCarYearActivity.class, intent, 129, true);
	}

}
