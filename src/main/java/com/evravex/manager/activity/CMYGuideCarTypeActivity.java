/*
 * Final selection step: lists the categories under car_category_id, which is the id of the entry
 * picked on the year screen, below a header of brand, series and year from the shared CarInfo.
 * Choosing one copies its name, id, brand, series and year into that CarInfo and opens
 * CMYGuideAddCarActivity with its id on an intent flagged FLAG_ACTIVITY_CLEAR_TOP. The title-bar
 * action opens manual entry with a text describing the choices made so far.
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
import com.evravex.manager.adapter.TypeAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.bean.CarInfo;
import com.evravex.manager.bean.CarOption;
import com.evravex.manager.view.CMYScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  添加新车：车型选择
 */
public class CMYGuideCarTypeActivity extends CMYActivity implements OnItemClickListener {
	
	private String carCategoryId = ""; 
	
	private CMYScrollViewWithListView typeList = null;
	private List<CarOption> carTypes = null;
	private TypeAdapter typeAdapter = null;
	
	private ImageView carIcon = null;
	private TextView carTypeText = null;
	
	private ScrollView scrollView = null;
	
	private CarInfo carInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_guide_cartype);
		// Casts the raw extra to String. The year screen puts String.valueOf(id), so the cast
		// holds for that caller, and getExtras() must not be null.
		carCategoryId = (String)getIntent().getExtras().get("car_category_id");
		initTitleBar();
		
		rightActionText.setText(getResString(R.string.cmy_isnot_car));
		rightActionText.setVisibility(View.VISIBLE);
		rightActionText.setOnClickListener(this);
		
		carTypes = new ArrayList<CarOption>();
		
		titleText.setText(R.string.cmy_str_fill_types);
		
		// 页面控件
		typeList = (CMYScrollViewWithListView) findViewById(R.id.cmy_guide_cartype);
		
		carIcon = (ImageView) findViewById(R.id.img_carinfo_icon);
		carTypeText = (TextView) findViewById(R.id.tv_carinfo_type);

		scrollView = (ScrollView) findViewById(R.id.guide_scrollview);
		
		carInfo = CMYApplication.getInstance().getCarInfo();
		imageLoader.a(carInfo.getLogo(), carIcon, imageOptions);
		// Header form: brand, two tabs, series, two tabs, then the year followed by 年款.
		carTypeText.setText(carInfo.getBrandName() + "\t\t" + carInfo.getSeriesName() + "\t\t" + carInfo.getYear() + "年款");
		
		// 初始化车型数据
		carTypes = CMYApplication.getInstance().getCarData().getCategories(carCategoryId);
		
		typeAdapter = new TypeAdapter(this,carTypes,this);
		typeList.setAdapter(typeAdapter);
		
		typeList.setDividerHeight(0);
		typeList.setCacheColorHint(0);
		
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);

		switch (arg0.getId()) {
		case R.id.top_action_go_tv:{
			// 未找到相关车型
			Intent it = new Intent();
			it.putExtra("key_intent_car_title", getResString(R.string.cmy_isnot_car));
			// Description form: brand-series, two tabs, the year with 年款, then two more tabs.
			it.putExtra("key_intent_car_info", carInfo.getBrandName() + "-" + carInfo.getSeriesName() + "\t\t" + carInfo.getYear() + "年款\t\t");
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

		CarOption option = (CarOption)object;
		CarInfo info = CMYApplication.getInstance().getCarInfo();
		// Brand, series and year come from the chosen option rather than from what the earlier
		// screens stored, so CarInfo always matches the option itself.
		info.setTypeName(option.getName());
		info.setCategoryId(String.valueOf(option.getId()));
		info.setBrandName(option.getBrandName());
		info.setYear(String.valueOf(option.getYear()));
		info.setSeriesName(option.getSeriesName());

		CMYApplication.getInstance().setCarInfo(info);
		
		Intent it = new Intent();
		it.putExtra("car_category_id", String.valueOf(option.getId()));
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openActivityForResult(CMYGuideAddCarActivity.class, it, 129, true);
	}
}
