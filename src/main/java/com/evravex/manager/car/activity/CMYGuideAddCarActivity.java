/*
 * Collects a new car's plate, mileage, purchase date and last inspection date, then posts them
 * together with the model chosen in the earlier wizard steps. Values come back from editor and
 * date-picker screens through onActivityResult, keyed by request codes 106, 121, 130 and 131.
 * onNext checks the values and sends the add request. onResponse saves the returned car as current
 * only when no usable current car is stored, then resets wizard state and closes. The helper's
 * current car supplies the model year for date defaults and the categoryId sent to the server.
 */
package com.evravex.manager.car.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.application.AppStateHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.car.model.UserCar;
import com.evravex.manager.car.request.CMYCarAddRequest;
import com.evravex.manager.util.DateFormatter;
import com.evravex.manager.util.DistanceFormatter;
import com.evravex.manager.pop.CMYSelectNormalDateActivity;
import com.markupartist.d;
import com.markupartist.f;

/**
 * 向导添加车辆
 * 
 */
public class CMYGuideAddCarActivity extends CMYActivity {

	private EditText plateInput;
	private Button saveButton;

	private RelativeLayout mileageLayout = null;
	private RelativeLayout buyDateLayout = null;
	private RelativeLayout lastMileageLayout = null;
	private RelativeLayout checkDateLayout = null;

	private TextView buyDateText = null;
	private TextView mileageText = null;
	private	TextView lastMileageText = null;
	private TextView checkDateText = null;

	/**
	 * An empty value means no purchase date is chosen yet, and onNext then skips the date-order
	 * check.
	 */
	private String buyDate = "";//背后需要
	private String mileage = "";//背后需要
	/**
	 * lastMileage starts at "0" and so is never empty, which means the mileage comparison in
	 * onNext runs as soon as mileage is set.
	 */
	private	String lastMileage = "0";//背后需要
	/**
	 * The epoch date marks an inspection date not yet picked, and onNext treats exactly this value
	 * as unset.
	 */
	private String checkDate = "1970-01-01";//背后需要

