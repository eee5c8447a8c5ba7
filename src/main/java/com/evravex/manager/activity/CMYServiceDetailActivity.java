/*
 * Shows one service product's details and lets the user order it. afterOnCreate reads the product
 * id from the intent and calls onRefresh, which sends the detail request tagged 206.
 * handleMessageDelegate parses that reply, fills the views and builds a city-to-districts map.
 * Tapping the district row hands that map to a two-wheel picker through the transfer cache, and
 * the picker's result sets CityStationName and District. The bottom button checks the chosen area
 * and car, then sends an order request tagged 207. A reply carrying a pay id opens the payment
 * screen.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.actionbar.TitleBarHelper;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.util.JsonUtils;
import com.evravex.common.util.StringUtil;
import com.evravex.manager.R;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.util.CMYDoubleWheelActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.quote.ServiceDetailController;
import com.evravex.manager.request.CMYServiceDetailRequest;
import com.evravex.manager.request.CMYServiceOrderRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.service.CMYServiceDetailsBean;
import com.markupartist.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMYServiceDetailActivity extends
		CMYLocationActivity<ServiceDetailController> {

	private TextView mServiceNameTv;
	private ImageView mDetailIv;
	private TextView mDesTv;
	private TextView mPriceTv;
	private TextView mRuleTv;
	private TextView mDistrictTv;
	/**
	 * Last parsed detail reply; the 207 branch reads its service id and name, so it must already
	 * hold a 206 reply.
	 */
	private CMYServiceDetailsBean dataMSg;
	/**
	 * Set only from the picker result in onActivityResult and sent with the order request.
	 */
	private String CityStationName;
	private String District;
	/**
	 * Maps each city station name to its district names; cleared and rebuilt on every 206 reply.
	 */
	private Map<String, String[]> mCityMap = new HashMap<String, String[]>();
	private final int REQUEST_CHOOSE_ADDR = 101;
	/**
	 * Repo id of the current car, refreshed each time an order is sent.
	 */
	private String carRepoId;
	/**
	 * Product id from the "key_intent_id" extra; stays null when the extra is absent.
	 */
	private String serviceProductId;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new ServiceDetailController(getLayoutInflater(), this,
				container);
		Intent intent = getIntent();
		// With a name extra, the title becomes that name plus a suffix, and a call button goes on
		// the right; launchGo handles its tap.
		if (intent != null && intent.hasExtra("key_intent_name")) {
			ActionBar.ActionBarItem itemCall = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,
					R.drawable.img_call);
			ActionBar.ActionBarItem itemBack = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,
					R.drawable.img_ab_back);
			actionBar = new TitleBarHelper(getWindow().getDecorView())
					.configureActionBar(
							intent.getStringExtra("key_intent_name")
									+ "服务详情", itemBack, itemCall, this,
							ActionBar.ActionItemTypes.ActionBarAlignment.RES_CENTER);
		} else {
			initActionBar(R.string.cmy_str_mine_server_detail_title, this);
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		mDistrictTv = (TextView) getElemetView(R.id.district_tv);
		getElemetView(R.id.district_layout).setOnClickListener(this);// 服务区域点击选择
		Button selectedBt = (Button) mController.findView(R.id.bottom_btn);
		selectedBt.setBackgroundResource(R.drawable.button9_orange_normal);
		selectedBt.setText(R.string.cmy_str_buy_insurence);
		selectedBt.setOnClickListener(this);
		mDetailIv = (ImageView) mController.findView(R.id.detail_iv);
		mServiceNameTv = (TextView) mController.findView(R.id.detail_name_tv);
		mDesTv = (TextView) mController.findView(R.id.detail_des_tv);
		mPriceTv = (TextView) mController.findView(R.id.price_tv);
		mRuleTv = (TextView) mController.findView(R.id.rule_tv);
		mRlCarDetail = (RelativeLayout) getElemetView(R.id.car_district_layout);
		mRlCarDetail.setOnClickListener(this);
		Intent intent = getIntent();
		// Read before onRefresh below, because the detail request is built from this id.
		if (intent != null && intent.hasExtra("key_intent_id")) {
			serviceProductId = intent.getStringExtra("key_intent_id");
		}
		tvCar = (TextView) getElemetView(R.id.tv_car);
		archives = CMYApplication.getInstance().getCarManager().reloadAndGetCurrentCar();
		CMYApplication.getInstance().getPreference()
				.get("ExistDefaultCarModel", false).booleanValue();
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(
				"pv_"
						+ getIntent().getStringExtra("key_intent_name")
						+ "服务详情页面");
		// Refreshes again on every resume so the car shown in the reply stays current once the
		// user has logged in or set a default car.
		if (CMYApplication.getInstance().getAccountManager().isLogin()
				|| isDefaultCar()) {
			onRefresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(
						"pv_"
								+ getIntent().getStringExtra(
										"key_intent_name") + "服务详情页面");
	}

	@Override
	public void onRefresh() {
		sendServiceDetailRequest();
	}

	@Override
	public void launchBack() {
		super.launchBack();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		// Calls launchTel with an empty string when the call button on the right is tapped.
		launchTel("");
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		switch (what) {
		// Detail reply: parses the JSON into the bean and repaints the whole page from it.
		case 206: {
			dataMSg = JsonUtils.fromJson(obj.toString(),
					CMYServiceDetailsBean.class);
			mCityMap.clear();
			if (dataMSg != null) {
				// Copies each station's district names into an array keyed by the city name; a
				// repeated city name overwrites the earlier entry.
				for (int i = 0; i < dataMSg.getCityStations().size(); i++) {
					CMYServiceDetailsBean.CityStationsBean bean = dataMSg.getCityStations().get(i);
					String[] districtString = new String[bean.getDistricts()
							.size()];
					for (int j = 0; j < bean.getDistricts().size(); j++) {
						districtString[j] = bean.getDistricts().get(j)
								.getDistrict();
					}
					mCityMap.put(bean.getCityStationName(), districtString);
				}
				String detailImg = dataMSg.getDetailImg();
				String detailName = dataMSg.getName();
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, detailImg, mDetailIv);
				mServiceNameTv.setText(detailName);
				setOranizePage("service-detail-page", dataMSg.getServiceID());
				mPriceTv.setText(ProgressDialogUtil.getFormattedString(this,
						R.string.cmy_str_service_service_detail_content,
						dataMSg.getPrice()));
				mDesTv.setText(dataMSg.getDesc());
				mRuleTv.setText(dataMSg.getRule());
				// Shows the car from the reply and decides whether the car row stays tappable.
				setDefaultCarUI(dataMSg.getCarInfo());
			}
			return true;

		}
		// Order reply: a non-null value is the unified pay id passed to the payment screen as type
		// 2.
		case 207: {
			String unitePayId = (String) obj;
			if (unitePayId != null) {
				Intent intent = new Intent();
				intent.putExtra("key_intent_unitepayid", unitePayId);
				intent.putExtra("key_intent_type", 2);
				intent.setClass(mContext, CMYOrderPayActivity.class);
				startNewActivity(intent);
				List<CMYServiceIntent> qsList = new ArrayList<CMYServiceIntent>();
				CMYServiceIntent qsBean = new CMYServiceIntent(dataMSg.getServiceID(),dataMSg.getName());
				qsList.add(qsBean);
				// Caches the service id and name for the payment flow; onDestroy removes this
				// entry.
				CMYApplication.getInstance().getTransferCache()
						.put("key_tranfer_serviceinfo", qsList);
			} else if (StringUtil.isEmptyOrNull(carRepoId)) {
				launchConfirmDialog(ActivityDialogs.ActionType.ADDCAR, "是否前往添加车辆信息？", null);
			}
			return true;
		}
		default:
			break;
		}
		return false;
	}

	private void sendServiceDetailRequest() {
		CMYServiceDetailRequest req = new CMYServiceDetailRequest(
				serviceProductId);
		// Tag 206 routes the reply to the first case of handleMessageDelegate.
		ApiRequest apiReq = new ApiRequest(206,
				true, null);
		mController.sendRequestAsync("v8/service-product/detail", req, apiReq);
	}

	private void sendServiceOrderRequest() {
		// Reads the current car again so the order always uses the car selected at send time.
		carRepoId = CMYApplication.getInstance().getCarManager().reloadAndGetCurrentCar()
				.RepoID;
		CMYServiceOrderRequest req = new CMYServiceOrderRequest(carRepoId,
				mLocationX, mLocationY, serviceProductId, CityStationName,
				District);
		ApiRequest apiReq = new ApiRequest(
				207, true, null);
		mController.sendRequestAsync("v8/order/generate-service-order", req, apiReq);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bottom_btn:
			// The district text still holds its placeholder until a district is picked, so a match
			// means nothing was chosen. The car text matches the prompt set by setDefaultCarUI.
			if (mDistrictTv.getText().toString().trim().contains("选择")) {
				showToast("请选择服务区域");
				return;
			} else if (tvCar.getText().toString().trim().contains("点击")) {
				showToast("请添加车辆");
				return;
			}
			if (TextUtils.isEmpty(CityStationName)) {
				showToast(R.string.cmy_str_select_service_area);
			} else if (!((String) CMYApplication.getInstance().getPreference()
					.get("select_city", "杭州")).equals(CityStationName)) {
				PageAnalytics.recordContextEvent(mContext,
						"click_change_city_service");
				sendServiceOrderRequest();
			} else {
				sendServiceOrderRequest();
			}
			break;
		case R.id.car_district_layout:
			if (CMYApplication.getInstance().getAccountManager().isLogin()) {// 登录
				PageAnalytics.recordContextEvent(mContext,
						"Service_details_Choose_Car");
				// Logged-in users choose a car, others log in first. Both return under request
				// code 16384, which makes onActivityResult refetch the details.
				startNewActivityForResult(CMYCarDetailActivity.class,
						16384, true);
			} else {// 未登录
				startNewActivityForResult(CMYLoginActivity.class,
						16384, true);
			}
			break;
		case R.id.district_layout:// 服务区域
			if (mCityMap != null) {
				CMYApplication.getInstance().getTransferCache()
						.put("key_transfer_service_districts", mCityMap);
				Intent intent = new Intent(mContext,
						CMYDoubleWheelActivity.class);
				String currentCity = (String) CMYApplication.getInstance()
						.getPreference()
						.get("select_city", "杭州");
				int index = 0;
				// Finds the saved city's position in the map's iteration order for the picker's
				// start index. When the city is not a key, the index ends equal to the map size.
				for (String names : mCityMap.keySet()) {
					if (names.equals(currentCity)) {
						break;
					}
					index++;
				}
				intent.putExtra("key_intent_index", index);
				startNewActivityForResult(intent, REQUEST_CHOOSE_ADDR, true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOOSE_ADDR:
				// The picker result must hold a city and a district joined by "-". Piece 0 becomes
				// the city and piece 1 the district, e.g. "A-B" gives city A, district B.
				String[] str = data
						.getStringExtra("key_intent_addr").split(
						"-");
				CityStationName = str[0];
				District = str[1];
				mDistrictTv.setText(CityStationName + "\t" + District);
				break;
			case 16384:
				sendServiceDetailRequest();
				break;
			// A result carrying "car_list_data" replaces the stored car and shows its market name.
			case 126:
				if(data.hasExtra("car_list_data")){
					archives = (CMYCarArchives) data.getSerializableExtra("car_list_data");
					tvCar.setText(archives.CarInfo.MarketName);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		PageAnalytics.recordStayNamed(mContext, PageAnalytics.pageResumeTime,
				getIntent().getStringExtra("key_intent_name")
						+ "服务详情页面");
		// Drops the service info cached by the 207 branch so it does not outlive this screen.
		CMYApplication.getInstance().getTransferCache()
				.remove("key_tranfer_serviceinfo");

		super.onDestroy();
	}

	/**
	 * An empty plate number shows the add-car prompt and leaves the row tappable. Otherwise it
	 * shows plate, brand, series and year, and disables the row so the car from the reply cannot
	 * be changed here.
	 */
	public void setDefaultCarUI(CMYServiceDetailsBean.CarInfoBean bean) {
		if (isNullString(bean.getPlateNumber())) {
			mRlCarDetail.setClickable(true);
			mRlCarDetail.setEnabled(true);
			tvCar.setText("点击添加车辆");
		} else {
			String plateNumber = bean.getPlateNumber();
			String carType = bean.getCarBrandName();
			String carSeries = bean.getCarSeriesName();
			String carDate = bean.getCarYearName();
			tvCar.setText(plateNumber + " " + carType + " " + carSeries + " "
					+ carDate + "款");
			mRlCarDetail.setClickable(false);
			mRlCarDetail.setEnabled(false);
			tvCar.setPadding(0, 0, 10, 0);
			tvCar.setCompoundDrawables(null, null, null, null);
		}
	}

	private TextView tvCar;
	private RelativeLayout mRlCarDetail;
	private CMYCarArchives archives;
}
