/*
 * Second step of the add-car guide: lists the categories that the car data holds under the brand
 * id received as car_id, below a header showing the brand logo and brand name from the shared
 * CarInfo. Picking a category stores its name as the series and its id as the category id in that
 * CarInfo, then opens the year screen with the id as car_category_id. The title-bar action instead
 * opens the manual entry screen.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.adapter.OnItemClickListener;
import com.evravex.manager.adapter.SeriesAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CarInfo;
import com.evravex.manager.bean.CarOption;
import com.evravex.manager.view.CMYScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  添加新车：车系选择
 */
public class CMYGuideCarSeriesActivity extends CMYActivity implements OnItemClickListener {
	
	private CMYScrollViewWithListView seriesList = null;
	
	private String carId;
	
	private ImageView carIcon = null;
	private TextView carTypeText = null;
	
	private List<CarOption> seriesData = null;
	private SeriesAdapter seriesAdapter = null;
	
	private CarInfo carInfo = null;
	
	private ScrollView scrollView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with the car_id extra, as the brand screen does.
		carId = getIntent().getExtras().getString("car_id");
		
		setContentView(R.layout.cmy_activity_guide_carseries);
		
		initTitleBar();
		
		rightActionText.setText(getResString(R.string.cmy_isnot_car_series));
		rightActionText.setVisibility(View.VISIBLE);
		rightActionText.setOnClickListener(this);
		
		seriesData = new ArrayList<CarOption>();
		
		titleText.setText(R.string.cmy_str_fill_type);

		// 页面控件
		seriesList = (CMYScrollViewWithListView) findViewById(R.id.cmy_carseries_list);
		
		carIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carTypeText = (TextView) findViewById(R.id.tv_carinfo_type);

		scrollView = (ScrollView) findViewById(R.id.guide_scrollview);
		
		carInfo = CMYApplication.getInstance().getCarInfo();
		imageLoader.a(carInfo.getLogo(), carIcon, imageOptions);
		carTypeText.setText(carInfo.getBrandName());
		
		seriesList.setDividerHeight(0);
		seriesList.setCacheColorHint(0);
		
		// Replaces the empty list created above with the categories found under carId.
		seriesData = CMYApplication.getInstance().getCarData().getCategories(carId);
		
		seriesAdapter = new SeriesAdapter(context, seriesData, this);
		seriesList.setAdapter(seriesAdapter);
		
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		
		switch (arg0.getId()) {
		case R.id.top_action_go_tv:{
			// 未挑选车系
			Intent it = new Intent();
			it.putExtra("key_intent_car_title", getResString(R.string.cmy_isnot_car_series));
			// The partial car description passed on is the brand name followed by two tabs.
			it.putExtra("key_intent_car_info", carInfo.getBrandName() + "\t\t");
			openActivity(CMYAddCarInfoActivity.class, it);
			}
			break;
		}
	}
	
	@Override
	public final void onItemClick(Object object) {
		CarOption option = (CarOption) object;
		CarInfo info = CMYApplication.getInstance().getCarInfo();
		info.setSeriesName(option.getName());
		// Overwrites the brand id stored on the brand screen, so categoryId always holds the id of
		// the latest level chosen.
		info.setCategoryId(String.valueOf(option.getId()));
		CMYApplication.getInstance().setCarInfo(info);

		Intent it = new Intent();
		it.putExtra("car_category_id", String.valueOf(option.getId()));
		openActivityForResult(CMYGuideCarYearActivity.class, it, 129, true);
	}

	@Override
	public final void handleResponse(JsonObject responseJson) {
		
	}
}