	/**
	 * Taken from the helper in onCreate. openDatePicker reads its year.
	 */
	private UserCar car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903083);
		this.setupActionBar(2131230864, new d(f.RES_TV, 2131230842), this);

		saveButton = (Button) findViewById(R.id.car_plate_save);
		plateInput = (EditText) findViewById(R.id.car_plate_text);
		saveButton.setOnClickListener(this);

		mileageLayout = (RelativeLayout) findViewById(R.id.car_setting_current_km_layout);
		buyDateLayout = (RelativeLayout) findViewById(R.id.car_setting_date_layout);
		lastMileageLayout = (RelativeLayout) findViewById(R.id.car_setting_last_km_layout);
		checkDateLayout = (RelativeLayout) findViewById(R.id.car_setting_last_date_layout);

		buyDateText = (TextView) findViewById(R.id.car_current_date);
		mileageText = (TextView) findViewById(R.id.car_current_km_text);
		checkDateText = (TextView) findViewById(R.id.car_last_date_text);
		lastMileageText = (TextView) findViewById(R.id.car_last_km_text);

		mileageLayout.setOnClickListener(this);
		buyDateLayout.setOnClickListener(this);
		lastMileageLayout.setOnClickListener(this);
		checkDateLayout.setOnClickListener(this);
		mileageText.setOnClickListener(this);

		// The earlier wizard steps filled in this shared car, and the plate view is set up from
		// it.
		car = CMYApplication.getInstance().getCarHelper().getCurrentCar();
		CMYApplication.getInstance().getCarHelper().setupPlateView(getWindow().getDecorView(), null, car);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.car_plate_save:
			// The save button works as the plate prefix picker. Its text becomes the first part of
			// the plate number in onNext.
			CMYApplication.getInstance().getCarHelper().openPlateInput(context, saveButton);
			break;
		case R.id.car_setting_current_km_layout:
			openEditor(mileage, 121, "intent_key_km");
			break;
		case R.id.car_setting_date_layout:
			openDatePicker(buyDate, 106);
			break;
		case R.id.car_setting_last_km_layout:
			openEditor(lastMileage, 130, "intent_key_lastkm");
			break;
		case R.id.car_setting_last_date_layout:
			openDatePicker(checkDate, 131);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(JsonObject response) {
		this.checkResponse(response);
		JsonObject json = response.getObject("data");
		
		UserCar car = new UserCar(json);
		UserCar currentCar = null;
		// The saved current car is parsed from prefs. An empty or unparseable string lands in the
		// catch and counts as no car.
		String str = (String) CMYApplication.getInstance().getPrefs().get("current_car", "");
		try {
			JsonObject jogj = new JsonObject(str);
			currentCar = new UserCar(jogj);
		} catch (Exception e) {
			currentCar = null;
		}

		//必须判断current car 内容不为空 才能删除缓存
		if (currentCar == null || TextUtils.isEmpty(currentCar.brandName)) {
			// With no usable saved car, or one without a brand name, the newly added car becomes
			// the current car. Otherwise the saved one is kept and the wizard's car is cleared
			// from the helper.
			CMYApplication.getInstance().getPrefs().put("current_car", car.toJson());
			CMYApplication.getInstance().saveCar(car);
		} else {
			CMYApplication.getInstance().getCarHelper().clear();
		}

		// Both branches end the wizard the same way: flags and pending state are reset, the result
		// is OK and the screen finishes.
		AppStateHelper.clearFlags();
		AppStateHelper.clearPending();
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void openDatePicker(String time, int requestCode) {
		// The picker's lower bound is one year before the model year, or 2015 when there is none.
		// Example: year "2018" gives min_time "2017" and, when nothing is chosen yet, a starting
		// date of "2017-01-01".
		String year="2015";
		if (!StringUtils.isEmpty(car.year)) {
			year = String.valueOf(Integer.parseInt(car.year) - 1);
		}
		if (StringUtils.isEmpty(time)) {
			time = year + "-01-01";
		}
		Intent intent = new Intent();
		intent.putExtra("intent_key_date", time);
		intent.putExtra("min_time", year);
		intent.setClass(context, CMYSelectNormalDateActivity.class);
		openPageForResult(intent, requestCode, false);
	}

	/**
	 * Opens the shared text editor. The key names both the extra sent in and the extra read back
	 * in onActivityResult.
	 */
	private void openEditor(String data, int requestCode, String key) {
		Intent intent = new Intent();
		intent.putExtra(key, data);
		intent.setClass(context, CMYEditActivity.class);
		openPageForResult(intent, requestCode, true);
	}

	@Override
	public final void onBack() {
		// Leaving drops the wizard's car. A screen reached from a shortcut has no caller to return
		// to, so the main screen is opened instead.
		CMYApplication.getInstance().getCarHelper().clear();
		Intent intent=getIntent();
		AppStateHelper.clearFlags();
		AppStateHelper.clearPending();
		if (intent.hasExtra("key_from") && intent.getExtras().getString("key_from").equals("from_shortcut")) {
			openPage(CMYMainActivity.class);
			finish();
		} else {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public final void onNext() {
		super.onNext();
		// Mileages compare as integers, so mileage "5000" with lastMileage "6000" is rejected.
		// Dates compare as text, which orders equal-width year-month-day strings correctly; for
		// example, a check date of "2014-03-01" against a buy date of "2015-01-01" is rejected.
		if (!StringUtils.isEmpty(mileage) && !StringUtils.isEmpty(lastMileage) && Integer.valueOf(lastMileage) > Integer.valueOf(mileage)) {
			Integer msg = 2131231527;
			ToastHelper.getInstance().show(msg);
		} else if (!StringUtils.isEmpty(buyDate) && !StringUtils.isEmpty(checkDate) && !"1970-01-01".equals(checkDate) && checkDate.compareTo(buyDate) < 0) {
			Integer msg = 2131231528;
			ToastHelper.getInstance().show(msg);
		} else {
			// The plate is the prefix text from the button followed by exactly six typed
			// characters.
			String saveStr = saveButton.getText().toString();
			String plateStr = plateInput.getText().toString();
			if (TextUtils.isEmpty(saveStr)){
				Integer msg = 2131231484;
				ToastHelper.getInstance().show(msg);
			} else if (TextUtils.isEmpty(plateStr) || plateStr.length() != 6) {
				Integer msg = 2131231486;
				ToastHelper.getInstance().show(msg);
			} else {
				// categoryId was last written by the wizard's type step, so it identifies the
				// chosen model.
				String carId = CMYApplication.getInstance().getCarHelper().getCurrentCar().categoryId;
				String lastInspectTime = DateFormatter.toServerDate(checkDate);
				String buyTime = DateFormatter.toServerDate(buyDate);
				String number = saveStr + plateStr;
				// Request type 0 is the only reply this screen handles in onResponse.
				this.request("v3/car/add-my-car", new CMYCarAddRequest(carId, mileage, lastMileage, lastInspectTime, buyTime, number), 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 106:
				// buyDate is stored before the length check. A value of eight characters or fewer
				// is kept but shows a toast instead of updating the label, while longer values
				// show the first eight characters of the display form.
				if (data.hasExtra("intent_key_date")) {
					Object obj = data.getExtras().get("intent_key_date");
					String str = obj.toString();
					if (!StringUtils.isEmpty(str)) {
						buyDate = str;
						if (!TextUtils.isEmpty(buyDate) && buyDate.length() > 8) {
							buyDateText.setText(DateFormatter.toDisplayDate(str).substring(0, 8));
							break;
						}
						Integer msg = 2131231483;
						ToastHelper.getInstance().show(msg);
					}
				}
				break;

			case 121:
				// mileage takes the returned value even when it is empty, but the label only
				// changes for a non-empty value.
				if (data != null && data.hasExtra("intent_key_km")) {
					mileage = data.getExtras().getString("intent_key_km");
					if (!StringUtils.isEmpty(mileage)) {
						String formatKm = DistanceFormatter.formatKm(mileage);
						mileageText.setText(formatKm);
					}
				}
				break;

			case 130:
				// lastMileage changes only for a non-empty value and otherwise keeps its previous
				// value.
				if (data != null && data.hasExtra("intent_key_lastkm")) {
					String km = String.valueOf(data.getExtras().get("intent_key_lastkm"));
					if (!StringUtils.isEmpty(km)) {
						lastMileage = km;
						String formatKm = DistanceFormatter.formatKm(km);
						lastMileageText.setText(formatKm);
					}
				}
				break;

			case 131:
				if (data.hasExtra("intent_key_date")) {
					Object obj = data.getExtras().get("intent_key_date");
					String str = obj.toString();
					// A date without a dash is ignored, and checkDate keeps its previous value.
					if (!StringUtils.isEmpty(str) && str.contains("-")) {
						checkDate = str;
						checkDateText.setText(DateFormatter.toDisplayDate(checkDate).substring(0, 8));
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
