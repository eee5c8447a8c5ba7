/*
 * Collects a new car's plate, current mileage, purchase date and last service mileage and date,
 * checks them, and posts an add-car request. Clicks on the rows open an editor or date picker
 * under request codes 121, 106, 130 and 131, and onActivityResult writes each answer into the
 * shared fields km, buyDate, lastKm and lastDate and shows it. The add button and launchGo run the
 * same checks in the same order, then sendRequest posts the fields to "v3/car/add-my-car".
 * handleResponse makes the new car the current car only when no usable default car is stored, then
 * flags the change and closes.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.LXSelectNormalDateActivity;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtil;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYEditActivity;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.evravex.manager.request.car.CMYCarAddRequest;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class CMYGuideAddCarActivity extends	CMYActivity {

	/**
	 * Read by openDatePicker for the model year; it is set in onCreate, so clicks that open a date
	 * picker depend on onCreate having run.
	 */
	private CMYCarArchives carArchives;
	private Button provinceButton;
	private EditText plateEdit;

	private RelativeLayout kmLayout = null;
	private RelativeLayout dateLayout = null;
	private RelativeLayout lastKmLayout = null;
	private RelativeLayout lastDateLayout = null;

	private Button addButton = null;
	private TextView dateText = null;
	private TextView kmText = null;
	private TextView lastKmText = null;
	private TextView lastDateText = null;
 
	private String buyDate = "";
	private String km = "";
	/**
	 * Starts at "0", so the mileage check compares against zero until the user enters a last
	 * service mileage.
	 */
	private String lastKm = "0";
	/**
	 * Starts at 1970-01-01, so once a purchase date is chosen the date check fails until a later
	 * last service date is also picked, e.g. "1970-01-01" against "2014-05-01" compares below
	 * zero.
	 */
	private String lastDate = "1970-01-01";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; the listeners below need the views that
		// initViews finds.
		this.setContentView(R.layout.my_car_add);
		super.onCreate(savedInstanceState);
		initViews();
		kmLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		lastKmLayout.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		kmText.setOnClickListener(this);
		
		// Must run before any date row is clicked, since openDatePicker dereferences
		// carArchives.CarInfo.
		carArchives = CMYApplication.getInstance().getCarArchivesManager().getCarArchives();
		CMYApplication.getInstance().getCarArchivesManager().bindCarCardListener(this, this.getWindow().getDecorView(), null);
		
	}

	public final void initViews() {
		initTitle(R.string.car_guideaddcar_hint, this);
		provinceButton = (Button) findViewById(R.id.my_car_provinceButton); // 省份按钮
		plateEdit = (EditText) findViewById(R.id.my_car_plateTextEdit); // 车牌号输入框

		provinceButton.setOnClickListener(this); // 添加事件监听器

		kmLayout = (RelativeLayout) this.findViewById(R.id.my_car_kmLayout);
		dateLayout = (RelativeLayout) this.findViewById(R.id.my_car_dateLayout);
		lastKmLayout = (RelativeLayout) this.findViewById(R.id.my_car_lastKmLayout);
		lastDateLayout = (RelativeLayout) this.findViewById(R.id.my_car_lastDateLayout);

		dateText = (TextView) this.findViewById(R.id.my_car_buydate_text);
		kmText = (TextView) this.findViewById(R.id.my_car_km_text);
		lastDateText = (TextView) this.findViewById(R.id.my_car_lastdate_text);
		lastKmText = (TextView) this.findViewById(R.id.my_car_lastkm_text);
		
		addButton = (Button) this.findViewById(R.id.my_car_addmycarButton);
		addButton.setText(R.string.sure);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The request code chosen here decides which branch of onActivityResult stores the answer:
		// 121 km, 106 purchase date, 130 last km, 131 last date.
		switch (v.getId()) {
		case R.id.my_car_kmLayout:
			// The current value goes out under the same key that onActivityResult reads the edited
			// value back from.
			openEditor(km, 121, "key_intent_km");
			break;
		case R.id.my_car_dateLayout:
			openDatePicker(buyDate, 106);
			break;
		case R.id.my_car_lastKmLayout:
			openEditor(lastKm, 130, "key_intent_lastkm");
			break;
		case R.id.my_car_lastDateLayout:
			openDatePicker(lastDate, 131);
			break;
		case R.id.my_car_addmycarButton:
			// Checks run as mileage, dates, province, plate, and the first failure shows a toast
			// and returns without sending; Integer.valueOf throws NumberFormatException on text
			// that is not an integer, and e.g. lastKm "6000" with km "5000" is rejected.
			if (!StringUtil.isEmptyOrNull(km) && !StringUtil.isEmptyOrNull(lastKm)) {
				// 验证上次保养里程不能大于当前里程
				if (Integer.valueOf(lastKm) > Integer.valueOf(km)) {
					ToastManager.getInstance().show(R.string.car_lastmileage_error);
					return;
				}
			}

			// 验证去年保养时间不能早于购车时间
			if (!StringUtil.isEmptyOrNull(buyDate) && !StringUtil.isEmptyOrNull(lastDate)) {
				// Dates are compared as strings, which follows time order only when both are
				// zero-padded year-month-day, e.g. "2013-12-01" < "2014-01-01".
				if (lastDate.compareTo(buyDate) < 0) {
					ToastManager.getInstance().show(R.string.car_lastdate_error);
					return;
				}
			}

			String province = provinceButton.getText().toString(); // 合并省份+车牌号
			String licence = plateEdit.getText().toString(); // 车牌号输入框
			if (TextUtils.isEmpty(province)) {
				ToastManager.getInstance().show(R.string.car_province_error);
				return;
			}

			// PlateNumber becomes the province text followed by exactly these six characters; five
			// or seven characters are rejected.
			if (TextUtils.isEmpty(licence) || licence.length() != 6) {
				ToastManager.getInstance().show(R.string.car_platenum_error);
				return;
			}

			// The car model comes from the manager's current archives, not from the carArchives
			// field.
			String carModel = CMYApplication.getInstance().getCarArchivesManager().getCarArchives().CarModel;
			String LastDate = DateUtils.toServerDate(lastDate);
			String BuyDate = DateUtils.toServerDate(buyDate);
			String PlateNumber = province + licence; // 车牌号码 前面加省

			CMYCarAddRequest request = new CMYCarAddRequest(km, carModel, lastKm, LastDate, PlateNumber, BuyDate);
			sendRequest("v3/car/add-my-car", request, 0);
			break;
		// The dialog gets provinceButton, whose text is later read back as the province.
		case R.id.my_car_provinceButton:
			CMYApplication.getInstance().getDialogManager().showProvinceDialog(mContext, provinceButton);
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleResponse(JsonObjectWrapper json) {
		// The server's "data" object becomes the new car's archives.
		JsonObjectWrapper data = json.getObject("data");
		CMYCarArchives carArchives = new CMYCarArchives(data);

		// 获取当前默认车
		String defCarStr = CMYApplication.getInstance().getPreferences().getString("current_car", ""); // 默认车
		CMYCarArchives defCar = null;
		// Any exception while parsing the stored car leaves defCar null, which counts as having no
		// default car.
		try {
			defCar = new CMYCarArchives(new JsonObjectWrapper(defCarStr));
		} catch (Exception e) {
		}
		// 判断有无默认车, 没有默认车则设置默认车档案, 有就保留
		if (defCar == null || TextUtils.isEmpty(defCar.CarInfo.CarBrandName)) { // 默认车不存在, 添加成功后设置为默认车
			CMYApplication.getInstance().getPreferences().putString("current_car", carArchives.toJSONData().toString());
			CMYApplication.getInstance().getCarManager().setCurrentCar(carArchives);
		} else { // 默认车存在
			CMYApplication.getInstance().getCarArchivesManager().reloadCurrentCar();
		}
		// The isCarChanged flag is set on both success and back navigation before the screen
		// closes.
		CMYApplication.getInstance().getPreference().putValue("isCarChanged", true);
		setResult(RESULT_OK); // 返回成功
		finish();
	}
	
	/**
	 * The year defaults to 2015, otherwise the model year minus one; an empty date then defaults
	 * to January 1 of that year, e.g. CarYearName "2018" gives year 2017 and "2017-01-01".
	 * parseInt throws on a non-numeric year.
	 */
	private void openDatePicker(String date, int requestCode) {
		int year = 2015;
		if (!StringUtil.isEmptyOrNull(carArchives.CarInfo.CarYearName)) {
			year = Integer.parseInt(carArchives.CarInfo.CarYearName) - 1;
		}

		if (StringUtil.isEmptyOrNull(date)) {
			date = year + "-01-01";
		}

		Intent intent = new Intent();
		intent.putExtra("key_intent_date", date);
		intent.putExtra("key_intent_year", String.valueOf(year));
		intent.setClass(mContext, LXSelectNormalDateActivity.class);
		startNewActivityForResult(intent, requestCode, false);
	}

	private void openEditor(String value, int requestCode, String key) {
		Intent intent = new Intent();
		intent.putExtra(key, value);
		intent.setClass(mContext, CMYEditActivity.class);
		startNewActivityForResult(intent, requestCode, true);
	}

	@Override
	public final void launchBack() {
		// 清除车档案缓存
		CMYApplication.getInstance().getCarArchivesManager().reloadCurrentCar();
		
		Intent intent = getIntent();
		CMYApplication.getInstance().getPreference().putValue("isCarChanged", true);
		// When opened with key_from "from_shortcut", back goes to the main screen instead of
		// returning RESULT_OK to a caller.
		if (intent.hasExtra("key_from") && intent.getExtras().getString("key_from").equals("from_shortcut")) {
			startNewActivity(CMYMainActivity.class);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK is ignored, so every field keeps its previous value.
		if (resultCode == RESULT_OK) {
			String date = null;
			switch (requestCode) {
			case 106: // 购车日期

				if (data.hasExtra("key_intent_date")) {
					date = data.getExtras().get("key_intent_date").toString();
					if (!StringUtil.isEmptyOrNull(date)) {
						// buyDate is stored before the length check, so it stays set even when the
						// toast shows instead of the date.
						buyDate = date;
						// 显示
						if (!TextUtils.isEmpty(buyDate) && buyDate.length() > 8) {
							// The label shows the first eight characters of the formatted date.
							dateText.setText(DateUtils.toChineseDate(date).substring(0, 8));
						} else {
							ToastManager.getInstance().show(R.string.car_pay_date_error);
						}
					}
				}

				break;
			case 121: // 当前里程

				if (data != null) {
					if (data.hasExtra("key_intent_km")) {
						km = data.getExtras().getString("key_intent_km");
						if (!StringUtil.isEmptyOrNull(km)) {
							// formatTenThousand only changes what is shown; km keeps the raw text
							// sent to the server.
							String showKm = StringFormatUtils.formatTenThousand(km);
							kmText.setText(showKm);
						}
					}
				}
				break;

			case 130: // 上次里程

				if (data != null) {
					if (data.hasExtra("key_intent_lastkm")) {
						// String.valueOf turns a missing value into "null", which the emptiness check
						// rejects.
						String last = String.valueOf(data.getExtras().get("key_intent_lastkm"));
						if (!StringUtil.isEmptyOrNull(last)) {
							// 显示
							lastKm = last;
							String showLastKm = StringFormatUtils.formatTenThousand(last);
							lastKmText.setText(showLastKm);
						}
					}
				}
				break;

			case 131: // 上次保养时间
				if (data.hasExtra("key_intent_date")) {
					date = data.getExtras().get("key_intent_date").toString();
					// A date without "-" is dropped and lastDate keeps its previous value.
					if (!StringUtil.isEmptyOrNull(date) && date.contains("-")) {
						lastDate = date;
						// 显示
						lastDateText.setText(DateUtils.toChineseDate(lastDate).substring(0, 8));
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public final void launchGo() {
		// Repeats the add button's checks and request, so both ways of confirming behave alike.
		super.launchGo();
		
		if (!StringUtil.isEmptyOrNull(km) && !StringUtil.isEmptyOrNull(lastKm)) {
			// 验证上次保养里程不能大于当前里程
			if (Integer.valueOf(lastKm) > Integer.valueOf(km)) {
				ToastManager.getInstance().show(R.string.car_lastmileage_error);
				return;
			}
		}

		// 验证去年保养时间不能早于购车时间
		if (!StringUtil.isEmptyOrNull(buyDate) && !StringUtil.isEmptyOrNull(lastDate)) {
			if (lastDate.compareTo(buyDate) < 0) {
				ToastManager.getInstance().show(R.string.car_lastdate_error);
				return;
			}
		}

		String province = provinceButton.getText().toString(); // 合并省份+车牌号
		String licence = plateEdit.getText().toString(); // 车牌号输入框
		if (TextUtils.isEmpty(province)) {
			ToastManager.getInstance().show(R.string.car_province_error);
			return;
		}

		if (TextUtils.isEmpty(licence) || licence.length() != 6) {
			ToastManager.getInstance().show(R.string.car_platenum_error);
			return;
		}

		String carModel = CMYApplication.getInstance().getCarArchivesManager().getCarArchives().CarModel;
		String LastDate = DateUtils.toServerDate(lastDate);
		String BuyDate = DateUtils.toServerDate(buyDate);
		String PlateNumber = province + licence; // 车牌号码 前面加省

		CMYCarAddRequest request = new CMYCarAddRequest(km, carModel, lastKm, LastDate, PlateNumber, BuyDate);
		sendRequest("v3/car/add-my-car", request, 0);
	}

	/** Posts the request's fields as the named method's parameters; the answer reaches handleResponse. */
	private void sendRequest(String method, CMYCarAddRequest request, int requestCode) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> field : request.toMap().entrySet()) {
			// Each value is turned to text with String.valueOf, so a null value is posted as
			// "null".
			params.put(field.getKey(), String.valueOf(field.getValue()));
		}
		ApiClient.request(method, params, responseHandler);
	}
}
