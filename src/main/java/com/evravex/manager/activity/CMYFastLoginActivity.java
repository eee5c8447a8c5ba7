/*
 * Logs a user in with a phone number and an SMS verification code. Getting a code and logging in
 * are separate requests that share one response handler. The requestType field, set just before
 * each request, tells handleResponse how to read the reply. A code reply locks the phone field and
 * starts the countdown, and a login reply stores the token, user name and phone before opening the
 * add-car flow or ending the screen. The car-list reply (10) and the garage reply (66) pick a
 * current car or close the screen, and the SMS receiver lives from onCreate to onDestroy.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.activity.car.CMYGuideCarBrandActivity;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.util.DeviceUtil;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快捷登录界面
 */
public class CMYFastLoginActivity extends CMYActivity {

	EditTextWithDelete       phoneEdit       = null;             //手机
	EditTextWithDelete       codeEdit        = null;             //验证码
	Button                   loginButton     = null;             //登录
	Button                   getCodeButton   = null;             //获取验证码

	private TextView         goLoginView     = null;             //切换登录界面
	private TextView         agreementView   = null;             //用户协议
	/**
	 * Derived from the phone by DeviceUtil.makeConfirm, sent as "confirm" with both requests and
	 * recomputed before each one.
	 */
	private String           mobileConfirm   = "";               //逻辑标识码		
	/**
	 * Set only by the code reply; the login click refuses to send while it is false.
	 */
	private boolean          codeSent        = false;            //是否发送验证码

	private String           loginPhone      = "";               //输入的手机号

	Handler                  timerHandler;
	String                   pendingCode;

	int                      countdownSeconds = 60;
	private BroadcastReceiver smsReceiver;
	private IntentFilter      smsFilter;
	/**
	 * Holds the kind of the last request sent (85 code, 86 login, 66 garage). handleResponse
	 * switches on it, so a reply is read as belonging to the most recent request.
	 */
	int                       requestType;

	/**
	 * Matches exactly four digits with no digit directly before or after them.
	 */
	String                    smsCodePattern  = "(?<!\\d)\\d{4}(?!\\d)";              //验证码的正则表达式

