/*
 * Last step of the guided car selection: lists the concrete car types under one category and lets
 * the user pick one. onCreate takes the category id from the "car_category_id" extra and fills a
 * CarTypeAdapter from the car DAO. The header shows brand, series and model year from the shared
 * CarInfo in CMYApplication. Picking a row copies name, id, type, year and series from the
 * CarModel into that CarInfo and opens CMYGuideAddCarActivity, passing along the page the flow
 * started from. The top-bar action opens CMYAddCarInfoActivity for a type that is not in the list.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.dtd.a.CarInfo;
import com.evravex.dtd.a.CarModel;
import com.evravex.dtd.adapter.CarTypeAdapter;
import com.evravex.dtd.adapter.OnBrandItemListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.view.CMYScrollViewWithListView;
import com.evravex.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择列表.
 *
 */
public class CMYGuideCarTypeActivity extends CMYActivity implements OnBrandItemListener {

	/**
	 * 车型分类ID.
	 */
	private String categoryId = "";
	/**
	 * 车型列表.
	 */
	private CMYScrollViewWithListView carTypeListView = null;
	/**
	 * 车型数据集.
	 */
	private List carTypeList = null;
	/**
	 * 车型列表adapter.
	 */
	private CarTypeAdapter carTypeAdapter = null;
	/**
	 * 车型显示图标.
	 */
	private ImageView carTypeIcon = null;
	/**
	 * 车型品牌显示文字.
	 */
	private TextView carTypeText = null;
	/**
	 * 车品牌选择界面.
	 */
	private ScrollView guideScrollView = null;

	private CarInfo selectedCar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_guide_cartype);
		// get() returns Object, hence the cast; the value has to be a String because it goes
		// straight to getCarsByCategory.
		categoryId = (String) getIntent().getExtras().get("car_category_id");
		// 设置top标题
		initTopBar();
		goText.setText(getStringById(R.string.cmy_isnot_car));
		goText.setVisibility(View.VISIBLE);
		goText.setOnClickListener(this);
		carTypeList = new ArrayList();

		titleText.setText(R.string.cmy_str_fill_types);
		carTypeListView = (CMYScrollViewWithListView) findViewById(R.id.cmy_guide_cartype);

		carTypeIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carTypeText = (TextView) findViewById(R.id.tv_carinfo_type);
		guideScrollView = (ScrollView) findViewById(R.id.guide_scrollview);

		selectedCar = CMYApplication.getInstance().getCarInfo();
		imageLoader.display(selectedCar.getImageUrl(), carTypeIcon, displayOptions);
		// Header text joins brand, series and year with two tab characters and appends 年款; for
		// example, brand A, series B and year 2015 give A, two tabs, B, two tabs, 2015年款.
		carTypeText.setText(selectedCar.getBrandName() + "\t\t" + selectedCar.getSeriesName() + "\t\t" + selectedCar.getYear() + "年款");

		carTypeList = CMYApplication.getInstance().getCarDao().getCarsByCategory(categoryId);
		carTypeAdapter = new CarTypeAdapter(this, carTypeList, this);

		carTypeListView.setAdapter(carTypeAdapter);

		carTypeListView.setDividerHeight(0);
		carTypeListView.setCacheColorHint(0);

		guideScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 顶部导航点击事件.
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_go_tv:
			Intent intent = new Intent();
			intent.putExtra("key_intent_car_title", getStringById(R.string.cmy_isnot_car));
			// Unlike the header, brand and series are joined by a dash here, and the text ends
			// with two tab characters after the year.
			intent.putExtra("key_intent_car_info", selectedCar.getBrandName() + "-" + selectedCar.getSeriesName() + "\t\t"
					+ selectedCar.getYear() + "年款" + "\t\t");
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
		// The chosen CarModel overwrites brand name, category id, type, year and series in the
		// shared CarInfo, so values set by the series and year steps are replaced with this row's
		// data.
		detailInfo.setBrandName(majorCar.getName());
		detailInfo.setCategoryId(String.valueOf(majorCar.getId()));
		detailInfo.setTypeName(majorCar.getType());
		detailInfo.setYear(String.valueOf(majorCar.getYear()));
		detailInfo.setSeriesName(majorCar.getSeriesName());
		CMYApplication.getInstance().setCarInfo(detailInfo);

		Intent intent = new Intent();
		intent.putExtra("car_category_id", String.valueOf(majorCar.getId()));
		// getFromPage() names the page that began the flow; when it is empty, "from_car_type" is
		// sent as the "key_from" extra instead, so the next page always gets a non-empty value.
		String fromCaseRelated = CMYApplication.getInstance().getFromPage();
		if (StringUtils.isEmpty(fromCaseRelated)) {
			fromCaseRelated = "from_car_type";
		}
		intent.putExtra("key_from", fromCaseRelated);
		// FLAG_ACTIVITY_CLEAR_TOP means that if a CMYGuideAddCarActivity already exists in the
		// task, the activities above it are cleared when it is started.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResultWith(CMYGuideAddCarActivity.class, intent, 129, true);
	}
}
