/*
 * Lets the user review the application's current car and fill in its mileage, purchase date, last
 * maintenance mileage and last maintenance date, then moves on to the maintenance result screen.
 * onStart copies the car's values into the string fields and labels. The editor and date picker
 * screens return edits through onActivityResult under request codes 106, 121, 130 and 131. The add
 * button validates the fields and saves the car under the "current_car" preference. When the user
 * is logged in and the selected model differs from the saved one, the car is first sent with the
 * "addCarStorage" request and onDataReceived finishes the flow; otherwise the result screen opens
 * directly.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.a.CarInfo;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.f.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.h.FormatUtils;
import com.evravex.dtd.pop.SelectDatePopupWindow;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CMYGuideAddCarActivity extends CMYActivity {
	private CarInfo car;
	/**
	 * Copies of mileage and date taken when the add button is pressed, so onDataReceived writes
	 * the same values after the upload returns; buyDate is also reused by showDatePicker as the
	 * picker's start value.
	 */
	private String currentMiles;
	private String buyDate;
	private String source;
	private ImageView carImage = null;
	private TextView carBrand = null;
	private TextView carType = null;
	private RelativeLayout mileageLayout = null;
	private RelativeLayout dateLayout = null;
	private RelativeLayout lastMileageLayout = null;
	private RelativeLayout lastDateLayout = null;
	private RelativeLayout selectCarLayout = null;
	private Button addButton = null;
	private TextView dateText = null;
	private TextView mileageText = null;
	private TextView lastMileageText = null;
	private TextView lastDateText = null;
	/**
	 * These hold the raw values as entered or loaded, not the shortened label text; the empty
	 * string means not filled in, which the add button checks.
	 */
	private String date = "";
	private String mileage ="";
	private String lastMileage="";
	private String lastDate = "";
	/**
	 * Model year of the current car, used for the date picker's lower bound; showDatePicker
	 * replaces it with the current year when it is empty.
	 */
	private String year = "";
	/**
	 * Value of the "key_from" extra: "from_car_type" switches the title and button text, and
	 * "from_guide_add_car" makes onDataReceived open the result screen.
	 */
	private String fromKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();

		// The hasExtra guard keeps fromKey as the empty string instead of null, so the equals
		// calls on it below and in onDataReceived work.
		if (intent.hasExtra("key_from")) {
			fromKey = intent.getExtras().getString("key_from");
		}

		setContentView(R.layout.cmy_activity_guide_add);
		initTopBar();
		
		
		carImage = (ImageView) findViewById(R.id.car_img);
		carBrand = (TextView) findViewById(R.id.car_brand);
		carType = (TextView) findViewById(R.id.car_type);
		mileageLayout = (RelativeLayout) findViewById(R.id.car_mileage_layout);
		dateLayout = (RelativeLayout) findViewById(R.id.car_date_layout);
		selectCarLayout = (RelativeLayout) findViewById(R.id.select_car_layout);
		lastMileageLayout = (RelativeLayout) findViewById(R.id.car_lastmileage_layout);
		lastDateLayout = (RelativeLayout) findViewById(R.id.car_lastdate_layout);		
		dateText = (TextView) findViewById(R.id.car_date);
		mileageText = (TextView) findViewById(R.id.car_mileage);
		lastDateText = (TextView) findViewById(R.id.car_lastdate);
		lastMileageText = (TextView) findViewById(R.id.car_lastmileage);
		addButton = (Button) findViewById(R.id.cmy_addcar_button);
		
		if(fromKey.equals("from_car_type")){
			titleText.setText(R.string.cmy_str_guide_addcarinfo);
			addButton.setText(R.string.cmy_str_guide_addcar);
		}else{
			titleText.setText(R.string.cmy_str_maintain_manager);
			addButton.setText(R.string.cmy_str_maintain_now);
		}
		// Must run after the views are looked up, since it registers this activity as click
		// listener on them.
		onInitBefore();

	}

	/**
	 * 初始化参数
	 */
	@Override
	protected final void onInitBefore() {
		selectCarLayout.setOnClickListener(this);
		mileageLayout.setOnClickListener(this);
		mileageText.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		lastMileageLayout.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);
		dateText.setOnClickListener(this);
		addButton.setOnClickListener(this);
		mileageText.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Re-read on every start, so values that onActivityResult wrote into the application's
		// current car show up again when this screen becomes visible.
		car = CMYApplication.getInstance().getCurrentCar();
		year = car.getYear();

		// Brand, series and formatted year are joined with no separator; the placeholder text is
		// used only when the joined string is empty.
		String carBrandSer = car.getBrandName() + car.getSeriesName()+ FormatUtils.formatYear(year);

		if (StringUtils.isEmpty(carBrandSer)) {
			carBrandSer = getResources().getString(R.string.cmy_str_guide_textshowcar);
		}
		carBrand.setText(carBrandSer);

		String carTypeStr = car.getModelName();
		if (StringUtils.isEmpty(carTypeStr)) {
			carTypeStr = getResources().getString(R.string.cmy_str_guide_text);
		}
		carType.setText(carTypeStr);

		if (!TextUtils.isEmpty(car.getImageUrl())) {
			imageLoader.displayImage(car.getImageUrl(), carImage, options);
		}
		source = CMYApplication.getInstance().getSource();
		// Stored values are loaded only when the screen was not opened from the car archives; in
		// that case the fields start empty and the date picker starts at January 1 of the model
		// year.
		if(TextUtils.isEmpty(source) || !source.equals("car_archives")){
		if (!StringUtils.isEmpty(car.getBuyDate())) {
			date = car.getBuyDate();
		}
		if (!StringUtils.isEmpty(date)) {
			String dd = date;
			try{
				// 购车时间可能是时间戳
				Float.parseFloat(date);
				// Reached only when the value parses as a number, which is then converted from a
				// timestamp; any other value makes the parse throw, and the catch formats the
				// string as it is.
				dd = DateUtils.fromTimestamp(dd);
			    date = DateUtils.formatDate(dd);
			}catch(Exception e){
				date = DateUtils.formatDate(dd);
			}
			// The label gets only the first 8 characters, and only when the formatted text is
			// longer than 9. Afterwards date is set back to the unformatted value, so the picker
			// and the upload get that instead of the display text.
			if (date.length() > 9) {
				dateText.setText(date.substring(0, 8));
			}
			date = dd;
		}

		if (!StringUtils.isEmpty(car.getMileage())) {
			mileage = car.getMileage();
			mileageText.setText(FormatUtils.formatMileage(mileage));
		}
		
		if (!StringUtils.isEmpty(car.getLastMileage())) {
			lastMileage = car.getLastMileage();
			lastMileageText.setText(FormatUtils.formatMileage(lastMileage));
		}
		
		if (!StringUtils.isEmpty(car.getLastDate())) {
			lastDate = car.getLastDate();
			lastDateText.setText(DateUtils.formatDate(lastDate).substring(0, 8));
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are ignored unless the called screen returned RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 106 is the purchase date picker: the value is written to the current car and the
			// label only when it is longer than 8 characters; a shorter value brings up the error
			// toast.
			case 106:
				if (data.hasExtra("intent_date")) {
					String date2 = data.getExtras().get("intent_date").toString();
					if(!StringUtils.isEmpty(date2)){
						date = date2;
					if (!TextUtils.isEmpty(date) && date.length()>8) {		
						CMYApplication.getInstance().getCurrentCar().setBuyDate(date);
						dateText.setText(DateUtils.formatDate(date2).substring(0, 8));
					} else {
						showToast(getResString(R.string.dtd_str_error_selectdate));
					}
				}
				}
				break;
			// 121 and 130 come from the mileage editor. String.valueOf accepts an extra of any
			// type, and an empty value leaves the label and the current car unchanged.
			case 121:
				if (data != null && data.hasExtra("intent_cardetail_km")) {
					mileage = String.valueOf(
							data.getExtras().get("intent_cardetail_km"));
					if(!StringUtils.isEmpty(mileage)){
						CMYApplication.getInstance().getCurrentCar().setMileage(mileage);
						String mileageValue = FormatUtils.formatMileage(mileage);
						mileageText.setText(mileageValue);
					}
				}
			break;
			case 130:
				if(data !=null && data.hasExtra("intent_cardetail_lastkm")){
					String lastKm = String.valueOf(
							data.getExtras().get("intent_cardetail_lastkm"));
					if(!StringUtils.isEmpty(lastKm)){
						lastMileage = lastKm;
						CMYApplication.getInstance().getCurrentCar().setLastMileage(lastMileage);
						String lastmileageValue = FormatUtils.formatMileage(lastKm);
						lastMileageText.setText(lastmileageValue);
					}
				}
			break;
			// 131 is the last maintenance date picker; the value is accepted only when it contains
			// a dash.
			case 131:
				if(data.hasExtra("intent_date")){
					String last = data.getExtras().get("intent_date").toString();
					if(!StringUtils.isEmpty(last) && last.contains("-")){
						lastDate = last;
						CMYApplication.getInstance().getCurrentCar().setLastDate(lastDate);
						lastDateText.setText(DateUtils.formatDate(lastDate).substring(0, 8));
					}
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;

		switch (v.getId()) {

		case R.id.top_action_back:
			goBack();
			break;
		case R.id.car_mileage:
			// Each editor or picker is started with a request code that onActivityResult switches
			// on, so the codes here and there must match.
			showEditor(mileage, 121, "intent_cardetail_km");
			break;
		case R.id.car_lastmileage_layout:
			showEditor(lastMileage, 130, "intent_cardetail_lastkm");
			break;
		case R.id.car_lastdate_layout:
			showDatePicker(lastDate, 131);
			break;
		case R.id.cmy_addcar_button:
			// Checks run in a fixed order, and each failure shows one message and returns: model
			// chosen, network present, mileage entered, purchase date entered, then the two
			// last-maintenance checks below.
			String someCarId = car.getModelId();
			boolean hasCar = false;

			if (StringUtils.isEmpty(someCarId)) {
				showDialogOfType(DIALOG_TYPE_GUIDE,
						R.string.cmy_str_car_main_null);
				return;
			}
			

			if (!isNetworkAvailable()) {
				ToastManager.getInstance().show(R.string.cmy_str_net_not_available);
				return;
			}
			
			currentMiles = mileage;
			

			if (StringUtils.isEmpty(currentMiles)) {
				ToastManager.getInstance().show(R.string.cmy_str_need_mile);
				return;
			}
		
			buyDate = date;

			if (StringUtils.isEmpty(buyDate)) {
				ToastManager.getInstance()
						.show(R.string.cmy_str_need_buytime);
				return;
			}

			// The previously saved car is read before this car overwrites the "current_car"
			// preference below. A missing or unparsable value leaves hasCar false, so the upload
			// is not skipped.
			String currentCarStr = (String) CMYApplication.getInstance().getPreferences()
					.getValue("current_car", "");

			// 已保存的当前车辆与所选车型相同时不再上传
			if (!TextUtils.isEmpty(currentCarStr)) {

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(currentCarStr);
					CarInfo currentCar = new CarInfo(jsonObject);
					if (currentCar.getModelId().equals(someCarId)) {
						hasCar = true;
					}
				} catch (Exception e) {

				}
			}

			// Mileages are compared as integers: current 12000 against last 15000 is rejected,
			// while equal values pass.
			if(!StringUtils.isEmpty(lastMileage) && Integer.valueOf(currentMiles).intValue()< Integer.valueOf(lastMileage).intValue()){
				ToastManager.getInstance().show(R.string.dtd_str_maintain_input_mile_error);
				return;
			}
			
			// Dates are compared as strings, which follows time order when both use the same
			// zero-padded layout. For example, last 2014-05-01 against purchase 2015-03-01 gives a
			// negative result and is rejected.
			if(!StringUtils.isEmpty(lastDate) && lastDate.compareTo(buyDate)< 0){
				ToastManager.getInstance().show(R.string.dtd_str_maintain_input_date_error);
				return;
			}
			
			// Values go into the car and the preference before the branch, so they are stored
			// whether or not the upload is sent.
			car.setMileage(currentMiles);
			car.setBuyDate(buyDate);
			
			car.setLastMileage(lastMileage);
			car.setLastDate(lastDate);
			
			CMYApplication.getInstance().setCurrentCar(car);

			CMYApplication.getInstance().getPreferences()
					.putValue("current_car", car.toJson().toString());

			// Guests, and users saving the model already stored, go straight to the result screen.
			// Otherwise the response arrives in onDataReceived, which does the navigation.
			if (!hasCar && isLoggedIn()) {
				showProgress();
				final RequestParams requestParams = createRequestParams();
				requestParams.put("car_model", CMYApplication.getInstance()
						.getCurrentCar().getModelId());
				requestParams.put("current_miles", currentMiles);
				requestParams.put("last_maintain_miles", lastMileage);
				requestParams.put("last_maintain_time", lastDate);
				if (!StringUtils.isEmpty(buyDate)) {
					requestParams.put("car_buy_time", buyDate);
				}

				ApiClient.request("addCarStorage", requestParams,
						responseHandler);

			} else {
				// 将车辆信息传到养车计算页面

				intent = new Intent();
				intent.putExtra("car_model", CMYApplication.getInstance()
						.getCurrentCar().getModelId());
				intent.putExtra("car_buytime", buyDate);
				intent.putExtra("car_currentmiles", currentMiles);
				intent.putExtra("key_from", fromKey);
				
				intent.putExtra("last_maintain_miles", lastMileage);
				intent.putExtra("last_maintain_time", lastDate);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithIntent(CMYMaintainResultActivity.class, intent);
				finishWithResult();
			}

			break;
		case R.id.select_car_layout:
			intent = new Intent();
			intent.putExtra("key_intent_select_type",
					"from_guide_add_car");

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityWithIntent(CMYSelectCarActivity.class, intent);
			break;
		case R.id.car_mileage_layout:
			showEditor(mileage,  121,"intent_cardetail_km");
			break;
		case R.id.car_date_layout:	
			// From the car archives the picker starts at January 1 of the model year, e.g.
			// "2015-01-01" for 2015.
			if(!TextUtils.isEmpty(source)&& source.equals("car_archives")){
				showDatePicker(car
						.getYear() + "-01-01", 106);
			}else{
				showDatePicker(date,106);
			}
			break;

		case R.id.car_date:
			showDatePicker(date, 106);
			break;

		}

	}

	/**
	 * Closes every activity tracked by ActivityStack, empties it, sets the application flag and
	 * returns RESULT_OK before finishing this one.
	 */
	private void finishWithResult() {
		ActivityStack.finishAll();
		ActivityStack.clear();
		CMYApplication.getInstance().setFlag(true);
		this.setResult(RESULT_OK);
		finish();
	}

	/**
	 * Handles the addCarStorage response. After handleResult it repeats the click handler's save
	 * with the copied values, and it opens the result screen only when fromKey is
	 * "from_guide_add_car"; every path ends in finishWithResult.
	 */
	@Override
	public final void onDataReceived(JsonObject res) {

	    handleResult(res);

		car.setMileage(currentMiles);
		car.setBuyDate(buyDate);
		
		car.setLastMileage(lastMileage);
		car.setLastDate(lastDate);
		CMYApplication.getInstance().setCurrentCar(car);
		CMYApplication.getInstance().getPreferences()
				.putValue("current_car", car.toJson().toString());
		String source = CMYApplication.getInstance().getSource();
		 //将车辆信息传到养车计算页面
		Intent intent = new Intent();
		intent.putExtra("car_model", CMYApplication.getInstance()
				.getCurrentCar().getModelId());
		intent.putExtra("car_buytime", buyDate);
		intent.putExtra("car_currentmiles", currentMiles);
		
		// A non-empty source sets the application flag. "plan" adds CLEAR_TOP, and "car_archives"
		// is passed on as key_from, which the fromKey branch below overwrites when it applies.
		if(!TextUtils.isEmpty(source)){
			CMYApplication.getInstance().setFlag(true);
			if(source.equals("plan")){
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}else if(source.equals("car_archives")){
				intent.putExtra("key_from", source);
			}
		}
		
		 //将车辆信息传到养车计算页面
		if(!StringUtils.isEmpty(fromKey) && fromKey.equals("from_guide_add_car")) {
			
			intent.putExtra("key_from", fromKey);
			intent.putExtra("last_maintain_miles", lastMileage);
			intent.putExtra("last_maintain_time", lastDate);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityWithIntent(CMYMaintainResultActivity.class, intent);
		}
		
		
		finishWithResult();

	}


	/**
	 * Serves both date fields: dateStr becomes buyDate and the picker's start value, and the add
	 * button resets buyDate from date before validating. With year "2015" and no date, min_time is
	 * "2014" and the start value is 2014 followed by the month-day resource text.
	 */
	private void showDatePicker(String dateStr, int index) {
		buyDate = dateStr;
		// An empty year falls back to the first four characters of today's date, so parseInt below
		// gets a number.
		if (year == null || TextUtils.isEmpty(year)) {
			year = DateUtils.today().substring(0, 4);
		}
		int y = Integer.parseInt(year);
		int minY = y - 1;
		String time;
		if (!StringUtils.isEmpty(buyDate)) {
			time = buyDate;
		} else {
			time = minY + getResString(R.string.cmy_str_month_day);
		}

		Intent intent = new Intent();
		intent.putExtra("intent_date", time);
		intent.putExtra("min_time", String.valueOf(y - 1));
		startActivityForResultWith(SelectDatePopupWindow.class, intent, index,
				false);
	}
	
	/**
	 * Opens the editor with the current value under the same key that onActivityResult reads back.
	 */
	private void showEditor(String defaultValue,int index,String key) {
		Intent intent = new Intent();
		intent.putExtra(key, defaultValue);
		startActivityForResultWith(CMYEditActivity.class, intent, index,
				true);
	}


	/**
	 * The back key is consumed and sent through goBack, so it behaves like the top bar's back
	 * action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Reloads the application's current car and clears the city, then closes all stacked
	 * activities. It opens the main screen when launched with key_from "from_shortcut", and
	 * otherwise returns RESULT_OK.
	 */
	private void goBack() {
		CMYApplication.getInstance().loadCurrentCar();
		CMYApplication.getInstance().setCity("");

		Intent intent = getIntent();
		ActivityStack.finishAll();
		ActivityStack.clear();
		if (intent.hasExtra("key_from")
				&& intent.getExtras().getString("key_from")
						.equals("from_shortcut")) {
			startActivityOf(CMYMainActivity.class);
			finish();
		} else {
			this.setResult(RESULT_OK);
			finish();
		}
	}

}
