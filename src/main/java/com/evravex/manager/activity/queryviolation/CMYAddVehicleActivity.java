/*
 * Lets the user add or edit a vehicle for violation lookups: the plate prefix and number, the
 * model, the city, and the frame and engine numbers that the chosen city requires. With no repoId
 * extra the page works in add mode, otherwise in edit mode. In both modes it first sends the
 * detail request (252), whose reply fills the city list, pre-selects the saved city and, when
 * editing, fills the saved fields. Saving validates the fields and sends an add (253) or update
 * (250) request, and each reply is handled in handleMessageDelegate. Leaving the page compares a
 * snapshot of the fields, taken after loading, with the current values and asks before discarding
 * changes.
 */
package com.evravex.manager.activity.queryviolation;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.application.LXApplication;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.common.dialog.CMYWheelDialog;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs.ActionType;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.vehicle.AddVehicleController;
import com.evravex.manager.request.CMYAddVehicleRequest;
import com.evravex.manager.request.CMYEditVehicleRequest;
import com.evravex.manager.request.CMYViolationQueryRequest;
import com.evravex.common.request.CommonBaseRequest;
import com.evravex.manager.response.CMYAddVehicleBean;
import com.evravex.manager.response.CMYQueryVehicleBean;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.service.CMYErrorMsgBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

import java.util.List;

