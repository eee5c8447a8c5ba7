/*
 * Collects what a maintenance plan needs (the car model, current mileage, purchase date, and last
 * maintenance mileage and date) and hands it to the maintenance result screen. The values live in
 * the application-wide CarInfo. onStart reloads the labels from it, onActivityResult writes back
 * what the editor and date picker return under request codes 106, 121, 130 and 131, and the add
 * button validates and saves the values. When the model differs from the one stored in preferences
 * and shouldSubmit allows it, the data is posted to addCarStorage and handleResponse continues
 * from there. The launch-parameter key_from sets the titles, decides whether stored values are
 * preloaded, and changes how the purchase date picker is seeded.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastUtil;
import com.evravex.manager.R;
import com.evravex.manager.model.CarInfo;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.UserSession;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.util.DateUtil;
import com.evravex.manager.pop.SelectDatePopupWindow;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CMYGuideAddCarActivity extends CMYActivity {
	private ImageView carImage = null;
	private TextView carBrand = null;
	private TextView carType = null;
	private RelativeLayout mileageLayout = null;// 行驶里程
	private RelativeLayout dateLayout = null;// 购车日期
	private RelativeLayout lastMileageLayout = null;// 上次保养里程
	private RelativeLayout lastDateLayout = null;// 上次保养时间
	private RelativeLayout selectCarLayout = null;// 选择车型Layout
	private Button addCarButton = null;
	private TextView dateView = null;
	private TextView mileageView = null;
	private TextView lastMileageView = null;
	private TextView lastDateView = null;
	private String buyDate = "";
	private String mileage = "";
	private String lastMileage = "";
	private String lastDate = "";
	private String currentMonth = "";
	/**
	 * Read from the application's launch parameters in onCreate; car_archives and car_select mark
	 * an entry from the car selection screens.
	 */
	private String fromSource = "";

	/**
	 * submitMileage and buyTime are snapshots taken on submit and reused in handleResponse after
	 * the network reply; showDatePicker also writes buyTime, but submit reassigns it from buyDate
	 * before using it.
	 */
	private String submitMileage;
	private String buyTime; // 购车日期变量
	private CarInfo carInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_guide_add);

		initTitleBar();

		/* 通过ID找到View */
		carImage = (ImageView) this.findViewById(R.id.car_img);
		carBrand = (TextView) this.findViewById(R.id.car_brand);
		carType = (TextView) this.findViewById(R.id.car_type);
		mileageLayout = (RelativeLayout) this.findViewById(R.id.car_mileage_layout);
		dateLayout = (RelativeLayout) this.findViewById(R.id.car_date_layout);
		selectCarLayout = (RelativeLayout) this.findViewById(R.id.select_car_layout);
		lastMileageLayout = (RelativeLayout) this.findViewById(R.id.car_lastmileage_layout);
		lastDateLayout = (RelativeLayout) this.findViewById(R.id.car_lastdate_layout);
		dateView = (TextView) this.findViewById(R.id.car_date);
		mileageView = (TextView) this.findViewById(R.id.car_mileage);
		lastDateView = (TextView) this.findViewById(R.id.car_lastdate);
		lastMileageView = (TextView) findViewById(R.id.car_lastmileage);
		addCarButton = (Button) findViewById(R.id.cmy_addcar_button);
		/* 通过ID找到View end */

		fromSource= (String) CMYApplication.getInstance().getLaunchParams().getParam("key_from");
		// An entry from car_archives or car_select gets the add-car title and button text; any
		// other or missing value gets the maintenance wording.
		if (!TextUtils.isEmpty(fromSource)
				&& (fromSource.equals("car_archives") || fromSource.equals("car_select"))) {
			titleView.setText(R.string.cmy_str_guide_addcarinfo);
			addCarButton.setText(R.string.cmy_str_guide_addcar);
		} else {
			titleView.setText(R.string.cmy_str_maintain_manager);
			addCarButton.setText(R.string.cmy_str_maintain_now);
		}

		/* 为View绑定事件监听器 */
		bindListeners();
	}

	@Override
	protected final void bindListeners() {
		selectCarLayout.setOnClickListener(this);
		mileageLayout.setOnClickListener(this);
		mileageView.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		lastMileageLayout.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);
		dateView.setOnClickListener(this);
		addCarButton.setOnClickListener(this);
		mileageView.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so a model picked on the select-car screen
		// shows on return; carInfo is fetched from the application every time.
		carInfo = CMYApplication.getInstance().getCarInfo();
		currentMonth = carInfo.getCurrentMonth();
		String brandStr = carInfo.getBrand();
		String seriesStr = carInfo.getSeries();
		String carStr = brandStr + seriesStr + CarNameFormatter.formatCarLabel(currentMonth);
		// When brand, series and formatted month join to an empty string, a placeholder prompt is
		// shown instead.
		carBrand.setText(StringUtils.isEmpty(carStr) ? this.getResources().getString(R.string.cmy_str_guide_textshowcar) : carStr);
		String carTypeStr = carInfo.getCarType();
		carType.setText(StringUtils.isEmpty(carTypeStr) ? this.getResources().getString(R.string.cmy_str_guide_text) : carTypeStr);
		if (!TextUtils.isEmpty(carInfo.getImageUrl())) {
			imageLoader.display(carInfo.getImageUrl(), carImage, displayOptions);
		}
		// 从车型车型选择进入该页面时,不需要取值之前输入的值
		if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("car_archives") || fromSource.equals("car_select"))) {
			return;
		}
		if (!StringUtils.isEmpty(carInfo.getBuyDate())) {
			buyDate = carInfo.getBuyDate();
		}
		// A numeric buy date is treated as a timestamp and converted to a date string before
		// formatting; a non-numeric value makes parseFloat throw, and the catch formats it as it
		// is. The label shows the first 8 characters only when the formatted text is longer than
		// 9. buyDate is then set back to the unformatted string, so submission and the date
		// comparison use that form.
		if (!StringUtils.isEmpty(buyDate)) {
			String str_0 = buyDate;
			try {
				Float.parseFloat(str_0);
				str_0 = DateUtil.timestampToDate(str_0);
				buyDate = DateUtil.formatDate(str_0);
			} catch (Exception e) {
				buyDate = DateUtil.formatDate(str_0);
			}
			if (buyDate.length() > 9) {
				dateView.setText(buyDate.substring(0, 8));
			}
			buyDate = str_0;
		}
		if (!StringUtils.isEmpty(carInfo.getMileage())) {
			mileage = carInfo.getMileage();
			mileageView.setText(CarNameFormatter.formatMileage(mileage));
		}
		if (!StringUtils.isEmpty(carInfo.getLastMileage())) {
			lastMileage = carInfo.getLastMileage();
			lastMileageView.setText(CarNameFormatter.formatMileage(lastMileage));
		}
		if (!StringUtils.isEmpty(carInfo.getLastDate())) {
			lastDate = carInfo.getLastDate();
			String lastDateFormat = DateUtil.formatDate(lastDate);
			// An empty formatted result clears lastDate, so it is neither shown nor submitted;
			// otherwise the first 8 characters are shown, which needs at least 8 characters of
			// output.
			if (!TextUtils.isEmpty(lastDateFormat)) {
				lastDateView.setText(lastDateFormat.substring(0, 8));
			} else {
				lastDate = "";
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so cancelling the editor or the picker leaves the
		// current values alone.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106:
				// 购车时间
				if (data.hasExtra("intent_date")) {
					String date = data.getExtras().get("intent_date").toString();
					if (!StringUtils.isEmpty(date)) {
						buyDate = date;
						// A purchase date must be longer than 8 characters to be saved into
						// CarInfo and shown; a shorter value gets an error toast instead.
						if (!TextUtils.isEmpty(buyDate) && buyDate.length() > 8) {
							CMYApplication.getInstance().getCarInfo().setBuyDate(buyDate);
							dateView.setText(DateUtil.formatDate(date).substring(0, 8));
						} else {
							showToast(textOf(R.string.dtd_str_error_selectdate));
						}
					}
				}
				break;
			case 121:
				// 当前公里数
				if (data != null && data.hasExtra("intent_cardetail_km")) {
					mileage = String.valueOf(data.getExtras().get("intent_cardetail_km"));
					if (!StringUtils.isEmpty(mileage)) {
						CMYApplication.getInstance().getCarInfo().setMileage(mileage);
						String formateText = CarNameFormatter.formatMileage(mileage);
						mileageView.setText(formateText);
					}
				}
				break;
			case 131:
				// 最后一次保养时间
				if (data.hasExtra("intent_date")) {
					String lastDateStr = data.getExtras().get("intent_date").toString();
					// A last maintenance date is accepted only when it contains a dash; other
					// values are ignored without a message.
					if (!StringUtils.isEmpty(lastDateStr) && lastDateStr.contains("-")) {
						lastDate = lastDateStr;
						CMYApplication.getInstance().getCarInfo().setLastDate(lastDate);
						lastDateView.setText(DateUtil.formatDate(lastDate).substring(0, 8));
					}
				}
				break;
			case 130:
				// 最后一次保养里程
				if (data != null && data.hasExtra("intent_cardetail_lastkm")) {
					String lastKmStr = String.valueOf(data.getExtras().get("intent_cardetail_lastkm"));
					if (!StringUtils.isEmpty(lastKmStr)) {
						lastMileage = lastKmStr;
						String formateText = CarNameFormatter.formatMileage(lastKmStr);
						CMYApplication.getInstance().getCarInfo().setLastMileage(lastMileage);
						lastMileageView.setText(formateText);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			goBack();
			break;
		case R.id.select_car_layout:
			Intent intent = new Intent();
			intent.putExtra("key_intent_select_type", "from_guide_add_car");
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing select-car activity to the front and
			// removes what is above it, instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(CMYSelectCarActivity.class, intent);
			break;
		case R.id.car_mileage_layout: // 里程数页面
		case R.id.car_mileage:
			openEditor(mileage, 121, "intent_cardetail_km");
			break;

		case R.id.car_date_layout: // 购车时间
			// From car selection, the picker starts from currentMonth followed by -01-01;
			// otherwise it starts from the stored purchase date.
			if (!TextUtils.isEmpty(fromSource)
					&& (fromSource.equals("car_archives") || fromSource.equals("car_select"))) {
				showDatePicker(carInfo.getCurrentMonth() + "-01-01", 106);
			} else {
				showDatePicker(buyDate, 106);
			}
			break;
		case R.id.car_date:
			showDatePicker(buyDate, 106);
			break;
		case R.id.car_lastmileage_layout: // 最后一次保养里程数
			openEditor(lastMileage, 130, "intent_cardetail_lastkm");
			break;
		case R.id.car_lastdate_layout: // 最后一次保养时间
			showDatePicker(lastDate, 131);
			break;

		case R.id.cmy_addcar_button: // 跳转到车辆保养结果页面
			// The checks run in order and each failure shows a toast and returns: a model must be
			// selected, the network must be available, and mileage and purchase date must be
			// filled in.
			String modelId = carInfo.getModelId();
			if (StringUtils.isEmpty(modelId)) {
				ToastUtil.getInstance().show(R.string.cmy_str_car_main_null);
				return;
			}
			if (!isNetworkAvailable()) {
				ToastUtil.getInstance().show(R.string.cmy_str_net_not_available);
				return;
			}

			submitMileage = mileage;
			if (StringUtils.isEmpty(submitMileage)) {
				ToastUtil.getInstance().show(R.string.cmy_str_need_mile);
				return;
			}
			buyTime = buyDate;
			if (StringUtils.isEmpty(buyTime)) {
				ToastUtil.getInstance().show(R.string.cmy_str_need_buytime);
				return;
			}

			String beforeModelId = "";
			// The model saved earlier in preferences under current_car is compared with the
			// current one; missing or unparsable JSON leaves it empty, so any selected model then
			// counts as changed.
			String strCar = (String) CMYApplication.getInstance().getPrefs().get("current_car", "");
			if (!TextUtils.isEmpty(strCar)) {
				try {
					JSONObject jsonObject = new JSONObject(strCar);
					CarInfo carStorageLastInfo = new CarInfo(jsonObject);
					beforeModelId= carStorageLastInfo.getModelId();
				} catch (Exception e) {
					beforeModelId = "";
				}
			}
			boolean bool = modelId.equals(beforeModelId) ? true : false;
			// 判断输入
			if (!StringUtils.isEmpty(lastMileage)
					&& Integer.valueOf(submitMileage) < Integer.valueOf(lastMileage)) {
				ToastUtil.getInstance().show(R.string.dtd_str_maintain_input_mile_error);
				return;
			}
			// The dates are compared as strings, which matches calendar order only when both use
			// the same zero-padded format; a last maintenance date that sorts before the purchase
			// date is rejected.
			if (!StringUtils.isEmpty(lastDate) && lastDate.compareTo(buyTime) < 0) {
				ToastUtil.getInstance().show(R.string.dtd_str_maintain_input_date_error);
				return;
			}

			// The validated values are written into CarInfo and handed back to the application
			// before either branch, so the network path and the direct path both see them.
			carInfo.setMileage(submitMileage);
			carInfo.setBuyDate(buyTime);
			carInfo.setLastMileage(lastMileage);
			carInfo.setLastDate(lastDate);
			CMYApplication.getInstance().setCarInfo(carInfo);

			// Only entries from car_archives save the car to preferences here; handleResponse
			// saves it for every entry on the network path.
			if (!StringUtils.isEmpty(fromSource) && fromSource.equals("car_archives")) {
				CMYApplication.getInstance().getPrefs().put("current_car", carInfo.toJson().toString());
			}
			if (!bool && shouldSubmit()) { // 如果车型变化,修改存储的车辆信息
				showLoading();
				RequestParams params = createParams();
				params.put("car_model", CMYApplication.getInstance().getCarInfo().getModelId());
				params.put("current_miles", submitMileage);
				params.put("last_maintain_miles", lastMileage);
				params.put("last_maintain_time", lastDate);
				if (!StringUtils.isEmpty(buyTime)) {
					params.put("car_buy_time", buyTime);
				}
				ApiClient.post("addCarStorage", params, callback);
			} else {
				// In the direct branch the values travel as intent extras, including the last
				// maintenance mileage and date, and finishWithResult then closes this screen.
				Intent intent1 = new Intent();
				intent1.putExtra("car_model", CMYApplication.getInstance().getCarInfo().getModelId());
				intent1.putExtra("car_buytime", buyTime);
				intent1.putExtra("car_currentmiles", submitMileage);
				intent1.putExtra("last_maintain_miles", lastMileage);
				intent1.putExtra("last_maintain_time", lastDate);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(CMYMaintainResultActivity.class, intent1);
				finishWithResult();
			}
			break;
		default:
			break;
		}
	}

	private void finishWithResult() {
		// Clears the cached car and maintenance data, then finishes with RESULT_OK for the calling
		// activity.
		UserSession.clearCarCache();
		UserSession.clearMaintainCache();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public final void handleResponse(JsonObject response) {
		// After checkResponse, the same values are written into CarInfo again and always saved to
		// preferences under current_car, whatever fromSource is.
		checkResponse(response);
		carInfo.setMileage(submitMileage);
		carInfo.setBuyDate(buyTime);
		carInfo.setLastMileage(lastMileage);
		carInfo.setLastDate(lastDate);
		CMYApplication.getInstance().setCarInfo(carInfo);
		CMYApplication.getInstance().getPrefs().put("current_car", carInfo.toJson().toString());

		Intent intent = new Intent();
		intent.putExtra("car_model", CMYApplication.getInstance().getCarInfo().getModelId());
		intent.putExtra("car_buytime", buyTime);
		intent.putExtra("car_currentmiles", submitMileage);
		// When fromSource is missing or is not from_guide_add_car, the application is reset
		// instead of opening the result screen; otherwise the result screen opens with key_from
		// and the last maintenance values. Either way finishWithResult ends this screen.
		if (StringUtils.isEmpty(fromSource) || !fromSource.equals("from_guide_add_car")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CMYApplication.getInstance().resetApp();
		} else {
			intent.putExtra("key_from", fromSource);
			intent.putExtra("last_maintain_miles", lastMileage);
			intent.putExtra("last_maintain_time", lastDate);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(CMYMaintainResultActivity.class, intent);
		}
		finishWithResult();
	}

	private void showDatePicker(String date, int code) {
		buyTime = date;
		// An empty currentMonth falls back to the first four characters of today, and the value
		// must parse as an integer. One less than that number becomes min_time, and when no date
		// is passed the seed is that number followed by the month-day string resource.
		if (null == currentMonth || TextUtils.isEmpty(currentMonth)) {
			currentMonth = DateUtil.today().substring(0, 4);
		}
		int time = Integer.parseInt(currentMonth)-1;
		if (!StringUtils.isEmpty(buyTime)) {
			date = buyTime;
		} else {
			date = time + textOf(R.string.cmy_str_month_day);
		}
		Intent intent = new Intent();
		intent.putExtra("intent_date", date);
		intent.putExtra("min_time", String.valueOf(time));
		startActivityForResult(SelectDatePopupWindow.class, intent, code, false);
	}

	/**
	 * The editor returns its value under the same intentKey, which onActivityResult reads for the
	 * matching request code.
	 */
	private void openEditor(String value, int reqCode, String intentKey) {
		Intent intent = new Intent();
		intent.putExtra(intentKey, value);
		startActivityForResult(CMYEditActivity.class, intent, reqCode, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware back key goes through goBack and is consumed, so the default handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected final void goBack() {
		// 清空用户信息
		CMYApplication.getInstance().clearSession();
		// The session and both caches are cleared on every exit path; a launch from a shortcut,
		// marked by key_from equal to from_shortcut, opens the main screen instead of returning a
		// result.
		Intent intent = getIntent();
		UserSession.clearCarCache();
		UserSession.clearMaintainCache();
		if (intent.hasExtra("key_from") && intent.getExtras().getString("key_from").equals("from_shortcut")) {
			startActivity(CMYMainActivity.class);
			finish();
		}else{
			setResult(RESULT_OK);
			finish();
		}
	}

}
