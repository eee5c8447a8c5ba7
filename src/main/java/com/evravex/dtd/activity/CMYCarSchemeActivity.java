/*
 * Lists maintenance packages for the application's current car, lets the user select several, and
 * turns the selection into an order. The header comes once from the current car in onCreate.
 * loadSchemes runs on every onResume and pull-up; it replaces the item list, the checked flags and
 * the selected ids, and then requests memberScheme. requestType selects the reply branch: 0 fills
 * the list, and 1 opens CMYOrderInfoActivity with the returned unite_pay_id and finishes.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.util.StringUtils;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.model.SchemeItem;
import com.evravex.dtd.adapter.SchemeAdapter;
import com.evravex.dtd.adapter.SchemeSelectListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.dtd.view.CMYScrollViewWithListView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 为我的车辆单一车型提供套餐选择界面
 *
 */
public class CMYCarSchemeActivity extends CMYActivity implements SchemeSelectListener {
	private ImageView carImage = null;// 车辆图片
	private TextView carBrandView = null;// 车辆名称
	private TextView carTypeView = null; // 车型
	
	private TextView buyTimeView=null;//购买时间
	private TextView mileageView=null;//当前行车公里数
	
	private Button submitButton = null;// 提交按钮
	private ScrollView scrollView2 = null;
	private RelativeLayout noDataLayout=null;//无套餐列表
	
	private CMYScrollViewWithListView schemeListView = null;
	/**
	 * schemeItems and checkedStates are parallel by index; selectedIds holds scheme ids, without
	 * duplicates, in the order they were selected.
	 */
	private List schemeItems = null;// 套餐列表数据集合
	private List checkedStates = null;// Item选中与否状态列表
	private List selectedIds = null;// 已经选中的Item ID集合
	
	private SchemeAdapter schemeAdapter = null;