public class CMYAddVehicleActivity extends BaseActivity<AddVehicleController>
		implements CMYBaseDialog.DialogItemSelectListener {
	// 省份身份简称
	private Button btnCity;
	// 可选城市名称数组
	private String[] areaArray;

	private RelativeLayout relayoutIdentificationCode;
	private RelativeLayout relayoutEngineCode;
	
	private EditText etNum;
	private TextView tvModels;
	private TextView tvCity;
	private EditText etIdentificationCode;/* 车架号 */
	private EditText etEngineCode; /* 汽车的发动机号 */
	private CMYWheelDialog mAreaDialog;

	private String area;                    /*汽车的简称*/
	private String carNumber;              /*汽车的编号*/
	private String carModel;               /*汽车的类型*/
	private String cityId;                 /*汽车的所在地*/
	private String repoId;
	private boolean isNeedEngineNumber;
	private boolean isNeedVehicleNumber;
	/**
	 * Maximum length of the frame-number field. It starts at 6 and is replaced by the required
	 * count of each city picked (onDialogItemSelected), which also applies the input filter.
	 */
	private int vehicleNumberTrace = 6;
	private List<CMYQueryVehicleBean.CityPeccancyDemandList> mCityPeccancyDemandList;
	
	private StringBuilder sbCarValue = null;
	// 是否是添加车辆, true is ; false is not
	private boolean isAddCar = false;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// Every request in this class goes through this controller, and replies come back to
		// handleMessageDelegate keyed by the numeric id passed to ApiRequest.
		mController = new AddVehicleController(getLayoutInflater(), this,
				container);
		repoId = getIntent().getStringExtra("repoId");
		// An empty repoId selects add mode; isAddCar is fixed here and is read afterwards only by
		// launchBack.
		if (isNullString(repoId)) {
			// 添加汽车
			isAddCar = true;
			initActionBar(getResources().getString(R.string.cmy_add_vehicle),
					null, null, this);
		} else {
			//是将查询内容转化为添加模式吗？是就只有修改，没有删除
			isAddCar = false;
			// Unless the query_to_mod extra equals "10000", edit mode also gets a delete item on
			// the action bar, and tapping it reaches launchGo.
			if(!"10000".equals(getIntent().getStringExtra("query_to_mod"))){
				ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,R.string.cmy_add_vehicle_delete);
				initActionBar(R.string.cmy_add_vehicle_mod, null, actionBarItem, this);
			}else {
				//只有修改
				initActionBar(R.string.cmy_add_vehicle_mod, null, null, this);
			}
		}
	}

	
	
	
	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		btnCity = (Button) getElemetView(R.id.btn_city);
		// The prefix button shows this default until dealQueryData replaces it with the saved
		// plate's first character or the "浙" fallback.
		btnCity.setText(getString(R.string.cmy_add_vehicle_zhe));
		btnCity.setOnClickListener(this);
		
		etNum = (EditText) getElemetView(R.id.et_num);
		
		getElemetView(R.id.relayout_models).setOnClickListener(this);
		tvModels = (TextView) getElemetView(R.id.tv_models);
		
		getElemetView(R.id.relayout_city).setOnClickListener(this);
		tvCity = (TextView) getElemetView(R.id.tv_city);
		
		relayoutIdentificationCode = (RelativeLayout) getElemetView(R.id.relayout_identification_code);
		//车架号
		getElemetView(R.id.btn_identification_code).setOnClickListener(this);
		etIdentificationCode = (EditText) getElemetView(R.id.et_identification_code);
		
		relayoutEngineCode = (RelativeLayout) getElemetView(R.id.relayout_engine_code);
		//发动机号
		getElemetView(R.id.btn_engine_code).setOnClickListener(this);
		etEngineCode = (EditText) getElemetView(R.id.et_engine_code);
		getElemetView(R.id.btn_submit).setOnClickListener(this);
		
		// This request also runs in add mode because its reply supplies the city list that
		// areaArray and mAreaDialog are built from; until it arrives the city row does nothing.
		sendQueryVehicleRequest(repoId);
	}

	// 当点击返回键的时的操作
	@Override
	public void launchBack() {
		// In add mode with no repoId the page closes without asking; edit mode goes through the
		// same unsaved-change check as the back key.
		if (isAddCar) {
			if(isNullString(repoId)){
				finish();
			}else {
				launchConfirmDialog(ActionType.CAR_ADD, R.string.cmy_mod_confilm, null);
			}
			
		} else {
			/** 编辑模式下检查是否有未保存的修改 */
			showDialogCarInfo();
		}

	}

	@Override
	public void onRefresh() {
		// Reloading the detail rebuilds the city list and retakes the snapshot that
		// showDialogCarInfo compares against.
		sendQueryVehicleRequest(repoId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The download_path preference is set to "1" before the brand picker opens; the picked
		// model is read only when it holds "2" here, and refreshCarModel resets it to "0" so one
		// pick is applied once.
		String carType = (String) LXApplication.getInstance().getPreference()
				.get("download_path", "0");
		if ("2".equals(carType)) {
			refreshCarModel();
		}
		// The page name depends on the mode; the same expression is used in onPause and onDestroy
		// so the start, end and stay records match.
		com.umeng.analytics.MobclickAgent.onPageStart("pv_"+ (isNullString(repoId) ? "添加违章车辆页面" : "编辑违章车辆页面"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("pv_"+ (isNullString(repoId) ? "添加违章车辆页面" : "编辑违章车辆页面"));
		
	}

	@Override
	public void launchGo() {
		super.launchGo();
		// The delete confirmation is offered only when an existing record is open.
		if(!isNullString(repoId)){
			launchConfirmDialog(ActionType.CAR_DELETE, R.string.cmy_delete_confilm, null);
		}
	}
	
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_city:
			// saveVehicleInfo reads the plate prefix back from btnCity's text, so whatever this
			// dialog leaves on the button is the prefix sent to the server.
			CMYApplication.getInstance().getDialogManager()
			.showProvinceDialog(mContext, btnCity);
			break;
		// 车的类型选择
		case R.id.relayout_models:
			// Flags a model pick in progress before the brand picker starts with request code 129;
			// onResume checks this flag.
			LXApplication.getInstance().getPreference()
					.put("download_path", "1");
			startNewActivityForResult(CMYGuideCarBrandActivity.class,
					129, true);
			break;
		case R.id.relayout_city:
			// Before the detail reply arrives there is neither a city list nor a dialog, so the
			// tap is ignored.
			if (areaArray != null) {
				mAreaDialog.show();
			}
			break;
		case R.id.btn_identification_code :
			// The frame-number button passes 0 and the engine-number button passes 1, which
			// selects the dialog content.
			CMYApplication.getInstance().getDialogManager().showVinDialog(mContext, 0);
			break;
		case R.id.btn_engine_code:
			CMYApplication.getInstance().getDialogManager().showVinDialog(mContext, 1);
			break;
		case R.id.btn_submit:
			if(isNullString(repoId)){
				// Only the analytics event differs by mode; validation and sending happen in
				// saveVehicleInfo.
				PageAnalytics.recordContextEvent(mContext, "click_car_weizhang_query_save");
			}else {
				PageAnalytics.recordContextEvent(mContext, "click_car_weizhang_edit_save");
			}
			saveVehicleInfo();
			break;
		}
	}

	// 获取需要填写的内容
	private void sendQueryRuleRequest() {
		// Request id 255 is a GET of the search rules; handleMessageDelegate has no case of its
		// own for it, so its reply goes to the default branch.
		CommonBaseRequest request = new CommonBaseRequest();
		ApiRequest apiRequest = new ApiRequest(255,
				true, ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync(
				"evravex/app/common/car/peccancy/searchrule/page", request, apiRequest);
	}

	// 添加车辆的网络请求
	private void sendAddVehicleRequest(String CarModel, String EngNumber,
			String PlateNumber, String cityStationId, String VehicleNumber) {
		// The reply comes back as id 253, and handleMessageDelegate parses it for the new record's
		// repoId.
		CMYAddVehicleRequest request = new CMYAddVehicleRequest(CarModel,
				EngNumber, PlateNumber, cityStationId, VehicleNumber);
		ApiRequest apiRequest = new ApiRequest(253, null);
		mController.sendRequestAsync("evravex/app/member/car/peccancysearchinfo/add/page",
				request, apiRequest);
	}

	// 删除车辆的网络请求
	public void sendDeleteVehicleRequest() {
		// The reply comes back as id 251, which finishes the page with result 127; the list page
		// reads that code as a deletion.
		CMYViolationQueryRequest request = new CMYViolationQueryRequest(repoId);
		ApiRequest apiRequest = new ApiRequest(251, null);
		mController.sendRequestAsync("evravex/app/member/car/peccancysearchinfo/delete/page",
				request, apiRequest);
	}

	// 修改车辆的网络请求
	private void sendModVehicleRequest(String cityStationId,
			String EngNumber, String PlateNumber, String repoId,
			String VehicleNumber) {
		// The update sends no model; the city comes first and repoId identifies the record. The
		// reply comes back as id 250.
		CMYEditVehicleRequest request = new CMYEditVehicleRequest(
				cityStationId, EngNumber, PlateNumber, repoId, VehicleNumber);
		ApiRequest apiRequest = new ApiRequest(250, null);
		mController.sendRequestAsync("evravex/app/member/car/peccancysearchinfo/update/page",
				request, apiRequest);
	}

	// 查询车辆的网络请求
	private void sendQueryVehicleRequest(String repoId) {
		// The parameter shadows the field; the callers pass the field itself.
		CMYViolationQueryRequest request = new CMYViolationQueryRequest(repoId);
		ApiRequest apiRequest = new ApiRequest(252,
				ApiRequest.RequestMethod.REQ_GET, null);
		mController.sendRequestAsync("evravex/app/member/car/peccancysearchinfo/detail/page",
				request, apiRequest);
	}

	/**
	 * These static fields hold the baseline and current form snapshots: firstValue is written at
	 * the end of dealQueryData, and showDialogCarInfo compares the two.
	 */
	private static String firstValue = "";
	private static String changedValue = "";

	private String getCarValue() {
		// The five trimmed field texts are joined without separators; for example, plate "A12345",
		// model "X", city "Y" and empty codes give "A12345XY".
		sbCarValue = new StringBuilder();
		sbCarValue.append(etNum.getText().toString().trim())
				.append(tvModels.getText().toString().trim())
				.append(tvCity.getText().toString().trim())
				.append(etIdentificationCode.getText().toString().trim())
				.append(etEngineCode.getText().toString().trim());
		return sbCarValue.toString();
	}

	@Override
	public boolean handleMessageDelegate(int method, Object responseBodyObj) {
		com.litesuits.log.LogUtils.logDebug("ADDVEHDATA:", method + "");
		com.litesuits.log.LogUtils.logDebug("ADDVEHDATA:", responseBodyObj + "");
		// The case labels are the request ids given to ApiRequest by the send methods; the method
		// returns true on every path.
		switch (method) {

		case 250:// 修改车辆
			// After an update, the edited repoId is stored as the selected vehicle and RESULT_OK
			// goes back to the caller.
			LXApplication.getInstance().getPreference().put("repoId", repoId);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case 251:// 删除车辆
			setResult(127);
			finish();
			break;

		case 252:// 请求车辆获取
			try {
				// A parsing or filling failure is caught and printed, which leaves the form partly
				// or wholly unfilled.
				queryVehicleBean = JsonUtils.fromJson(
						responseBodyObj.toString(), CMYQueryVehicleBean.class);
				 dealQueryData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 253://车的添加
			CMYAddVehicleBean addVehicleBean = JsonUtils.fromJson(responseBodyObj.toString(), CMYAddVehicleBean.class);
			// This local variable shadows the field; the id that the server gave the new record is
			// stored as the selected vehicle.
			int repoId = addVehicleBean.getRepoId();
			LXApplication.getInstance().getPreference().put("repoId",repoId+"");
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			// Any other id is parsed as an error message bean, and its message is shown as a toast
			// when the flag is not 1.
			if(responseBodyObj != null){
				try {
					CMYErrorMsgBean errorMsgBean = JsonUtils.fromJson(responseBodyObj.toString(), CMYErrorMsgBean.class);
					if(errorMsgBean != null && errorMsgBean.getFlag() != 1){
						showToast(errorMsgBean.getMsg()+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
		}
		return true;
	}
	
	private CMYQueryVehicleBean queryVehicleBean = null;

	/**
	 * 处理查询车辆返回的数据
	 */
	private void dealQueryData() {
		// The plate is split into its first character and the rest; for example, "浙A12345" gives
		// area "浙" and carNumber "A12345". An empty plate leaves both unset.
		String plateNumber = queryVehicleBean.getPlateNumber();
		if (!isNullString(plateNumber)) {
			area = plateNumber.substring(0, 1);
			carNumber = plateNumber.substring(1, plateNumber.length());
		}
		/*获取车的所在地*/
		String cityStationName = queryVehicleBean.getCityStationName();
		/*获取车的所在地ID*/
		String cityStationId = String.valueOf(queryVehicleBean.getCityStationId());
		if (!isNullString(cityStationId)) {
			tvCity.setText(cityStationName);
		}

		// Builds areaArray from the city list; during the scan, the entry whose id matches the
		// saved city supplies the starting frame-number length.
		mCityPeccancyDemandList = queryVehicleBean.getCityPeccancyDemandList();
		int cityPeccancyDemandListSize = queryVehicleBean.getCityPeccancyDemandList().size();
		areaArray = new String[cityPeccancyDemandListSize];
		for (int i = 0; i < cityPeccancyDemandListSize; i++) {
			areaArray[i] = mCityPeccancyDemandList.get(i).getCityStationName();
			/** 根据所在地ID确定车架号需要的位数 */
			if (!isNullString(cityStationId)
					&& cityStationId.equals(mCityPeccancyDemandList.get(i).getCityStationId())) {
				vehicleNumberTrace = mCityPeccancyDemandList.get(i).getVehicleNumberRequiredNumber();
			}
		}

		// Each name equal to the saved city is passed to onDialogItemSelected as if picked, which
		// sets cityId, row visibility, hints and the length filter; with no match cityId stays
		// unset and saving asks for a city.
		mAreaDialog = new CMYWheelDialog(this, areaArray, this);
		for (int j = 0; j < areaArray.length; j++) {
			if (areaArray[j].equals(cityStationName)) {
				onDialogItemSelected(j);
			}
		}
		// When the plate gave no prefix, "浙" is used.
		if (isNullString(area)) {
			area = "浙";
		}
		btnCity.setText(area);
		
		// Only edit mode fills in the saved number, model and codes.
		if (!isNullString(repoId)) {
			// 车牌号
			etNum.setText(carNumber);
			// 获取车的全名
			CMYQueryVehicleBean.CarInfo carInfo = queryVehicleBean.getCarInfo();
			String CarModelName = carInfo.getCarModelName();
			tvModels.setText(CarModelName);
			// 获取车的引擎号
			String engineNumber = queryVehicleBean.getEngineNumber();
			// 获取车架号
			String vehicleNumber = queryVehicleBean.getVehicleNumber();
			if (!isNullString(engineNumber)) {
				etEngineCode.setText(engineNumber);
			}
			if (!isNullString(vehicleNumber)) {
				etIdentificationCode.setText(vehicleNumber);
			}
		}
		
		// Caps the frame-number field at the length found above: 6 if nothing changed it, the
		// matching entry's count, or the value onDialogItemSelected set.
		etIdentificationCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(vehicleNumberTrace) });
		
		// The snapshot is taken last, after every field is filled, so a freshly loaded form
		// compares as unchanged.
		firstValue = getCarValue();

	}

	@Override
	public void onDialogItemSelected(int position) {
		// cityId comes from the chosen entry, and saveVehicleInfo refuses to send without it.
		cityId = String.valueOf(mCityPeccancyDemandList.get(position)
				.getCityStationId());
		tvCity.setText(mCityPeccancyDemandList.get(position)
				.getCityStationName());
		
		// Both code rows are hidden first, so switching cities hides any row the new city does not
		// need; the need flags set here drive the checks in saveVehicleInfo.
		relayoutIdentificationCode.setVisibility(View.GONE);
		relayoutEngineCode.setVisibility(View.GONE);
		
		isNeedVehicleNumber = mCityPeccancyDemandList.get(position).isNeedVehicleNumber();
		if (isNeedVehicleNumber) {
			relayoutIdentificationCode.setVisibility(View.VISIBLE);
			String vehicleNumberTips = mCityPeccancyDemandList.get(position).getVehicleNumberTips();
			etIdentificationCode.setHint(vehicleNumberTips);
			vehicleNumberTrace = mCityPeccancyDemandList.get(position).getVehicleNumberRequiredNumber();
			etIdentificationCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(vehicleNumberTrace) });
		}
		isNeedEngineNumber = mCityPeccancyDemandList.get(position).isNeedEngineNumber();
		if (isNeedEngineNumber) {
			relayoutEngineCode.setVisibility(View.VISIBLE);
			String engineNumberTips = mCityPeccancyDemandList.get(position).getEngineNumberTips();
			etEngineCode.setHint(engineNumberTips);
		}
	}

	// 保存车的的信息
	public void saveVehicleInfo() {
		// The checks run in order and stop at the first failure with a toast: the plate part must
		// be exactly 6 characters, a model is needed only when adding, then the city, then the
		// codes the city requires.
		String carLicenceCode = etNum.getText().toString().trim();
		if (isNullString(carLicenceCode)) {
			showToast(R.string.dtd_str_notnull_selectcarnum);
			 return; 
		} else if (carLicenceCode.length() != 6) {
			showToast(R.string.dtd_str_notnull_inputcarnum);
			 return; 
		}
		if (isNullString(carModel) && isNullString(repoId)) {
			showToast(R.string.cmy_add_vehicle_car_model_none);
			return;
		}
		if (isNullString(cityId)) {
			showToast(R.string.cmy_add_vehicle_car_city_none);
			return;
		} 
		String VehicleNumber = etIdentificationCode.getText().toString().trim();
		if(isNeedVehicleNumber){

			if(isNullString(VehicleNumber)){
				 showToast(R.string.cmy_str_car_hind_jh); 
				return;
			} else if(vehicleNumberTrace > VehicleNumber.length()){
				showToast(R.string.cmy_str_car_hind_jh); 
				return;
			}
		}
		
		String engNumber = etEngineCode.getText().toString().trim();
		// The engine number is checked only for being present, not for length.
		if (isNeedEngineNumber && isNullString(engNumber)) {
			showToast(R.string.cmy_add_vehicle_car_engine_none);
			return;
		}

		ProgressDialogUtil.hideKeyboard(getCurrentFocus());
		if (isNullString(repoId)) {
			// The plate sent is the prefix button's text plus the typed part, for example "浙" +
			// "A12345" gives "浙A12345"; carModel is sent only in the add request.
			sendAddVehicleRequest(carModel, engNumber, btnCity.getText()
					.toString().trim()
					+ carLicenceCode, cityId, VehicleNumber);
		} else {
			// 修改车辆信息
			sendModVehicleRequest(cityId, engNumber, btnCity.getText()
					.toString().trim()
					+ carLicenceCode, repoId, VehicleNumber);
		}
	}

	// 用选好的车型刷新显示
	public void refreshCarModel() {
		// The flag is reset before reading, so the next onResume does not apply the same pick
		// again.
		LXApplication.getInstance().getPreference().put("download_path", "0");
		CMYCarArchives mGuideCar = CMYApplication.getInstance().getCarManager().getCarArchives();
		if (mGuideCar != null) {
			// The display name joins brand, series, year and market name; carModel is the value
			// the add request sends.
			String carName = mGuideCar.CarInfo.CarBrandName
					+ mGuideCar.CarInfo.CarSeriesName
					+ mGuideCar.CarInfo.CarYearName
					+ mGuideCar.CarInfo.MarketName;
			tvModels.setText(carName);
			carModel = mGuideCar.CarModel;
		}
	}

	@Override
	protected void onDestroy() {
		PageAnalytics.recordStayNamed(mContext, PageAnalytics.pageResumeTime,
				 isNullString(repoId) ? "添加违章车辆页面" : "编辑违章车辆页面");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press (repeat count 0) is handled, and it is consumed, so
		// pressing back runs the unsaved-change check instead of closing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialogCarInfo();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showDialogCarInfo() {
		changedValue = getCarValue();
		com.litesuits.log.LogUtils.logDebug("CARTAG:", firstValue);
		com.litesuits.log.LogUtils.logDebug("CARTAG:", changedValue);
		if(firstValue == null){
			firstValue = "";
		}
		// A changed snapshot opens the save-or-discard confirmation; an unchanged one closes the
		// page.
		if (!firstValue.equals(changedValue)) { // 如果发现汽车的资料有改动
			launchConfirmDialog(ActionType.CANCLE_SAVE_CAR,getResources().getString(R.string.cmy_str_alert_save_car_info),
					null);
		} else { // 如果没有修改汽车的内容
			finish();
		}
	}
}
