/*
 * Shows and edits one archived car: onCreate fetches its details with the passed record's RepoID,
 * handleResponse fills the fields, and the save action validates the input and posts it back.
 * requestState, set just before each request, routes the shared response handler: 16 for the
 * detail load and 17 for the save. Date and mileage pickers return through onActivityResult, which
 * keeps raw values in buyDate, currentKm, lastKm and lastMaintainDate while the views show
 * formatted text. The plate is split between a button holding its first character, chosen from a
 * grid dialog, and a text field, and is rejoined with a space when saving.
 */
package com.evravex.manager.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.activity.SelectNormalDateActivity;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.adapter.car.CMYCarNumAddAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.utils.DateUtils;
import com.loopj.android.http.RequestParams;
import com.markupartist.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class CMYCarArchivesDetailActivity extends CMYActivity {
	private ImageView carImage = null;
	private TextView brandText = null;
	private TextView typeText = null;
	private EditText plateNumberEdit = null;
	private TextView dateText = null;
	private EditText mileageEdit = null;

	private RelativeLayout carJiaLayout = null;
	private RelativeLayout lastKmLayout = null;
	private RelativeLayout lastDateLayout = null;

	private RelativeLayout carDateLayout;
	private RelativeLayout carMileageLayout;
	Button carNumButton = null;
	private Button goButton = null;

	private EditText vinEdit = null;
	private EditText lastKmEdit = null;
	private TextView lastDateText = null;

	/**
	 * Set from the car's year name once the detail load succeeds; until then both date pickers
	 * refuse to open and show a toast instead.
	 */
	private String monthCount = "";
	private CMYCarArchives carModel = null;
	private int requestState;

	/**
	 * Raw values sent on save, kept apart from the displayed text; after a successful save, case
	 * 17 copies them onto the current car.
	 */
	private String currentKm = "";
	private String buyDate = "";
	private String lastMaintainDate = "";
	/**
	 * Starts at "0" and is overwritten by the load response and by the save.
	 */
	private String lastKm = "0";

	/**
	 * Both dialogs are created once on first use and reused afterwards, with fresh content set
	 * each time they are shown.
	 */
	Dialog addressDialog = null;
	Dialog carNumDialog = null;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.cmy_activity_cararchivesdetial);
		// The record must arrive under this extra key as a CMYCarArchives; without it the screen
		// toasts and closes before any view is looked up or any request is sent.
		carModel = (CMYCarArchives) getIntent().getSerializableExtra(
				"");
		if (carModel == null) {
			ToastManager.getInstance().show(R.string.cmy_str_error_appfack);
			finish();
			return;
		}
		initTitleWithRight(R.string.cmy_str_car_detail, new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV,
				getString(R.string.cmy_str_save), R.id.top_action_go_tv), this);
		carImage = (ImageView) findViewById(R.id.car_detail_img);
		brandText = (TextView) findViewById(R.id.car_detail_brand);
		typeText = (TextView) findViewById(R.id.car_detail_type);
		carDateLayout = (RelativeLayout) findViewById(R.id.car_date_relativelayout);
		carMileageLayout = (RelativeLayout) findViewById(R.id.car_mileage_relativelayout);
		plateNumberEdit = (EditText) findViewById(R.id.car_detail_number);
		dateText = (TextView) findViewById(R.id.car_detail_date);
		mileageEdit = (EditText) findViewById(R.id.car_detail_mileage);
		carNumButton = (Button) findViewById(R.id.button_carnum);
		goButton = (Button) findViewById(R.id.button_de_go);
		carJiaLayout = (RelativeLayout) findViewById(R.id.carjia_relativelayout);
		lastKmLayout = (RelativeLayout) findViewById(R.id.lastkm_relativelayout);
		lastDateLayout = (RelativeLayout) findViewById(R.id.lastdate_relativelayout);

		vinEdit = (EditText) findViewById(R.id.car_detail_carnum);
		lastKmEdit = (EditText) findViewById(R.id.lastkm_text);
		lastDateText = (TextView) findViewById(R.id.text_lastdate);
		// Mark the pending request as the detail load before posting, since handleResponse decides
		// only by requestState.
		requestState = 16;
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("log_id", carModel.RepoID);
		ApiClient.request("getCarModelDetail", params, responseHandler);
		this.initListeners();
	}

	protected final void initListeners() {
		carDateLayout.setOnClickListener(this);
		carMileageLayout.setOnClickListener(this);
		carJiaLayout.setOnClickListener(this);
		lastKmLayout.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);
		carNumButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; for cases 106, 121 and 130, data must be non-null
		// and carry the expected extra, because its value is read and converted with toString
		// directly.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 106: { // 车购买时间

				String date = data.getExtras()
						.get("key_intent_date").toString();
				if (!TextUtils.isEmpty(date)) {
					String currentDate = DateUtils.getCurrentDate();
					// A result of -1 rejects the date with a toast ending in today's date; any
					// other result stores it as buyDate and shows its Chinese form.
					int diff = DateUtils.compareDates(currentDate, date);
					if (diff == -1) {
						showToast(getResources().getString(
								R.string.cmy_str_car_bigdate)
								+ currentDate);
					} else {
						buyDate = date;
						dateText.setText(DateUtils.toChineseDate(date));
					}
				}
			}
				break;
			case 121:// 车公里数

				String km = data
						.getExtras()
						.get("intent_cardetail_km")
						.toString();
				currentKm = km;
				// (char) 9 is a tab, separating the kilometre value from the unit label in the
				// field, while currentKm keeps only the number.
				mileageEdit.setText(km
						+ (char) 9
						+ getResources().getString(
								R.string.cmy_str_guide_mileage));
				break;
			case 130:// 最近保养里程

				String lastkm = data
						.getExtras()
						.get("intent_cardetail_lastkm")
						.toString();
				lastKm = lastkm;
				lastKmEdit.setText(lastkm);
				break;
			case 131:// 上次保养时间
				// Unlike case 106, this checks for the extra first and does not compare the date
				// with today.
				if (data.hasExtra("key_intent_date")) {
					String date = data.getExtras()
							.get("key_intent_date")
							.toString();
					if (!StringUtils.isEmpty(date)) {
						lastMaintainDate = date;
						lastDateText.setText(DateUtils.toChineseDate(date));
					}
				}
				break;
			}
			break;
		}
	}

	// 判断字符串能否解析为数字
	private static boolean isNumeric(String str) {
		// Accepts anything Double.parseDouble accepts, such as "12.5", "-3" or "1e3"; null and
		// empty input throw, and the catch turns that into false.
		try {
			Double.parseDouble(str);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_date_relativelayout:// 车购买信息
			String temp = dateText.getText().toString();
			// monthCount must parse as an integer: with "2015", month is 2014 and is sent as the
			// year extra, and when no date is shown yet the initial date is "2014" followed by the
			// month-day text.
			if (monthCount != null && !TextUtils.isEmpty(monthCount)) {
				int month = Integer.parseInt(monthCount) - 1;
				String minTime = "";
				if (StringUtils
						.isEmpty(temp)) {
					minTime = month
							+ getString(R.string.cmy_str_month_day);
				} else {
					minTime = DateUtils.fromChineseDate(temp);
				}
				Intent dIntent = new Intent();
				dIntent.putExtra("key_intent_date", minTime);
				dIntent.putExtra("key_intent_year",
						String.valueOf(month));
				dIntent.setClass(mContext, SelectNormalDateActivity.class);
				startNewActivityForResult(dIntent,
						106, false);
			} else {
				showToast(getString(R.string.cmy_str_cardetail_isnull));
				return;
			}
			break;
		case R.id.lastdate_relativelayout:// 上次保养时间
			String datespdf = lastDateText.getText().toString();

			// Same setup as the purchase-date picker, but the result comes back under request code
			// 131 and fills lastMaintainDate.
			if (monthCount != null && !TextUtils.isEmpty(monthCount)) {
				int month = Integer.parseInt(monthCount) - 1;
				String minTime = "";
				if (StringUtils
						.isEmpty(datespdf)) {
					minTime = month
							+ getString(R.string.cmy_str_month_day);
				} else {
					minTime = DateUtils.fromChineseDate(datespdf);
				}
				Intent dIntent = new Intent();
				dIntent.putExtra("key_intent_date", minTime);
				dIntent.putExtra("key_intent_year",
						String.valueOf(month));
				dIntent.setClass(mContext, SelectNormalDateActivity.class);
				startNewActivityForResult(dIntent,
						131, false);
			} else {
				showToast(getString(R.string.cmy_str_cardetail_isnull));
				return;
			}
			break;
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:// 保存

			// Checks run in order, and the first failure shows its toast and returns without
			// sending anything.
			String platenum = plateNumberEdit.getText().toString();
			String buttonCarNum = carNumButton.getText().toString();
			String carVin = vinEdit.getText()
					.toString();
			currentKm = mileageEdit.getText()
					.toString();
			String lastKmStr = lastKmEdit.getText()
					.toString();

			// 判断信息是否输入正确
			if (!TextUtils.isEmpty(platenum)
					&& TextUtils.isEmpty(buttonCarNum)) {
				showToast(getString(R.string.dtd_str_notnull_selectcity));
				return;
			}
			if (!TextUtils.isEmpty(buttonCarNum)
					&& TextUtils.isEmpty(platenum)) {
				showToast(getString(R.string.dtd_str_notnull_selectcarnum));
				return;
			}
			// A non-empty plate body must be exactly six characters, so the five-character "A1234"
			// is rejected.
			if ((platenum.length() != 6) && !TextUtils.isEmpty(platenum)) {
				showToast(getString(R.string.dtd_str_notnull_inputcarnum));
				return;
			}

			// The VIN field, when filled, must be exactly six characters that also parse as a
			// number.
			if ((carVin.length() != 6) && !TextUtils.isEmpty(carVin)) {
				showToast(getString(R.string.dtd_str_notnull_lengtherror));
				return;
			}
			if (!isNumeric(carVin) && !TextUtils.isEmpty(carVin)) {
				showToast(getString(R.string.dtd_str_notnull_cjhstyleerror));
				return;
			}

			if (!isNumeric(currentKm)
					&& !TextUtils.isEmpty(currentKm)) {
				showToast(getString(R.string.cmy_str_mile_number));
				return;
			}
			// Mileage outside 0 to 600000 inclusive is rejected; 600001 fails while 600000 passes.
			if (!TextUtils.isEmpty(currentKm)
					&& (Double.parseDouble(currentKm) < 0.000 || Double
							.parseDouble(currentKm) > 600000)) {
				showToast(getString(R.string.dtd_str_notnull_kmerror));
				return;
			}

			if (!isNumeric(lastKmStr)
					&& !TextUtils.isEmpty(lastKmStr)) {
				showToast(getString(R.string.dtd_str_notnull_inputkmerror));
				return;
			}
			if (!TextUtils.isEmpty(lastKmStr)
					&& (Double.parseDouble(lastKmStr) < 0.000 || Double
							.parseDouble(lastKmStr) > 600000)) {
				showToast(getString(R.string.dtd_str_notnull_lastkmerror));
				return;
			}
			// When a last-maintenance mileage is given, the current mileage, counted as 0 if
			// empty, must not be lower; current 5000 with last 8000 is rejected.
			if (!StringUtils
					.isEmpty(lastKmStr)) {
				double mileageInt = StringUtils.isEmpty(this.currentKm) ? 0 : Double.parseDouble(this.currentKm);
				double lastMileageInt = Double.parseDouble(lastKmStr);
				if (mileageInt < lastMileageInt) {
					ToastManager.getInstance().show(
							R.string.dtd_str_maintain_input_mile_error);
					return;
				}
			}
			if (!StringUtils
					.isEmpty(lastMaintainDate)) {
				// The dates are compared as strings, character by character; an empty buyDate
				// never blocks, since any non-empty string compares greater than an empty one.
				if (lastMaintainDate.compareTo(buyDate) < 0) {
					ToastManager.getInstance().show(
							R.string.dtd_str_maintain_input_date_error);
					return;
				}
			}
			startProgressDialog();
			requestState = 17;
			RequestParams parma = new RequestParams();

			parma.put("car_buy_time", buyDate);
			parma.put("current_miles", this.currentKm);
			// The licence is rebuilt as prefix, space, body; the load step strips spaces when it
			// splits the licence again.
			parma.put("car_licence",
					buttonCarNum + " "
							+ platenum);
			parma.put("last_maintain_miles", lastKmStr);
			parma.put("last_maintain_time", lastMaintainDate);
			parma.put("", carVin);
			parma.put("log_id", carModel.RepoID);
			// lastKm is updated before the request so that case 17 can copy it onto the current
			// car.
			lastKm = lastKmStr;
			ApiClient.request("editCarModelDetail", parma, responseHandler);
			break;

		case R.id.button_carnum:// 点击车牌按钮
			showAddressDialog();
			break;
		case R.id.button_de_go:

			// 显示示意图对话框
			View carnumShow = getLayoutInflater().inflate(
					R.layout.layout_show_carnum, null);
			// Shows an example image in a full-screen dialog that slides in with the menu
			// animation and closes on an outside touch.
			ImageView img = (ImageView) carnumShow.findViewById(R.id.show_img);
			LinearLayout layout = (LinearLayout) carnumShow
					.findViewById(R.id.layout_shownum);
			layout.setOnClickListener(new ShowCarNumClickListener(this));
			img.setBackgroundResource(R.drawable.img_vin);
			if (carNumDialog == null) {
				carNumDialog = new Dialog(mContext,
						R.style.transparentFrameWindowStyle);
			}
			carNumDialog.setContentView(carnumShow, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			Window iwindow = carNumDialog.getWindow();
			iwindow.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams iwl = iwindow.getAttributes();
			iwl.x = 0;
			iwl.y = getWindowManager().getDefaultDisplay().getHeight();
			iwl.width = ViewGroup.LayoutParams.FILL_PARENT;
			iwl.height = ViewGroup.LayoutParams.FILL_PARENT;

			carNumDialog.onWindowAttributesChanged(iwl);
			carNumDialog.setCanceledOnTouchOutside(true);
			carNumDialog.show();
			break;

		default:
			break;
		}
		// super.onClick runs last and is skipped by every branch that returns early, such as a
		// failed save check or a missing car year.
		super.onClick(v);
	}

	// 车牌地址Dialog
	private void showAddressDialog() {
		// The grid entries come from one comma-separated string resource, one item per element, in
		// resource order.
		String addresslist = getString(R.string.dtd_str_getaddress);
		View carAdd = getLayoutInflater().inflate(
				R.layout.layout_selectcaeadd, null);
		GridView gridView = (GridView) carAdd
				.findViewById(R.id.caradd_gridview);
		List dataList = new ArrayList();
		String[] addresss = addresslist.split(",");
		for (int i = 0; i < addresss.length; i++) {
			dataList.add(addresss[i]);
		}
		CMYCarNumAddAdapter adapter = new CMYCarNumAddAdapter(mContext, dataList);
		gridView.setAdapter(adapter);
		gridView.setCacheColorHint(0);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new CarAddressClickListener(this,
				dataList));
		if (addressDialog == null) {
			addressDialog = new Dialog(mContext,
					R.style.transparentFrameWindowStyle);
		}

		addressDialog.setContentView(carAdd, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = addressDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		addressDialog.onWindowAttributesChanged(wl);
		addressDialog.setCanceledOnTouchOutside(true);
		addressDialog.show();
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		switch (requestState) {
		case 16: {
			// Header text, logo and monthCount come from the passed-in carModel, while the
			// editable fields come from the fetched detail; any exception stops filling and leaves
			// the remaining fields as they were.
			try {
				JsonObjectWrapper json = response
						.getJsonObject("data");
				CMYCarArchives detail = new CMYCarArchives(json);
				monthCount = carModel.CarInfo.CarYearName;
				brandText.setText(carModel.CarInfo.CarBrandName
						+ "  "
						+ carModel.CarInfo.CarSeriesName
						+ CarNameFormatter.formatNameSuffix(monthCount));
				typeText.setText(carModel.CarInfo.MarketName);
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, carModel.CarInfo.CarBrandLogo,
						carImage);
				if (!StringUtils.isEmpty(
						detail.VehicleNumber)) {
					vinEdit.setText(detail.VehicleNumber);
				}
				if (!StringUtils
						.isEmpty(detail.PlateNumber)) {
					// Plate "X 12345" puts "X" on the button, strips spaces to get "X12345", and
					// puts "12345" in the field with the cursor at index 5, its end.
					if (detail.PlateNumber.length() > 1) {
						String car_num = detail.PlateNumber.substring(0, 1);
						carNumButton.setText(car_num);
						String car_et = detail.PlateNumber.replace(
								" ", "");
						plateNumberEdit
								.setText(car_et.substring(1, car_et.length()));
						plateNumberEdit.setSelection(car_et.length() - 1);
					}
				}
				// Empty text, the literal "null" and "0" all mean no purchase time, and buyDate is
				// then left unchanged.
				if (!TextUtils.isEmpty(detail.CarBuyTime)
						&& !detail.CarBuyTime.equals("null")
						&& !detail.CarBuyTime.equals("0")) {
					dateText.setText(DateUtils.toChineseDate(detail.CarBuyTime));
					buyDate = detail.CarBuyTime;
				} else {
					dateText.setText("");
				}
				if (StringUtils
						.isEmpty(detail.CarMileage)) {
					mileageEdit.setText("");
				} else {
					mileageEdit.setText(detail.CarMileage);
					currentKm = detail.CarMileage;
				}
				if (StringUtils
						.isEmpty(detail.LastMaintainTime)) {
					lastDateText.setText("");
				} else {
					lastMaintainDate = detail.LastMaintainTime;
					// A stored time that formats to empty text is dropped, which clears
					// lastMaintainDate so the save check skips the date comparison.
					if (!TextUtils.isEmpty(DateUtils
							.toChineseDate(lastMaintainDate))) {
						lastDateText.setText(DateUtils
								.toChineseDate(lastMaintainDate));
					} else {
						lastMaintainDate = "";
					}
				}
				if (StringUtils
						.isEmpty(detail.LastMaintainMileage)) {
					lastKmEdit.setText("");
				} else {
					lastKmEdit.setText(detail.LastMaintainMileage);
					lastKm = detail.LastMaintainMileage;
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
		}
			break;
		case 17:
			CMYCarArchives info = CMYApplication.getInstance().getCurrentCar();
			// Only when the edited car is the app's current car are the saved values copied onto
			// it and stored through the car manager; the screen then closes either way.
			if (carModel.RepoID.equals(info.RepoID)) {
				info.CarBuyTime = buyDate;
				info.CarMileage = currentKm;
				info.LastMaintainTime = lastMaintainDate;
				info.LastMaintainMileage = lastKm;
				CMYApplication.getInstance().getCarManager().setCurrentCar(info);
			}
			ToastManager.getInstance().show(R.string.cmy_str_save_success);
			this.finish();
			break;
		}
	}
}