	/** 从短信内容中取出4位验证码，没有则返回null */
	static String getSmsCode(CMYFastLoginActivity activity, String message) {
		// Returns the first match only. "code 4821, valid 10 minutes" gives "4821", while a text
		// holding only "482193" gives null because the lookarounds reject four digits inside a
		// longer number; empty or null text also gives null.
		if (!TextUtils.isEmpty(message)) {
			Matcher matcher = Pattern.compile(activity.smsCodePattern).matcher(message);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	static String getSendCodeText(CMYFastLoginActivity activity) {
		return activity.getString(R.string.cmy_str_qlogin_sendcode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_fastlogin);
		initTitle(R.string.cmy_str_qlogin_phone, this);
		phoneEdit = (EditTextWithDelete) findViewById(R.id.login_et_phone);
		phoneEdit.setSelection(phoneEdit.getText().toString().length());
		codeEdit = (EditTextWithDelete) findViewById(R.id.login_et_code);
		loginButton = (Button) findViewById(R.id.btn_gologin);
		agreementView = (TextView) findViewById(R.id.tv_agreement_text);
		getCodeButton = (Button)findViewById(R.id.btn_getcode);
		goLoginView = (TextView) findViewById(R.id.tv_gologin);

		// Both buttons start disabled with the inactive background.
		getCodeButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		getCodeButton.setEnabled(false);

		loginButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		loginButton.setEnabled(false);

		// When the device reports its own number, the field is prefilled and the code button
		// enabled. A value longer than 11 characters that starts with "+" loses its first three
		// characters, so 14 characters become the last 11. A longer value without "+" is not
		// copied, yet the button is still enabled.
		if (getLocalPhoneNumber() != null) {
			if (getLocalPhoneNumber().length() > 11) {
				if (getLocalPhoneNumber().substring(0, 1).equals("+")) {
					String strs=getLocalPhoneNumber().substring(3,getLocalPhoneNumber().length());
					phoneEdit.setText(strs);
				}
			} else {
				phoneEdit.setText(getLocalPhoneNumber());
			}
			phoneEdit.setSelection(phoneEdit.getText().toString().length());
			getCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
			getCodeButton.setEnabled(true);
		}
		this.timerHandler = new TimerHandler(this);

		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority puts this receiver first among the receivers of the ordered SMS
		// broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		// A failure in creating or registering the receiver is swallowed, so the screen still
		// opens.
		try {
			smsReceiver = new SmsReceiver(this);
			registerReceiver(smsReceiver, smsFilter);
		} catch (Exception ex) {
		}

		loginButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		goLoginView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	private String getLocalPhoneNumber()
	{
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, the case onCreate tests; each call queries the service
		// again.
		return mTelephonyMgr.getLine1Number();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.top_action_back:
			// Back reports RESULT_OK to the caller, the same code a finished login sends.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.btn_getcode:
			requestType = 85;	
			String  phones = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phones)) {
				showToast(getString(R.string.cmy_str_login_hind_phone));              //没有输入手机号，提示去输入
				return;
			}
			if (!AppUtils.isPhoneNumber(phones)) {
				showToast(getString(R.string.cmy_str_login_Toast_phone));             //手机号非法
				return;
			}
			mobileConfirm = DeviceUtil.makeConfirm(phones);
			codeEdit.setText("");
			startProgressDialog();
			RequestParams getCodeParams = new RequestParams();
			getCodeParams.put("mobile", phones);
			getCodeParams.put("confirm", mobileConfirm);
			ApiClient.request("getValidateCode", getCodeParams,responseHandler);
			break;
		case R.id.btn_gologin:                                                                //登录
			requestType = 86;
			loginPhone = phoneEdit.getText().toString();
			String loginCode = codeEdit.getText().toString();
			// This check runs before the phone and code checks, so a user who never requested a
			// code sees this toast first.
			if (!codeSent) {                                                                  //没有获取验证码
				showToast(getString(R.string.cmy_str_qlogin_nocode));                                    
				return;
			}
			if (TextUtils.isEmpty(loginPhone)) {//没有输入手机号,  提示去输入                      
				showToast(getString(R.string.cmy_str_login_hind_phone));
				return;
			}
			if (!AppUtils.isPhoneNumber(loginPhone)) {//无效的手机号，  提示无效                   
				showToast(getString(R.string.cmy_str_login_Toast_phone));
				return;
			}
			if (TextUtils.isEmpty(loginCode)){//没有输入验证码，   提示去输入
				showToast(getString(R.string.cmy_str_Register_hind_verification)); 
				return;
			}
			startProgressDialog();
			mobileConfirm = DeviceUtil.makeConfirm(loginPhone);
			RequestParams loginPhoneParams = new RequestParams();
			loginPhoneParams.put("mobile", loginPhone);
			loginPhoneParams.put("confirm", mobileConfirm);
			loginPhoneParams.put("code", loginCode);
			//判断渠道
			loginPhoneParams.put("channel_tag", AppUtils.getMetaDataValue(mContext, "UMENG_CHANNEL"));
			ApiClient.request("quickLogin", loginPhoneParams, responseHandler);
			break;
		case R.id.tv_agreement_text:                          //查看用户协议
			startNewActivity(CMYAgreementActivity.class);
			break;
		case R.id.tv_gologin:                                 //跳转到登录界面
			// Opens the other login screen with request code 101 and closes this one at once.
			startNewActivityForResult(CMYLoginActivity.class, 101, true);
			finish();
			break;
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {
		switch (requestType) {
		case 85:                          //获取验证码
			// The phone field is locked here so that the number used to log in is the one the code
			// was sent to.
			codeSent = true;
			showToast(getString(R.string.cmy_str_Register_showinfo));
			getCodeButton.setBackgroundResource(R.drawable.img_btn_noonclik);

			phoneEdit.setEnabled(false);
			getCodeButton.setEnabled(false);
		
			new CountdownTask(this).execute(1000);
			break;

		case 86:                         //提交（登录）
			JsonObjectWrapper userJson = result.getJsonObject("data");
			// The token comes from the top level of the reply, while the user fields come from its
			// "data" object.
			String token        = result.optString("token", "");//登录Token
			String userName     = userJson.optString("username", "");
			String memberId     = userJson.optString("member_id", "");
			String mobile       = userJson.optString("mobile", "");     

			CMYApplication.getInstance().getAccountManager().saveToken(token);
			CMYApplication.getInstance().getPrefs().put("user_confirm", DeviceUtil.makeConfirm(memberId));
			// An empty user name falls back to the mobile number.
			CMYApplication.getInstance().getPrefs().put("user_name", StringUtils.isEmpty(userName) ? mobile : userName);
			CMYApplication.getInstance().getAccountManager().savePhone(mobile);

			// Without a current car the brand picker opens; with one, finishAfterLogin reports the
			// login. In both cases the dialog is stopped and the screen finished afterwards.
			boolean hasCar  =  hasCar();
			if (!hasCar) {
				openAddCar();
			}else{
			     finishAfterLogin();
			}
			stopProgressDialog();
			finish();
			break;
		case 10:
			JsonArray jArray = result.getJsonArray("data");
			String log_id = "";
			boolean hasDefaultCar = false;
			// log_id ends as the id of the last car visited. The first car with is_default 1
			// becomes the current car, is saved as JSON under "current_car" and stops the loop.
			for (int i = 0; i < jArray.length(); i++) {
				JsonObjectWrapper carJson = jArray.getJsonObject(i);
				log_id = carJson.optString("log_id");
				int isDefault = carJson.optInt("is_default");
				if (isDefault == 1) {
					CMYCarArchives carInfo = new CMYCarArchives(carJson);
					if(!StringUtils.isEmpty(carInfo.CarBuyTime)){
						String date = DateUtils.toPickerDate(carInfo.CarBuyTime);
						carInfo.CarBuyTime = date;
					}
					CMYApplication.getInstance().getPrefs().put("current_car", carInfo.toJSONData().toString());
					CMYApplication.getInstance().getCarManager().setCurrentCar(carInfo);
					hasDefaultCar = true;
					break;
				}
			}
			// A non-empty list with no default car and a non-empty log_id stores that car through
			// selectCar, whose 66 reply closes the screen. Every other case, including an empty
			// list, goes straight to finishAfterLogin.
			if (jArray.length() > 0 && !hasDefaultCar && !TextUtils.isEmpty(log_id)) {
				selectCar(log_id);
				return;
			}else{
				finishAfterLogin();
			    return;
			}
		case 66:
			stopProgressDialog();
			finish();
			break;
		}
	}

	/**
	 * Sends the current car's model, mileage and buy time to the garage; the reply comes back as
	 * 66, which stops the dialog and finishes.
	 */
	public final void addCarToStorage() {
		requestType = 66;
		startProgressDialog();
		CMYCarArchives carInfo = CMYApplication.getInstance().getCurrentCar();
		
		String model = carInfo.CarModel;
		String miles = carInfo.CarMileage;
		String buytime = carInfo.CarBuyTime;
		RequestParams addCarParams = new RequestParams();
		addCarParams.put("car_model", model);
		addCarParams.put("current_miles", miles);
		addCarParams.put("car_buy_time", buytime);
		ApiClient.request("addCarStorage", addCarParams,responseHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * A logged-out account only stops the dialog and closes without setting a result. A logged-in
	 * one notifies the main action manager when there is one and returns RESULT_OK.
	 */
	private void finishAfterLogin(){
		if (!CMYApplication.getInstance().getAccountManager().isLoggedIn()) {
			   stopProgressDialog();
			   finish();
		}else{
			if (CMYApplication.getInstance().getMainActionManager() != null) CMYApplication.getInstance().getMainActionManager().onAccountChanged();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/** Stores the car of log_id in the garage (the list had no default car); its reply (66) closes the screen. */
	private void selectCar(String logId) {
		// Set before the request so that the reply is handled by case 66.
		requestType = 66;
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("log_id", logId);
		ApiClient.request("addCarStorage", params, responseHandler);
	}

	/** Whether the account has a current car (else a new car is added after the login). */
	private boolean hasCar() {
		// The current car counts as missing when isNullString is true for its RepoID.
		return !isNullString(CMYApplication.getInstance().getCurrentCar().RepoID);
	}

	/** Starts adding a car: the brand picker of the live car guide. */
	private void openAddCar() {
		startNewActivity(CMYGuideCarBrandActivity.class);
	}
}
