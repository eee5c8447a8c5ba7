/*
 * Shows one car's details as an editable form and either adds the car or updates it, depending on
 * whether a repository id arrives in the launching intent. In edit mode the screen loads the car
 * from the server (message 24), fills the form and records a text fingerprint of key fields.
 * Pickers launched for results fill dates, model and colour, and the colour picker is opened only
 * after a colour list is fetched (message 22). Saving validates the form and dispatches an add
 * (26) or update (25) request. Leaving compares the fingerprint against the current fields and
 * asks for confirmation when they differ.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.application.LXApplication;
import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.manager.CMYExamineReportNewActivity;
import com.evravex.manager.activity.reception.CMYQuickOrderActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.CarDetailController;
import com.evravex.manager.pop.CMYCommonPopGridActivity;
import com.evravex.manager.request.car.CMYCarActionRequest;
import com.evravex.manager.request.car.CMYCarAddRequest;
import com.evravex.manager.request.car.CMYCarUpdateRequest;
import com.evravex.manager.response.CMYCommonBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.mine.CMYServiceIntent;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动模块：车辆相关--车辆详细信息【包括添加和修改】
 */
public class CMYCarDetailActivity extends BaseActivity<CarDetailController> {
	/**
	 * Empty means add mode. It is filled later from the load response (case 24) or the add
	 * response (case 26).
	 */
	private String mRepoID;
	private Button mCarPlateNumberBtn, mCarVehicleNumberBtn;
	private TextView mCarBuyTimeTv, mLastMaintainTimeTv, mCarColorTv,
			tvModel, mCarMedicalTv;
	private EditText mCarPlateNumberEt, mVehicleNumberEt, mCarMileageEt,
			mLastMaintainMileageEt;
	private RelativeLayout mCarBuyTimeRl, mLastMaintainTimeRl;
	/**
	 * Defaults used until a picker result, the load response or launchGo replaces them.
	 */
	private String mCarMileage = "0";
	private String mCarBuyTime = "1970-01-01";
	private RadioGroup mIsUsedCarRg, mIsSpecialCarRg, mIsAlwaysLongDistanceRg;
	private List<CMYCommonBean> mColorList;
	/**
	 * Car being edited. In add mode it is the car manager's current car. In edit mode it is the
	 * parsed load response. refreshCarModel swaps it for the newly chosen model.
	 */
	private CMYCarArchives mGuideCar;
	private String mLastMaintenanceTime = "1970-01-01",
			mLastMaintenanceMile = "0";
	private StringBuilder sbCarValue = null;
	/**
	 * Static, so every instance of this screen shares these two values. beforeOnCreate resets both
	 * to "" on each launch so a previous screen's fingerprint cannot leak in.
	 */
	private static String firstValue = "";
	private static String changedValue = "";
	private RelativeLayout relayoutModels;
	/**
	 * Set from the load response and read by the checkup row click: serviceId and serviceName go
	 * into the booking intent.
	 */
	private int testStatus;
	private int score;
	private int serviceId;
	private String serviceName;

	/**
	 * 里程
	 */
	private final TextWatcher mMileageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only warns; the text is kept and launchGo repeats the range check before saving.
			boolean error = false;

			Integer mileage = 0;

			// Any text that is not a plain integer throws here and is reported, including an empty
			// field, so clearing the box shows the toast.
			try {
				mileage = Integer.parseInt(s.toString());
			} catch (Exception e) {
				error = true;
				e.printStackTrace();
			}

			// The accepted range is 0 to 600000 inclusive: 600000 passes, 600001 triggers the
			// toast.
			if (true == (mileage < 0 || mileage > 600000)) {
				error = true;
			}

