/*
 * Runs a two-step password reset by phone: one request asks the server to send a verification
 * code, and a second sends that code with the new password. The requestType field records which
 * request is in flight so handleResponse can tell the replies apart. The codeSent flag switches
 * the submit button from requesting a code to validating the form and resetting. An SMS broadcast
 * receiver is registered for as long as the screen exists, and extractCode returns the first match
 * of phonePattern in a message body.
 */
package com.evravex.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.util.DeviceUtil;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMYFindPwdActivity extends CMYActivity {
	
	private ImageView backButton = null;
	private TextView topTitleView = null;
	EditTextWithDelete phoneInput = null;
	EditText codeInput = null;
	TextView countdownView = null;
	private EditTextWithDelete passwordInput = null;
	private EditTextWithDelete confirmPasswordInput = null;
	Button findButton = null;
	private Button submitButton = null;
	private LinearLayout formLayout = null;

	/**
	 * Stays false until a code request succeeds; after that the submit button takes the reset path
	 * instead of asking for a code again.
	 */
	private boolean codeSent = false;
    
	Handler handler;
	String tempValue;   
	private String code = "";
	private String phone = "";
	private String password = "";
	private String confirmPassword = "";
	private String confirmToken = "";
	
	int countdownSeconds = 60;
	/**
	 * Set to 25 just before a code request and to 26 just before a reset request; handleResponse
	 * reads it to choose its reaction, so it must be set before ApiClient.request is called.
	 */
	int requestType;
	private final View.OnKeyListener keyListener = new EnterKeyListener();

	String phonePattern = "";
	
	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;

	// 用正则从文本中取出第一段匹配的内容
	static String extractCode(CMYFindPwdActivity activity, String body) {
		// A null or empty body skips matching and falls through to return null; otherwise the
		// pattern is compiled on every call and only the first match is returned.
		if (!TextUtils.isEmpty(body)) {
			Matcher matcher = Pattern.compile(activity.phonePattern).matcher(body);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_find_pwd);

		backButton = (ImageView) findViewById(R.id.top_action_back);
		topTitleView = (TextView) findViewById(R.id.top_action_title);
		topTitleView.setText(R.string.cmy_str_findpwd);
		phoneInput = (EditTextWithDelete) findViewById(R.id.cmy_find_phone);
		codeInput = (EditText) findViewById(R.id.cmy_find_verification);
		countdownView = (TextView) findViewById(R.id.cmy_find_showdate);
		passwordInput = (EditTextWithDelete) findViewById(R.id.cmy_find_pwd);
		confirmPasswordInput = (EditTextWithDelete) findViewById(R.id.cmy_findpwd_confirmation);
		findButton = (Button) findViewById(R.id.cmy_find_btn);
		submitButton = (Button) findViewById(R.id.cmy_submit_button);
		formLayout = (LinearLayout) findViewById(R.id.cmy_fondpwd_Layout);

        handler = new TimerHandler(this);
		
		//初始化
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The priority is set as high as an int allows, so this receiver ranks ahead of
		// lower-priority receivers of the ordered SMS broadcast.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SmsReceiver(this);
		this.registerReceiver(smsReceiver, smsFilter);
		
		backButton.setOnClickListener(this);
		findButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		phoneInput.setOnKeyListener(keyListener);
		codeInput.setOnKeyListener(keyListener);
		passwordInput.setOnKeyListener(keyListener);
		confirmPasswordInput.setOnKeyListener(keyListener);
	}
	
	@Override
    protected void onDestroy() {
      super.onDestroy();
      // Pairs with the registerReceiver call in onCreate; leaving the receiver registered after
      // the activity is gone would leak it.
      this.unregisterReceiver(smsReceiver);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.cmy_find_btn:
			phone = phoneInput.getText().toString();
			// The confirm token is derived from the phone number and sent with every request, so
			// it is recomputed each time the phone field is read.
			confirmToken = DeviceUtil.makeConfirm(phone);
			requestType = 25;
			codeInput.setText("");
			startProgressDialog();
			RequestParams params0 = new RequestParams();
			params0.put("mobile", phone);
			params0.put("confirm", confirmToken);
			ApiClient.request("getValidateCode",params0,responseHandler);
			break;
		// 提交
		case R.id.cmy_submit_button:
			code = codeInput.getText().toString();
			phone = phoneInput.getText().toString();
			password = passwordInput.getText().toString();
			confirmPassword = confirmPasswordInput.getText().toString();
			confirmToken = DeviceUtil.makeConfirm(phone);
			
			// Before a code has been sent, this branch only checks the phone number and requests a
			// code; after that it validates the whole form and resets the password.
			if (codeSent) {
				
				if (TextUtils.isEmpty(code)) {
					ToastManager.getInstance().show(R.string.cmy_str_login_Toast_isnull);
					break;
				}
				if (TextUtils.isEmpty(password)) {
					ToastManager.getInstance().show(R.string.cmy_str_login_hind_pwd);
					break;
				}
				if (TextUtils.isEmpty(confirmPassword)) {
					ToastManager.getInstance().show(R.string.cmy_str_login_hind_againpwd);
					break;
				}
				// The checks run in order, and the first failure shows its toast and breaks out of
				// the switch. The code must be exactly 4 characters and the password 7 to 16
				// characters inclusive, so abc123 (6 characters) is rejected while a 7-character
				// password passes.
				if (code.length()!=4) {
					ToastManager.getInstance().show(R.string.cmy_str_Register_verificationlength);
					break;
				}
				if (password.length()<7||password.length()>16) {
					ToastManager.getInstance().show(R.string.cmy_str_Register_pwdlength);
					break;
				}
				if (!password.equals(confirmPassword)) {
					ToastManager.getInstance().show(R.string.cmy_str_Register_Toast_pwd);
					break;
				}
				requestType = 26;
				startProgressDialog();
				
				RequestParams params = new RequestParams();
				params.put("mobile", phone);
				params.put("confirm", confirmToken);
				params.put("", password);
				params.put("code", code);
				ApiClient.request("resetPassword",params,responseHandler);
			} else {
				if (TextUtils.isEmpty(phone)) {
					ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
					break;
				}
				if (AppUtils.isPhoneNumber(phone)) {
					requestType = 25;
					codeInput.setText("");
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("mobile", phone);
					params.put("confirm", confirmToken);
					ApiClient.request("getValidateCode",params,responseHandler);
				} else {
					ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
				}
			}
			
			break;
		case R.id.top_action_back:
            finish();
 			break;
		}
		// Runs for every clicked view, including after a validation failure has broken out of the
		// switch above.
		super.onClick(v);
	}
 
	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		
		switch (requestType) {
		case 25:
			// After a successful code request, the phone field is locked so the number cannot
			// change, the password fields and countdown are shown, the get-code button is hidden,
			// and the countdown task starts with 1000 as its argument.
			phoneInput.setFocusable(false);
			phoneInput.setEnabled(false);
			submitButton.setText(R.string.cmy_str_Find_pwd);
			formLayout.setVisibility(View.VISIBLE);
			
			codeSent = true;
			countdownView.setVisibility(View.VISIBLE);
			findButton.setVisibility(View.GONE);
			CountdownTask countdownTask = new CountdownTask(this);
			countdownTask.execute(1000);
			break;
		//找回密码
		case 26:
			// After a successful reset, a toast is shown and fast login opens with key_from set to
			// from_find_pwd; this screen then finishes, so back does not return here.
			ToastManager.getInstance().show(R.string.cmy_str_findpwd_updatesu);
			Intent intent = new Intent();
			intent.putExtra("key_from", "from_find_pwd");
			startNewActivity(intent.setClass(this, CMYFastLoginActivity.class));
			finish();
			break;
		}
	}

}