	/** 当Activity被创建时调用 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pullRefreshEnabled = true;
		setContentView(R.layout.cmy_activity_carscheme);
		initTopBar();
		titleText.setText(getResString(R.string.maintenance_scheme));
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		setupPullScrollView();
		scrollView2 = (ScrollView) pullScrollView.getRefreshableView();
		ScrollView view2=scrollView2;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_activity_carscheme, null);
		carImage = (ImageView) view.findViewById(R.id.car_img);
		carBrandView = (TextView) view.findViewById(R.id.car_brand);
		carTypeView = (TextView) view.findViewById(R.id.car_type);
		buyTimeView=(TextView) view.findViewById(R.id.car_buy_time);
		mileageView=(TextView) view.findViewById(R.id.car_mileage);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.notdata_layout);
		schemeListView = (CMYScrollViewWithListView) view.findViewById(R.id.listview);
		view2.addView(view);

		// The lists are still null at this point; loadSchemes, called from onResume, supplies real
		// lists before any reply arrives.
		schemeAdapter = new SchemeAdapter(this, schemeItems, checkedStates);
		schemeListView.setAdapter(schemeAdapter);
		schemeListView.setDividerHeight(1);
		schemeListView.setVerticalScrollBarEnabled(false);
		schemeListView.setCacheColorHint(0);
		schemeAdapter.setOnSchemeSelectListener(this);

		onInitBefore();
		
		CarInfo carInfo = CMYApplication.getInstance().getCurrentCar();
		String carBuy="";
		String regYear = carInfo.getRegisterYear();
		String carBrand = carInfo.getBrand()
				+ carInfo.getSeries();
		carBrand += FormatUtils.formatRegisterYear(regYear);
		carBrandView.setText(StringUtils.isEmpty(carBrand) ? getResources().getString(R.string.cmy_str_guide_textshowcar) : carBrand);
		
		// 车型
		String subsidiaryBrand = carInfo.getCarType();
		carTypeView.setText(StringUtils.isEmpty(subsidiaryBrand) ? getResources().getString(R.string.cmy_str_guide_text) : subsidiaryBrand);
		
		if (!TextUtils.isEmpty(carInfo.getImageUrl())) {
			imageLoader.displayImage(carInfo.getImageUrl(), carImage, imageOptions);
		}
		
		if(!StringUtils.isEmpty(carInfo.getBuyTime())){
			carBuy=carInfo.getBuyTime();
			try{
				// A buy time that formatTimestamp cannot handle is shown raw instead.
				String strTime=DateUtils.formatTimestamp(carBuy);
				buyTimeView.setText(strTime);
			}catch(Exception e){
				buyTimeView.setText(carBuy);
			}
			
		}
		
		if(!StringUtils.isEmpty(carInfo.getMileage())){
			String strCap = carInfo.getMileage();
			String km = FormatUtils.formatMileage(strCap);
			mileageView.setText(km);
		}
	}

	@Override
	public final void onPullUpLoad() {
		loadSchemes();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadSchemes();
	}

	/**
	 * 获取最新套餐数据列表
	 */
	private void loadSchemes() {
		// New lists discard any earlier selection, and handing the empty lists to the adapter
		// clears the view while the request is pending.
		schemeItems = new ArrayList();
		checkedStates = new ArrayList();
		selectedIds = new ArrayList();
		schemeAdapter.setData(schemeItems, checkedStates);
		requestType = 0;
		showProgress();
		RequestParams params = createRequestParams();
		ApiClient.request("memberScheme", params, responseHandler);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_submit:// 提交保养套餐
			// 判断用户是否选中了某一个套餐，如果没有，不能进行提交
			if (selectedIds.size() == 0) {
				showAppDialog(getResString(R.string.dtd_str_selectone));
				return;
			}
			// 提交前，拼接成Ids字符串，要进行逗号分割
			String madeSelectedIds = "";
			// A comma goes after every id except the last. For example, ids 3, 7 and 9 give
			// "3,7,9".
			for (int i = 0; i < selectedIds.size(); i++) {
				madeSelectedIds += (i == selectedIds.size() - 1) ? (String) selectedIds
						.get(i) : (String) selectedIds.get(i) + ",";
			}
			requestType = 1;
			showProgress();
			
			RequestParams params = createRequestParams();
			params.put("scheme_ids", madeSelectedIds);
			ApiClient.request("generateOrder", params, responseHandler);
			break;

		default:
			break;

		}
	}
	
	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		schemeListView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDataReceived(JsonObject result) {
		final int type = requestType;
		switch (type) {
		case 0:// 请求车辆的保养套餐列表
			scrollView2.smoothScrollTo(0, 0);
			JsonArray schemes = result.getJsonArray("data");
			// Each item gets an unchecked flag at the same index, keeping the two lists aligned.
			for (int i = 0; i < schemes.length(); i++) {
				schemeItems.add(new SchemeItem(schemes.getJsonObject(i)));
				checkedStates.add(false);
			}
			if (schemeItems.size() == 0) {
				schemeListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				schemeListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				schemeAdapter.setData(schemeItems, checkedStates);
			}
			break;

		case 1:// 提交购买的保养套餐数据
			JsonObject json = result.getJsonObject("data");
			// A missing id defaults to "", which shows an error toast and keeps the user on this
			// screen.
			String unitePayId = json.optString("unite_pay_id", "");
			
			if(TextUtils.isEmpty(unitePayId)){
				showToast(getResString(R.string.dtd_str_isorder_error));
				return;
			}
			
			// 展开订单详情页面
			Intent intent = new Intent();
			intent.putExtra("unite_pay_id", unitePayId);
			startActivityWithIntent(CMYOrderInfoActivity.class, intent);
			
			finish();
			break;
		}

	}

	/**
	 * 实现套餐Item项点击监听函数
	 */
	@Override
	public final void onSchemeSelected(int index, String schemeId) {
		// 选中
		if ((Boolean) checkedStates.get(index)) {
			checkedStates.set(index, false);
			// 移除被选中的套餐元素中的其中一个
			if (selectedIds.size() > 0) {
				for (int i = 0; i < selectedIds.size(); i++) {
					if (((String) selectedIds.get(i)).equals(schemeId)) {
						selectedIds.remove(i);
						break;
					}
				}
			}

		} else {
			checkedStates.set(index, true);
			if (selectedIds.size() != 0) {
				boolean isExist = false;
				for (int i = 0; i < selectedIds.size(); i++) {
					if (((String) selectedIds.get(i)).equals(schemeId)) {
						// 已在选中列表中，不重复加入
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					selectedIds.add(schemeId);
				}
			} else {
				// 如果之前没选中，则直接将传入的id加入到selectedIds中
				selectedIds.add(schemeId);
			}
		}
		// Passing the lists again makes the adapter redraw the changed check state.
		schemeAdapter.setData(schemeItems, checkedStates);
	}
}