			if (true == error) {
				showToast(R.string.cmy_str_write_legal_mileage);
			}
			// Runs after every edit, valid or not, so changedValue tracks the live form.
			changedValue = getCarValue();
		}
	};
	/**
	 * 车牌号
	 */
	private final TextWatcher mCarNumWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps changedValue current as the plate text changes. showDialogCarInfo recomputes
			// it anyway before comparing.
			changedValue = getCarValue();
		}
	};

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller must exist before the action bar and element lookups below, which go
		// through it.
		mController = new CarDetailController(getLayoutInflater(), this,
				container);
		// An empty or missing extra selects add mode for the rest of the screen's life until an
		// add succeeds.
		mRepoID = getIntent().getStringExtra("key_intent_data");
		CMYCarDetailActivity.firstValue = "";
		CMYCarDetailActivity.changedValue = "";
		if (isNullString(mRepoID)) {
			initActionBar(R.string.cmy_car_detail_my_car_info, null, null, this);
			// Add mode edits the car manager's current car in place and marks it non-default. Case
			// 25 later checks that flag before copying saved values back.
			this.mGuideCar = CMYApplication.getInstance().getCarManager()
					.getCurrentCar();
			this.mGuideCar.DefaultCar = "0";

			// 添加车辆逻辑
			getElemetView(R.id.car_detail_isusedcar_ll).setVisibility(View.GONE);
			// Add mode hides the used-car, long-distance, special-car and colour rows, so their
			// values are not collected for the add request.
			getElemetView(R.id.car_detail_islongdistance_ll)
					.setVisibility(View.GONE);
			getElemetView(R.id.car_detail_isspecialcar_ll).setVisibility(
					View.GONE);
			getElemetView(R.id.car_detail_carcolor_rl)
					.setVisibility(View.GONE);
		} else {
			initActionBar(R.string.cmy_car_detail_my_car_info, null, null, this);
			// 修改车辆逻辑
			getElemetView(R.id.car_detail_tip_complete).setVisibility(
					View.GONE);
			// Edit mode hides the three hint banners and shows the checkup row, whose hint is set
			// by testStatus in case 24.
			getElemetView(R.id.car_detail_tip_mustfill).setVisibility(
					View.GONE);
			getElemetView(R.id.car_detail_tip_notneed)
					.setVisibility(View.GONE);
			getElemetView(R.id.car_detail_vehiclecheckup_rl).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		mCarBuyTimeRl = (RelativeLayout) getElemetView(R.id.car_detail_buydate_rl);
		// Views must be bound before initListener and before sendRequest, because the load
		// response writes into them.
		this.mCarPlateNumberEt = (EditText) getElemetView(R.id.car_detail_platenumber_et);
		this.mCarPlateNumberEt.addTextChangedListener(mCarNumWatcher);
		this.mCarBuyTimeTv = (TextView) getElemetView(R.id.car_detail_buydate_tv);
		this.mCarMileageEt = (EditText) getElemetView(R.id.car_detail_carmileage_et);
		// The same watcher instance serves both mileage fields, so either field can trigger the
		// range toast.
		this.mCarMileageEt.addTextChangedListener(mMileageWatcher);
		this.mCarPlateNumberBtn = (Button) getElemetView(R.id.car_detail_platenumber_btn);
		this.mCarVehicleNumberBtn = (Button) getElemetView(R.id.car_detail_vehiclenumber_btn);
		this.mLastMaintainTimeRl = (RelativeLayout) getElemetView(R.id.car_detail_lastmaintaintime_rl);
		this.mVehicleNumberEt = (EditText) getElemetView(R.id.car_detail_vehiclenumber_et);
		this.mLastMaintainMileageEt = (EditText) getElemetView(R.id.car_detail_lastmaintainmileage_et);
		this.mLastMaintainMileageEt.addTextChangedListener(mMileageWatcher);
		this.mLastMaintainTimeTv = (TextView) getElemetView(R.id.car_detail_lastmaintaintime_tv);
		this.mIsUsedCarRg = (RadioGroup) getElemetView(R.id.car_detail_isusedcar_rg);
		this.mIsSpecialCarRg = (RadioGroup) getElemetView(R.id.car_detail_isspecialcar_rg);
		this.mIsAlwaysLongDistanceRg = (RadioGroup) getElemetView(R.id.car_detail_islongdistance_rg);
		this.mCarColorTv = (TextView) getElemetView(R.id.car_detail_carcolor_tv);
		this.relayoutModels = (RelativeLayout) getElemetView(R.id.relayout_models);
		this.tvModel = (TextView) getElemetView(R.id.tv_models);
		this.mCarMedicalTv = (TextView) getElemetView(R.id.car_detail_vehiclecheckup_tv);
		initListener();

		// With no id there is nothing to reload, so pull-to-refresh is switched off. In edit mode
		// the car is fetched immediately.
		if (isNullString(mRepoID)) {
			// 添加车辆逻辑
			((PullToRefreshScrollView) getElemetView(R.id.ptr_sv))
					.setPullRefreshEnabled(false);
		} else {
			// 修改车辆逻辑
			this.sendRequest();
		}
	}

	private void initListener() {
		this.mCarBuyTimeRl.setOnClickListener(this);
		this.mLastMaintainTimeRl.setOnClickListener(this);
		this.mCarPlateNumberBtn.setOnClickListener(this);
		this.mCarVehicleNumberBtn.setOnClickListener(this);
		this.relayoutModels.setOnClickListener(this);

		getElemetView(R.id.car_detail_submit_btn).setOnClickListener(this);
		getElemetView(R.id.car_detail_vehiclecheckup_rl).setOnClickListener(
				this);
		getElemetView(R.id.car_detail_carcolor_rl).setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Refreshing re-runs the same load, which also rebuilds firstValue from the fresh data.
		if (!isNullString(mRepoID)) {
			this.sendRequest();
		}
	}

	private void sendRequest() {
		CMYCarActionRequest carDetailRequest = new CMYCarActionRequest(mRepoID);
		// The first argument matches the case 24 branch in handleMessageDelegate, where the loaded
		// car is handled.
		ApiRequest request = new ApiRequest(24, true,
				null);
		mController.sendRequestAsync("v4/car/edit-my-car", carDetailRequest,
				request);
	}

	private void sendColorRequest() {
		// The reply arrives as message 22, which builds the colour list and opens the picker, so
		// the picker never opens before the list is fetched.
		mController.dispatchRequest("v4/car/color", null,
				22);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing. Each request code maps to the field whose picker used
		// it, for example 106 is the buy-date picker started in onClick.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106:
				mCarBuyTime = data.getStringExtra("key_intent_date");
				mCarBuyTimeTv.setText(DateUtils.toChineseDate(mCarBuyTime));
				break;
			case 121:
				mCarMileage = data.getStringExtra("key_intent_km");
				// The field shows the value followed by a tab and a unit string, while mCarMileage
				// keeps the bare value.
				mCarMileageEt.setText(mCarMileage
						+ "\t"
						+ ProgressDialogUtil.getString(
								mContext,
								R.string.cmy_str_guide_mileage));
				break;
			case 130:
				mLastMaintenanceMile = data.getStringExtra("key_intent_lastkm");
				mLastMaintainMileageEt.setText(mLastMaintenanceMile);
				break;
			case 131:
				// Both date pickers return under the same extra key; the request code (131 here,
				// 106 for purchase) decides which field gets it.
				mLastMaintenanceTime = data.getStringExtra("key_intent_date");
				mLastMaintainTimeTv.setText(DateUtils
						.toChineseDate(mLastMaintenanceTime));
				break;
			case 124:
				String brand = data.getStringExtra("key_intent_select_type");
				mCarColorTv.setText(brand);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 封装车辆信息【用来比较数据的不同】
	 */
	private String getCarValue() {
		// Joins six fields with no separator: plate, model, colour, mileage, last maintenance date
		// and last maintenance mileage. Vehicle number, buy date and the three radio groups are
		// not part of it, so changing only those never triggers the leave dialog.
		sbCarValue = new StringBuilder();
		sbCarValue.append(mCarPlateNumberEt.getText().toString().trim())
				.append(tvModel.getText().toString().trim())
				.append(mCarColorTv.getText().toString().trim())
				.append(mCarMileageEt.getText().toString().trim())
				.append(mLastMaintainTimeTv.getText().toString().trim())
				.append(mLastMaintainMileageEt.getText().toString().trim());
		return sbCarValue.toString();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics hook runs before the base class and the per-view handling.
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.relayout_models:
			// Marks that a model pick is in progress. onResume refreshes the model only when this
			// key reads "2", and refreshCarModel resets it to "0".
			LXApplication.getInstance().getPreference()
					.putValue("download_path", "1");
			startNewActivityForResult(CMYGuideCarBrandActivity.class,
					129, true);
			break;
		case R.id.car_detail_submit_btn:
			PageAnalytics.recordContextEvent(mContext,
					"click_car_detail_save");
			// Tapping submit runs the same validation-and-send path as the base class's launchGo
			// entry.
			this.launchGo();
			break;
		case R.id.car_detail_platenumber_btn:
			// 车牌号选择
			CMYApplication.getInstance().getDialogManager()
					.showProvinceDialog(mContext, mCarPlateNumberBtn);
			break;
		case R.id.car_detail_carcolor_rl:
			// The colour row does not open a picker directly; it first fetches the colour list.
			this.sendColorRequest();
			break;
		case R.id.car_detail_vehiclenumber_btn:
			// 车vin
			CMYApplication.getInstance().getDialogManager()
					.showVinDialog(mContext, 0);
			break;
		case R.id.car_detail_buydate_rl:
			// The displayed buy date is read back and converted, so the picker opens on the
			// current value.
			mCarBuyTime = mCarBuyTimeTv.getText().toString();
			String time;
			// The picker's floor year is the current year unless the car has a model year, in
			// which case it is one year before that model year. For example, a model year N gives
			// N-1 and a default start of "N-1-01-01" when no date is shown.
			int minyear = DateUtils.getCurrentDatePart("yyyy");
			if (mGuideCar != null && mGuideCar.CarInfo != null
					&& !isNullString(mGuideCar.CarInfo.CarYearName)) {
				minyear = Integer.parseInt(mGuideCar.CarInfo.CarYearName) - 1;
			}
			if (isNullString(mCarBuyTime)) {
				time = minyear + "-01-01";
			} else {
				mCarBuyTime = DateUtils.fromChineseDate(mCarBuyTime);
				time = mCarBuyTime;
			}
			Intent buy = new Intent();
			buy.putExtra("key_intent_date", time);
			buy.putExtra("key_intent_year", String.valueOf(minyear));
			buy.setClass(mContext, SelectNormalDateActivity.class);
			startNewActivityForResult(buy, 106, false);
			break;
		case R.id.car_detail_lastmaintaintime_rl:
			Intent intent = new Intent();
			String timer = mLastMaintainTimeTv.getText().toString();
			// Unlike the buy-date picker, the year extra is sent only when the car's model year is
			// known. The start date still falls back to year-01-01 when the field is empty.
			int year = DateUtils.getCurrentDatePart("yyyy");
			if (mGuideCar != null && mGuideCar.CarInfo != null
					&& !isNullString(mGuideCar.CarInfo.CarYearName)) {
				year = Integer.parseInt(mGuideCar.CarInfo.CarYearName) - 1;
				intent.putExtra("key_intent_year", String.valueOf(year));
			}
			intent.putExtra("key_intent_date",
					isNullString(timer) ? year + "-01-01" : DateUtils.fromChineseDate(timer));
			intent.setClass(mContext, SelectNormalDateActivity.class);
			startNewActivityForResult(intent, 131, false);
			break;
		case R.id.car_detail_vehiclecheckup_rl:
			// The action depends on which hint case 24 set for testStatus: 3 opens a web page, 2
			// opens booking with the stored service, and 1 opens the health report. The three
			// checks are independent ifs, so a hint containing several keywords would start
			// several screens.
			String tips = mCarMedicalTv.getHint().toString().trim();
			if (!isNullString(tips)) {
				if (tips.contains("获取")) {
					startNewActivity(new Intent(mContext,
							CMYWebActivity.class).putExtra("key_intent_url",
							"http://wap.carcare.example/act/20160409"));
				}
				if (tips.contains("预约")) {
					Intent orderIntent = new Intent(mContext,
							CMYQuickOrderActivity.class);
					orderIntent
							.putExtra(
									"examination",
									new CMYServiceIntent(String
											.valueOf(serviceId), serviceName));
					orderIntent.putExtra(
							"key_intent_type", 2);
					startNewActivity(orderIntent);
				}
				if (tips.contains("健康")) {
					startNewActivity(CMYExamineReportNewActivity.class);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, but only acts on the "2" flag, so returning from
		// other pickers leaves the model untouched.
		super.onResume();
		String flag = (String) LXApplication.getInstance()
				.getPreference().getValue("download_path", "0");
		if ("2".equals(flag)) {
			refreshCarModel();
		}
	}

	/**
	 * 刷新车型显示
	 */
	public void refreshCarModel() {
		// Resetting the flag first makes the refresh happen once per model pick.
		LXApplication.getInstance().getPreference()
				.putValue("download_path", "0");
		CMYCarArchives carArchives = CMYApplication.getInstance()
				.getCarManager().getCurrentCar();
		if (null != carArchives) {
			// The model label is brand + series + market name with no separator, the same format
			// case 24 uses for tvModel.
			carArchives.CarDes = (carArchives.CarInfo.CarBrandName + carArchives.CarInfo.CarSeriesName + carArchives.CarInfo.MarketName);
			tvModel.setText(carArchives.CarDes);
			// The chosen model (its year is the date pickers' floor) keeps the screen's default flag.
			carArchives.DefaultCar = this.mGuideCar.DefaultCar;
			this.mGuideCar = carArchives;
		}
	}

	@Override
	public boolean handleMessageDelegate(int id, Object msg) {
		// Each recognised id returns true. Ids 24 and unknown ids can return false so the base
		// class may handle them.
		boolean handled = true;
		switch (id) {
		case 22:
			// 请求颜色
			if (mColorList == null) {
				// The list is reused across fetches and cleared so repeated colour taps do not
				// duplicate entries.
				mColorList = new ArrayList<CMYCommonBean>();
			}
			mColorList.clear();
			JsonObjectWrapper colorInfo = (JsonObjectWrapper) msg;
			JsonArray colorArray = colorInfo.optJsonArray("data");
			if (colorArray != null) {
				for (int i = 0; i < colorArray.length(); i++) {
					JsonObjectWrapper json = colorArray.optJsonObject(i);
					String colorName = json.getString("ColorName");
					// Entries with an empty ColorName are dropped, so the picker shows only named
					// colours.
					if (!isNullString(colorName)) {
						CMYCommonBean bean = new CMYCommonBean();
						bean.title = colorName;
						mColorList.add(bean);
					}
				}
				// The list travels to the grid screen through the shared transfer cache under this
				// key, not through the intent. It must be stored before the picker starts.
				CMYApplication.getInstance()
						.getTransferCache()
						.put("key_intent_Car_baseinfo",
								mColorList);
				Intent intentColor = new Intent(this,
						CMYCommonPopGridActivity.class);
				intentColor.putExtra("key_intent_title",
						getString(R.string.cmy_str_car_color));
				intentColor
						.putExtra("key_intent_boolean", true);
				startNewActivityForResult(intentColor, 124,
						false);
				CMYApplication.getInstance().getPreference()
						.putValue("isCarChanged", true);
			}
			break;
		case 24:
			// A missing body, a missing myCarRepoInfo object or a failed parse each leave the form
			// unfilled and report the message as unhandled.
			if (msg == null) {
				handled = false;
				break;
			}
			JsonObjectWrapper cardetailInfo = (JsonObjectWrapper) msg;
			testStatus = cardetailInfo.optInt("testStatus");
			JSONObject jsonObjectWrapper = cardetailInfo
					.optJsonObject("myCarRepoInfo");
			if (jsonObjectWrapper == null) {
				handled = false;
				break;
			}
			this.mGuideCar = JsonUtils.fromJson(
					jsonObjectWrapper.toString(), CMYCarArchives.class);
			if (this.mGuideCar == null) {
				handled = false;
				break;
			}
			// Server timestamps are reformatted into the date strings that toChineseDate and the
			// date pickers work with.
			this.mGuideCar.CarBuyTime = DateUtils
					.formatTimestampDate(this.mGuideCar.CarBuyTime);
			this.mGuideCar.LastMaintainTime = DateUtils
					.formatTimestampDate(this.mGuideCar.LastMaintainTime);
			mRepoID = mGuideCar.RepoID;
			if (!isNullString(mGuideCar.VehicleNumber)) {
				mVehicleNumberEt.setText(mGuideCar.VehicleNumber);
			}
			// The first character becomes the province button text. The rest, with spaces removed,
			// goes into the plate field. For example, "P A12345" gives "P" to getPlateProvince and
			// "A12345" to the field.
			if (!isNullString(mGuideCar.PlateNumber) && mGuideCar.PlateNumber.length() > 1) {
				String newString = mGuideCar.PlateNumber.substring(0, 1);
				mCarPlateNumberBtn.setText(AppUtils
						.getPlateProvince(newString));
				String plate = mGuideCar.PlateNumber.replace(" ", "");
				mCarPlateNumberEt.setText(plate.substring(1, plate.length()));
			}
			if (mGuideCar.CarInfo != null) {
				String carStr = mGuideCar.CarInfo.CarBrandName + mGuideCar.CarInfo.CarSeriesName + mGuideCar.CarInfo.MarketName;
				if (!isNullString(carStr)) {
					tvModel.setText(carStr);
				}
			}
			if (!isNullString(mGuideCar.CarBuyTime)) {
				mCarBuyTimeTv.setText(DateUtils
						.toChineseDate(mGuideCar.CarBuyTime));
			}
			if (!isNullString(mGuideCar.CarMileage)) {
				mCarMileageEt.setText(mGuideCar.CarMileage);
				mCarMileage = mGuideCar.CarMileage;
			}
			if (!isNullString(mGuideCar.LastMaintainTime)) {
				mLastMaintainTimeTv.setText(DateUtils
						.toChineseDate(mGuideCar.LastMaintainTime));
			}
			if (!isNullString(mGuideCar.LastMaintainMileage)) {
				mLastMaintenanceMile = mGuideCar.LastMaintainMileage;
				mLastMaintainMileageEt.setText(mLastMaintenanceMile);
			}
			// The loaded car becomes the manager's current car, which launchGo reads for CarModel.
			CMYApplication.getInstance().getCarManager()
					.setCurrentCar(mGuideCar);
			// A flag of "0" checks the second radio button (index 1); any other value checks the
			// first. The layout's button order must match this.
			int used = "0".equals(mGuideCar.IsUsedCar) ? 1 : 0;
			int specail = "0".equals(mGuideCar.IsSpecialCar) ? 1 : 0;
			int longdis = "0".equals(mGuideCar.IsAlwaysLongDistance) ? 1 : 0;
			((RadioButton) mIsUsedCarRg.getChildAt(used)).setChecked(true);
			// 是否特殊车型
			((RadioButton) mIsSpecialCarRg.getChildAt(specail))
					.setChecked(true);
			// 是否经常跑长途
			((RadioButton) mIsAlwaysLongDistanceRg.getChildAt(longdis))
					.setChecked(true);
			// 车辆颜色
			mCarColorTv.setText(mGuideCar.CarColor);
			// 根据testStatus状态设置展示
			if (!isNullString(String.valueOf(testStatus))) {
				switch (testStatus) {
				case 1:
					score = cardetailInfo.optInt("score");
					this.mCarMedicalTv.setHint("健康指数" + score + "分");
					break;
				case 2:
					serviceId = cardetailInfo.optInt("serviceId");
					serviceName = cardetailInfo.optString("serviceName");
					this.mCarMedicalTv.setHint("点击去预约体检");
					break;
				case 3:
					this.mCarMedicalTv.setHint("点击去获取");
					break;
				default:
					break;
				}
			}
			CMYApplication.getInstance().getPreference()
					.putValue("isCarChanged", true);
			// The fingerprint is taken last, after every setText above. Watcher updates from
			// filling the form therefore do not count as user changes.
			CMYCarDetailActivity.firstValue = getCarValue();
			break;
		case 25:
			stopProgressDialog();
			// Only a default car has its saved values copied back into the manager's current car.
			// mGuideCar must be non-null here, which launchGo guarantees before sending.
			if (mGuideCar.DefaultCar.equals("1")) {
				final CMYCarArchives tmp = CMYApplication
						.getInstance().getCarManager().getCurrentCar();
				tmp.CarBuyTime = mCarBuyTime;
				tmp.CarMileage = mCarMileage;
				tmp.LastMaintainTime = mLastMaintenanceTime;
				tmp.LastMaintainMileage = mLastMaintenanceMile;
				// Age is the whole-year difference between now and the purchase year. For example,
				// a purchase four calendar years ago gives "4".
				tmp.CarAge = Integer
						.toString(DateUtils
								.getCurrentDatePart("yyyy") - DateUtils
								.getDatePart(mCarBuyTime, "yyyy"));
				CMYApplication.getInstance().getCarManager()
						.setCurrentCar(tmp);
			}
			this.showToast(R.string.cmy_str_save_success);
			CMYApplication.getInstance().getPreference()
					.putValue("isCarChanged", true);
			finish();
			break;
		case 26:
			if (msg != null) {
				CMYCarArchives carApply = CMYApplication
						.getInstance().getCarManager().getCurrentCar();
				// The stored plate is the province button text followed by the typed number, the
				// same concatenation sent in the add request.
				carApply.PlateNumber = mCarPlateNumberBtn.getText().toString()
						+ mCarPlateNumberEt.getText().toString();
				carApply.CarMileage = mCarMileageEt.getText().toString();
				carApply.LastMaintainMileage = this.mLastMaintainMileageEt
						.getText().toString();
				carApply.RepoID = ((JSONObject) msg).optString("CarRepoID");
				// The displayed date is turned back into dash form by character replacement:
				// "YYYY年MM月DD日" becomes "YYYY-MM-DD".
				carApply.LastMaintainTime = mLastMaintainTimeTv.getText()
						.toString().replace("年", "-").replace("月", "-")
						.replace("日", "");
				CMYApplication.getInstance().getCarManager()
						.setCurrentCar(carApply);
				mRepoID = ((JsonObjectWrapper) msg).optString("CarRepoID");
				// When StringFormatUtils reports the current car's RepoID as empty, the main
				// screen is told the car changed and a default-model flag is stored.
				if (StringFormatUtils.isEmptyList(CMYApplication
						.getInstance().getCarManager().getCurrentCar().RepoID)) {
					CMYApplication.getInstance()
							.getMainActionManager().onCarChanged();
					CMYApplication.getInstance().getPreference()
							.putValue("ExistDefaultCarModel", true);
				}
				// RESULT_OK lets the caller know a car was added before the screen closes.
				this.setResult(RESULT_OK);
				finish();
				CMYApplication.getInstance().getPreference()
						.putValue("isCarChanged", true);
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void launchGo() {
		super.launchGo();
		// With no car loaded or taken from the manager, nothing can be saved.
		if (mGuideCar == null) {
			this.showToast(R.string.cmy_str_get_car_error);
			return;
		}
		String carNum = this.mCarPlateNumberEt.getText().toString();
		String carPlate = this.mCarPlateNumberBtn.getText().toString();
		String vehicle = this.mVehicleNumberEt.getText().toString();
		// Fields are read back from the views, so values set by pickers and by typing are treated
		// alike.
		mCarBuyTime = DateUtils.fromChineseDate(this.mCarBuyTimeTv.getText()
				.toString());
		mCarMileage = this.mCarMileageEt.getText().toString();
		mLastMaintenanceMile = this.mLastMaintainMileageEt.getText().toString();
		mLastMaintenanceTime = DateUtils.fromChineseDate(this.mLastMaintainTimeTv.getText().toString());
		String mCarColor = mCarColorTv.getText().toString();
		// Checks run in order and stop at the first failure: province, then plate number, then
		// plate length. A six-character number such as "A12345" passes; five or seven characters
		// are rejected.
		if (isNullString(carPlate)) {// 判断车牌号
			this.showToast(R.string.dtd_str_notnull_selectcity);
			return;
		}
		if (isNullString(carNum)) {// 判断车牌号
			this.showToast(R.string.dtd_str_notnull_selectcarnum);
			return;
		}
		if (carNum.length() != 6) {
			this.showToast(R.string.dtd_str_notnull_inputcarnum);
			return;
		}
		// An empty mileage skips the range check and is sent as an empty string. Otherwise 0 to
		// 600000 inclusive is allowed, matching the watcher.
		if (!isNullString(mCarMileage)) {
			if (Double.parseDouble(mCarMileage) < 0
					|| Double.parseDouble(mCarMileage) > 600000) {
				this.showToast(R.string.dtd_str_notnull_kmerror);
				return;
			}
		}
		if (!isNullString(mLastMaintenanceMile)) {
			if (Double.parseDouble(mLastMaintenanceMile) < 0
					|| Double.parseDouble(mLastMaintenanceMile) > 600000) {
				this.showToast(R.string.dtd_str_notnull_lastkmerror);
				return;
			} else {
				// Last-maintenance mileage may not exceed current mileage. For example, current
				// 30000 and last 35000 is rejected. Here the values are parsed as decimals,
				// like the range checks above.
				if (!isNullString(String.valueOf(mCarMileage)) && (Double.parseDouble(mCarMileage) < Double.parseDouble(mLastMaintenanceMile))) {
					this.showToast(R.string.dtd_str_maintain_input_mile_error);
					return;
				}
			}
		}
		// The model must be set on the manager's current car and shown in tvModel; either being
		// empty blocks the save.
		String isSpecial = CMYApplication.getInstance().getCarManager().getCurrentCar().CarModel;
		String isSpecial1;
		int checkedId = mIsUsedCarRg.getCheckedRadioButtonId();
		if (checkedId == R.id.car_detail_isusedcar_yes) {
			isSpecial1 = "1";
		} else {
			isSpecial1 = "0";
		}
		checkedId = mIsSpecialCarRg.getCheckedRadioButtonId();
		if (checkedId == R.id.car_detail_isspecialcar_yes) {
			isSpecial1 = "1";
		} else {
			isSpecial1 = "0";
		}
		checkedId = mIsAlwaysLongDistanceRg.getCheckedRadioButtonId();
		if (checkedId == R.id.car_detail_islongdistance_yes) {
			isSpecial1 = "1";
		} else {
			isSpecial1 = "0";
		}
		if (isNullString(isSpecial)) {
			showToast(R.string.dtd_str_notnull_car_model);
			return;
		}
		if (isNullString(this.tvModel.getText().toString())) {
			showToast(R.string.dtd_str_notnull_car_model);
			return;
		}
		// No repository id means an add request answered as message 26. Otherwise an update
		// carrying colour and id is answered as 25. Both send the dates converted to seconds.
		if (isNullString(mRepoID)) {
			CMYCarAddRequest carAddReq = new CMYCarAddRequest(mCarMileage,
					isSpecial, mLastMaintenanceMile,
					DateUtils.dateToSeconds(mLastMaintenanceTime), carPlate
							+ carNum, DateUtils.dateToSeconds(mCarBuyTime));
			mController.dispatchRequest("v8/car/add-my-car",
					carAddReq, 26);
		} else {
			CMYCarUpdateRequest updateReq = new CMYCarUpdateRequest(
					mCarColor, mCarMileage, isSpecial,
					mLastMaintenanceMile,
					DateUtils.dateToSeconds(mLastMaintenanceTime), carPlate
							+ carNum, mRepoID, DateUtils.dateToSeconds(mCarBuyTime));
			mController.dispatchRequest("v8/car/update-my-car",
					updateReq, 25);
		}
	}

	@Override
	public void launchBack() {
		// The action bar back goes through the same unsaved-changes check as the hardware key.
		showDialogCarInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 覆盖默认的后退键
		// Only the first key-down is handled, so holding the key does not stack dialogs. Other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showDialogCarInfo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出确定对话框
	 */
	private void showDialogCarInfo() {
		CMYCarDetailActivity.changedValue = this.getCarValue();
		// Guards the comparison below against a null baseline.
		if (CMYCarDetailActivity.firstValue == null) {
			CMYCarDetailActivity.firstValue = "";
		}
		com.litesuits.log.LogUtils.logDebug("TAG:", CMYCarDetailActivity.firstValue);
		com.litesuits.log.LogUtils.logDebug("TAG:", CMYCarDetailActivity.changedValue);
		// Any difference in the six fingerprint fields asks before leaving. In add mode firstValue
		// stays empty, so any text in those fields brings up the dialog, while an all-empty form
		// closes at once.
		if (!CMYCarDetailActivity.firstValue
				.equals(CMYCarDetailActivity.changedValue)) {
			this.launchConfirmDialog(
					ActivityDialogs.ActionType.CANCLE_SAVE_CAR, this
							.getResources().getString(
									R.string.cmy_alert_save_car_info), null);
		} else {
			finish();
		}
	}
}
