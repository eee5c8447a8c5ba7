/*
 * Logs a user in with phone number and SMS code. The phone field is prefilled from the device line
 * number. "Send code" posts mobile plus a confirm signature to getValidateCode, and "login" posts
 * them with the code to quickLogin. The shared requestType field decides how onDataReceived reads
 * each response, so it is set before each request: 85 for a sent code, 86 for login, 10 for the
 * car list and 66 for adding a car. After login the user data goes to preferences, and the flow
 * either finishes or first settles the current car.
 */
package com.evravex.dtd.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.json.CMYJSONArray;
import com.evravex.common.json.CMYJSONObject;
import com.evravex.common.util.StringUtils;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMYFastLoginActivity extends CMYActivity {
	EditTextWithDelete phoneInput = null;
	EditTextWithDelete codeInput = null;
	Button loginButton = null;
	Button sendCodeButton = null;
	private TextView loginLink = null;
	private TextView agreementText = null;
	private String confirmSign = "";
	private boolean codeSent = false;
	private String phoneNumber = "";
	private BroadcastReceiver smsReceiver;
	private IntentFilter intentFilter;
	Handler handler3;
	int countdownSeconds = 60;
	String pendingText;
	/**
	 * Matches a run of exactly four digits with no digit right before or after it. "code 1234 ok"
	 * gives 1234, and "123456" gives no match.
	 */
	String phoneCodePattern = "(?<!\\d)\\d{4}(?!\\d)";

	/**
	 * 从短信内容中提取4位验证码
	 */
	String getVerifyCode(String message) {
		// Returns the first four-digit match, or null for a null or empty message or when none is
		// found.
		if (!TextUtils.isEmpty(message)) {
			Matcher matcher = Pattern.compile(phoneCodePattern).matcher(message);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	String getSendCodeText() {
		return getResString(R.string.cmy_str_qlogin_sendcode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_fastlogin);
		initTopBar();
		titleText.setText(getResString(R.string.cmy_str_qlogin_phone));

		phoneInput = (EditTextWithDelete) findViewById(R.id.login_et_phone);
		phoneInput.setSelection(phoneInput.getText().toString().length());
		codeInput = (EditTextWithDelete) findViewById(R.id.login_et_code);
		loginButton = (Button) findViewById(R.id.btn_gologin);
		agreementText = (TextView) findViewById(R.id.tv_agreement_text);
		sendCodeButton = (Button) findViewById(R.id.btn_getcode);
		loginLink = (TextView) findViewById(R.id.tv_gologin);

		// 默认状态
		sendCodeButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		sendCodeButton.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		loginButton.setEnabled(false);
		// Each getDevicePhone call queries TelephonyManager again. A value longer than 11 chars
		// that starts with "+" loses its first three chars, e.g. "+86" plus 11 digits keeps the 11
		// digits. A longer value without "+" is not copied, and 11 chars or fewer are copied as
		// is. Any non-null value enables the send button, even before validation.
		if (getDevicePhone() != null) {
			if (getDevicePhone().length() > 11) {
				if (getDevicePhone().substring(0, 1).equals("+")) {
					phoneInput.setText(getDevicePhone().substring(3, getDevicePhone().length()));
				}
			} else {
				phoneInput.setText(getDevicePhone());
			}
			phoneInput.setSelection(phoneInput.getText().toString().length());
			sendCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
			sendCodeButton.setEnabled(true);
		}

		// The handler and SMS receiver are both given this activity; the receiver is registered
		// here and unregistered in onDestroy.
		handler3 = new VerifyCodeHandler(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority on the SMS_RECEIVED filter so this receiver is ordered first among
		// receivers of that broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SMSBroadcastReceiver(this);
		registerReceiver(smsReceiver, intentFilter);
		loginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send stays disabled for empty text or an invalid number, and while
				// countdownSeconds is anything other than 60, which is treated as a countdown in
				// progress.
				if (TextUtils.isEmpty(s) || !PhoneUtils.isPhoneNumber(s.toString()) | countdownSeconds != 60) {
					sendCodeButton.setBackgroundResource(R.drawable.img_btn_noonclik);
					sendCodeButton.setEnabled(false);
				} else {
					sendCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
					sendCodeButton.setEnabled(true);
				}
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Login is enabled once both fields are non-empty; the number's format is checked
				// only when login is clicked.
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(phoneInput.getText().toString())) {
					loginButton.setBackgroundResource(R.drawable.img_btn_noonclik);
					loginButton.setEnabled(false);
				} else {
					loginButton.setBackgroundResource(R.drawable.button_full_bg_selector);
					loginButton.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, so it does not outlive the activity.
		unregisterReceiver(smsReceiver);
	}

	/**
	 * 获取手机号
	 */
	@SuppressWarnings("static-access")
	private String getDevicePhone() {
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number can return null, which onCreate checks before using the value.
		return phoneMgr.getLine1Number();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_action_back:
			// Going back reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_getcode:
			// requestType is set before validation, so it changes even when no request is sent.
			requestType = 85;
			String phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				this.showToast(getResString(R.string.cmy_str_login_hind_phone));
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				this.showToast(getResString(R.string.cmy_str_login_Toast_phone));
			} else {
				// The confirm signature is derived from the number and sent with it; the code
				// field is cleared so a stale code is not reused.
				confirmSign = PhoneUtils.makeConfirm(phone);
				codeInput.setText("");
				showProgress();
				RequestParams params = new RequestParams();
				params.put("mobile", phone);
				params.put("confirm", confirmSign);
				ApiClient.request("getValidateCode", params, responseHandler);
			}
			break;
		case R.id.btn_gologin:
			requestType = 86;
			phoneNumber = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			// The checks run in this order, so login before a successful code send always shows
			// the "no code" toast, even with both fields filled.
			if (!codeSent) {
				this.showToast(getResString(R.string.cmy_str_qlogin_nocode));
			} else if (TextUtils.isEmpty(phoneNumber)) {
				this.showToast(getResString(R.string.cmy_str_login_hind_phone));
			} else if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
				this.showToast(getResString(R.string.cmy_str_login_Toast_phone));
			} else if (TextUtils.isEmpty(code)) {
				this.showToast(getResString(R.string.cmy_str_Register_hind_verification));
			} else {
				showProgress();
				confirmSign = PhoneUtils.makeConfirm(phoneNumber);
				RequestParams params = new RequestParams();
				params.put("mobile", phoneNumber);
				params.put("confirm", confirmSign);
				params.put("code", code);

				// The channel tag comes from the UMENG_CHANNEL meta-data read through
				// PhoneUtils.getMetaData.
				params.put("channel_tag", PhoneUtils.getMetaData(context, "UMENG_CHANNEL"));
				ApiClient.request("quickLogin", params, responseHandler);
			}
			break;
		case R.id.tv_agreement_text:
			startActivityOf(CMYAgreementActivity.class);
			break;
		case R.id.tv_gologin:
			startActivityForResultOf(CMYLoginActivity.class, 101);
			finish();
			break;
		}
	}

	@Override
	public final void onDataReceived(CMYJSONObject result) {
		boolean isDefault = false;
		switch (requestType) {
		case 85:
			// A successful send marks codeSent, which login requires. It locks the phone field and
			// the send button, then starts CountdownTask with 1000.
			codeSent = true;
			this.showToast(getResString(R.string.cmy_str_Register_showinfo));
			sendCodeButton.setBackgroundResource(R.drawable.img_btn_noonclik);
			phoneInput.setEnabled(false);
			sendCodeButton.setEnabled(false);
			new CountdownTask(this).execute(1000);
			return;
		case 86:
			final CMYJSONObject data = result.getObject("data");
			// The token is read from the top-level result, while the user fields come from its
			// "data" object; missing fields become "".
			String u_token = result.optString("token", "");
			String u_name = data.optString("username", "");
			String u_id = data.optString("member_id", "");
			String u_phone = data.optString("mobile", "");
			CMYApplication.getInstance().getPreferences().put("user_token", u_token);
			// user_confirm is a signature of the member id, and user_name falls back to the phone
			// number when the username is empty.
			CMYApplication.getInstance().getPreferences().put("user_confirm", PhoneUtils.makeConfirm(u_id));
			CMYApplication.getInstance().getPreferences().put("user_name", StringUtils.isEmpty(u_name) ? u_phone : u_name);
			CMYApplication.getInstance().getPreferences().put("user_phone", u_phone);
			// Without a current car, the car list is loaded and the flow continues in a later
			// response.
			if (!hasCurrentCar()) {
				loadMyCarStorage();
				return;
			} else
				finishLogin();
			return;
		case 66:
			// 绑定车辆详细信息
			break;
		// Takes the first car with is_default == 1. Its buy time is passed through
		// DateUtils.convertDate when non-empty, and it is saved as JSON in preferences and as the
		// application's current car. logId is overwritten on each pass, so it ends as the default
		// car's id or the last record's id. For example, with three cars and none marked default,
		// the third car's log_id goes to addCarToStorage; with a default car or an empty array,
		// login finishes.
		case 10:
			final CMYJSONArray jsonArray = result.getArray("data");
			// 获得车辆详细信息列表
			CMYJSONObject carItemsJson = null;
			String logId = "";
			for (int i = 0; i < jsonArray.length(); i++) {
				carItemsJson = jsonArray.getObject(i);
				logId = carItemsJson.optString("log_id");
				int defalutValue = carItemsJson.optInt("is_default");
				if (defalutValue == 1) {
					CarInfo carInfo = new CarInfo(carItemsJson);
					if (!StringUtils.isEmpty(carInfo.getBuyTime())) {
						carInfo.setBuyTime(DateUtils.convertDate(carInfo.getBuyTime()));
					}
					CMYApplication.getInstance().getPreferences().put("current_car", carInfo.toJson().toString());
					CMYApplication.getInstance().setCurrentCar(carInfo);
					isDefault = true;
					break;
				}
			}
			// 无默认车辆时按最后一条记录的log_id处理
			if (jsonArray.length() > 0) {
				if (!isDefault && !TextUtils.isEmpty(logId)) {
					addCarToStorage(logId);
					return;
				} else {
					finishLogin();
				}
			} else {
				finishLogin();
			}
			return;
		default:
			return;
		}
		// Reached only by the break case 66; all other cases return first.
		startMainActivity();
		finish();
	}

	@Override
	public final void submitCarInfo() {
		// Marks this request as 66, so onDataReceived opens the main activity and finishes when
		// the response arrives.
		requestType = 66;
		// 创建网络请求的对象
		showProgress();
		// Sends the application's current car model, mileage and buy time to addCarStorage with
		// the base request params.
		CarInfo car = CMYApplication.getInstance().getCurrentCar();
		String model = car.getCarModel();
		String miles = car.getCurrentMiles();
		String time = car.getBuyTime();
		RequestParams params = createRequestParams();
		params.put("car_model", model);
		params.put("current_miles", miles);
		params.put("car_buy_time", time);
		ApiClient.request("addCarStorage", params, responseHandler);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 107 is handled. A "yes" dialog_show extra opens the guide screen with
		// key_from "plan"; any other value finishes this activity. The result intent must carry
		// that extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 107:
				if (data.getExtras().get("dialog_show").toString().equals("yes")) {
					Intent intent = new Intent();
					intent.putExtra("key_from", "plan");
					startActivityWithIntent(CMYGoGuideActivity.class, intent);
				} else {
					finish();
				}
				break;
			}
		}
	}

	/**
	 * If the main activity is not on the activity stack it is started. Otherwise it is notified of
	 * the login and RESULT_OK is returned. This activity finishes in both cases.
	 */
	private void finishLogin() {
		if (!ActivityStack.getInstance().hasActivity("com.evravex.dtd.activity.CMYMainActivity")) {
			startMainActivity();
			finish();
		} else {
			CMYApplication.getInstance().notifyLoginSuccess();
			setResult(RESULT_OK);
			finish();
		}
	}
}
