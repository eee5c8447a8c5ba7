/*
 * Third step of the guide: lists the categories under the series id received as car_category_id,
 * sorted with YearComparator, below a header of brand and series name from the shared CarInfo.
 * Choosing one writes its year and id into that CarInfo and opens the type screen with the id as
 * car_category_id. The title-bar action opens manual entry with brand-series as the text.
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
import com.evravex.manager.adapter.YearAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CarInfo;
import com.evravex.manager.bean.CarOption;
import com.evravex.manager.comparator.YearComparator;
import com.evravex.manager.view.CMYScrollViewWithListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  添加新车：选择年份
 */
public class CMYGuideCarYearActivity extends CMYActivity implements OnItemClickListener {

	private String categoryId = "";
	
	private CMYScrollViewWithListView yearList = null;
	
	private ImageView carIcon = null;
	private TextView carTypeText = null;
	
	private ScrollView scrollView = null;
	
	private List<CarOption> years = null;
	private YearAdapter yearAdapter = null;
	
	private CarInfo carInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_guide_caryear);
		// Requires the car_category_id extra; getExtras() returns null when the intent has no
		// extras.
		categoryId = getIntent().getExtras().getString("car_category_id");
		
		initTitleBar();
		
		rightActionText.setText(getResString(R.string.cmy_isnot_car_year));
		rightActionText.setVisibility(View.VISIBLE);
		rightActionText.setOnClickListener(this);
		
		years = new ArrayList<CarOption>();
		
		titleText.setText(R.string.cmy_str_fill_year);
		
		// 页面控件
		yearList = (CMYScrollViewWithListView) findViewById(R.id.cmy_guide_caryear);
		
		carIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carTypeText = (TextView) findViewById(R.id.tv_carinfo_type);

		scrollView = (ScrollView) findViewById(R.id.guide_scrollview);
		
		carInfo = CMYApplication.getInstance().getCarInfo();
		imageLoader.a(carInfo.getLogo(), carIcon, imageOptions);
		carTypeText.setText(carInfo.getBrandName() + "\t\t" + carInfo.getSeriesName());
		
		// Replaces the empty list with the categories under categoryId, then sorts that returned
		// list in place before the adapter is built.
		years = CMYApplication.getInstance().getCarData().getCategories(categoryId);
		// 年份排序
		Collections.sort(years, new YearComparator());
		yearAdapter = new YearAdapter(context, years, this);
		yearList.setAdapter(yearAdapter);
		yearList.setDividerHeight(0);
		yearList.setCacheColorHint(0);
		
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		
		switch (arg0.getId()) {
		case R.id.top_action_go_tv:{
			// 未挑选年份
			Intent it = new Intent();
			it.putExtra("key_intent_car_title", getResString(R.string.cmy_isnot_car_year));
			// Description form: brand-series followed by two tabs.
			it.putExtra("key_intent_car_info", carInfo.getBrandName() + "-" + carInfo.getSeriesName() + "\t\t");
			openActivity(CMYAddCarInfoActivity.class, it);
			}
			break;
		}
	}
	
	@Override
	public final void handleResponse(JsonObject responseJson) {
		
	}

	@Override
	public final void onItemClick(Object object) {
		CarOption option = (CarOption) object;
		CarInfo info = CMYApplication.getInstance().getCarInfo();
		// The year comes from option.getYear() and the next lookup key from option.getId(), so
		// each year entry is its own category under the series.
		info.setYear(String.valueOf(option.getYear()));
		info.setCategoryId(String.valueOf(option.getId()));
		CMYApplication.getInstance().setCarInfo(info);
		
		Intent it = new Intent();
		it.putExtra("car_category_id", String.valueOf(option.getId()));
		openActivityForResult(CMYGuideCarTypeActivity.class, it, 129, true);
	}
}
