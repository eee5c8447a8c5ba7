/*
 * Runs a two-step phone sign-up. The first press of the register button asks the server to text a
 * code, and a successful reply reveals the code and agreement areas, hides the send button and
 * starts a countdown. The next press checks the inputs and calls userRegister. Both requests use
 * requestType 67, so handleResponse tells them apart by codeSent. A successful registration at
 * once logs in with the same phone and password under requestType 30, then stores the account,
 * token and name before returning to the caller or opening the main screen. An SMS receiver
 * listens only between onCreate and onDestroy.
 */
package com.evravex.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.account.UserAccount;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.util.DeviceUtil;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.view.AgreementClickSpan;
import com.evravex.manager.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 注册界面逻辑
public class CMYRegisterActivity extends CMYActivity {

	/**
	 * Static and set to the activity in onCreate, so it holds the most recently created register
	 * screen.
	 */
	static Context appContext = null;
	// 手机号
	EditTextWithDelete phoneInput;
	// 密码
	private EditTextWithDelete passwordInput;
	// 验证码
	EditText codeInput;
	// 标题
	private TextView titleView;
	// 返回按钮
	private ImageView backImage = null;

	private LinearLayout inputLayout;
	private RelativeLayout agreementLayout = null;
	private Button registerButton;
	// 发送验证码按钮
	Button sendCodeButton;
	private BroadcastReceiver smsReceiver;
	private IntentFilter smsFilter;
	Handler smsHandler;
	String lastSmsCode;
	TextView showDateView = null;
	private TextView agreementView = null;
	private TextView agreementShowView = null;
	/**
	 * Chooses what the register button does: false means request a code, true means submit the
	 * registration. It becomes true only when a code request succeeds, and the send-code button
	 * resets it to false.
	 */
	private boolean codeSent = false;
	private String codeText = ""; // 验证码
	private String phoneText = ""; // 账号
	private String passwordText = ""; // 密码
	/**
	 * Recomputed from phoneText on every register-button press; the send-code button reuses the
	 * last computed value.
	 */
	private String phoneSign = "";// 由手机号生成的校验串
	int countdownSeconds = 60;
	private boolean agreementChecked = true;
	/**
	 * Set just before each request so that handleResponse knows which reply arrived: 67 for the
	 * code request and for registration, 30 for the follow-up login.
	 */
	int requestType;
	private final View.OnKeyListener keyListener = new EnterKeyListener();

	/**
	 * Matches a run of exactly four digits with no digit on either side. For example, "code 1234."
	 * yields "1234", while "12345" yields nothing.
	 */
	String verificationCodePattern = "(?<!\\d)\\d{4}(?!\\d)";

	// 从文本中提取4位验证码，没有则返回null
	static String extractVerificationCode(CMYRegisterActivity activity, String text) {
		// Null or empty text returns null without compiling the pattern. Otherwise the first
		// qualifying run wins, so "1234 or 5678" gives "1234".
		if (!TextUtils.isEmpty(text)) {
			Matcher matcher = Pattern.compile(activity.verificationCodePattern).matcher(text);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	/**
	 * 重载绑定事件监听器
	 */
	@Override
	public void onClick(View paramView) {
		int viewId = paramView.getId();
		// 返回
		if (viewId == R.id.top_action_back) {
			finish();
		}
		// 发送验证码按钮
		else if (viewId == R.id.cmy_regsiter_verification_btn) {
			// The resend path clears codeSent so that the reply is treated as a code request
			// again. It sends phoneText and phoneSign as last read by the register button.
			startProgressDialog();
			codeSent = false;
			requestType = 67;
			RequestParams params = new RequestParams();
			params.put("mobile", phoneText);
			params.put("confirm", phoneSign);
			params.put("verify_type", "0");
			ApiClient.request("getValidateCode", params, responseHandler);
		}
		// 注册
		else if (viewId == R.id.cmy_register_button) {
			// All inputs are re-read and trimmed on every press, so phoneSign always matches the
			// phone text sent by this branch.
			codeText = codeInput.getText().toString().trim();
			phoneText = phoneInput.getText().toString().trim();
			passwordText = passwordInput.getText().toString().trim();
			phoneSign = DeviceUtil.makeConfirm(phoneText);
			requestType = 67;
			// The checks run in order and only the first failure is shown: empty code, empty
			// password, code length not 4, password outside 7 to 16 characters, then an unchecked
			// agreement. For example, code "123" with an empty password reports the password.
			if (codeSent) {
				if (TextUtils.isEmpty(codeText)) {
					ToastManager.getInstance()
							.show(R.string.cmy_str_login_Toast_isnull);
				} else if (TextUtils.isEmpty(passwordText)) {
					ToastManager.getInstance()
							.show(R.string.cmy_str_login_hind_pwd);
				} else if (codeText.length() != 4) {
					ToastManager
							.getInstance()
							.show(R.string.cmy_str_Register_verificationlength);
				} else if (passwordText.length() < 7
						|| passwordText.length() > 16) {
					ToastManager.getInstance()
							.show(R.string.cmy_str_Register_pwdlength);
				} else if (!agreementChecked) {
					ToastManager.getInstance().show(
							R.string.cmy_str_show_agreement);
				} else {
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("mobile", phoneText);
					params.put("confirm", phoneSign);
					params.put("password", passwordText);
					params.put("code", codeText);
					ApiClient.request("userRegister", params, responseHandler);
				}
			} else {
				// Before any code was sent, only a non-empty number that AppUtils.isPhoneNumber
				// accepts leads to a request, and the old code text is cleared first.
				if (TextUtils.isEmpty(phoneText)) {
					ToastManager.getInstance().show(R.string.cmy_str_login_hind_phone);
				} else if (AppUtils.isPhoneNumber(phoneText)) {
					codeInput.setText("");
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("mobile", phoneText);
					params.put("confirm", phoneSign);
					params.put("verify_type", "0");
					ApiClient.request("getValidateCode", params, responseHandler);
				} else {
					ToastManager.getInstance()
							.show(R.string.cmy_str_login_Toast_phone);
				}
			}

		}

		else if (viewId == R.id.text_agreement) {
			Drawable mDrawable;
			// Flips agreementChecked and swaps the left drawable. setBounds is required because
			// setCompoundDrawables draws nothing for a drawable that has no bounds.
			if (agreementChecked) {
				mDrawable = getResources().getDrawable(R.drawable.img_noselected);
				agreementChecked = false;
			} else {
				mDrawable = getResources().getDrawable(R.drawable.single_selected_press);
				agreementChecked = true;
			}
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			agreementView.setCompoundDrawables(mDrawable, null, null, null);
		}
	}

	/**
	 * 界面创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_register);
		appContext = this;

		backImage = (ImageView) findViewById(R.id.top_action_back);
		phoneInput = (EditTextWithDelete) findViewById(R.id.cmy_register_edittext_phone);
		passwordInput = (EditTextWithDelete) findViewById(R.id.cmy_register_edittext_pwd);
		codeInput = (EditText) findViewById(R.id.cmy_register_edittext_verification);
		inputLayout = (LinearLayout) findViewById(R.id.cmy_register_input_Layout);
		agreementLayout = (RelativeLayout) findViewById(R.id.layout_agreement);
		registerButton = (Button) findViewById(R.id.cmy_register_button);
		sendCodeButton = (Button) findViewById(R.id.cmy_regsiter_verification_btn);
		showDateView = (TextView) findViewById(R.id.cmy_regsiter_showdate);
		agreementView = (TextView) findViewById(R.id.text_agreement);
		agreementShowView = (TextView) findViewById(R.id.text_agreement_show);
		String agreementText = getString(R.string.cmy_str_text_agreement);
		int length = agreementText.length();
		int color = getResources().getColor(R.color.cmy_font_orange);
		// 协议文字从第4个字符起可点击
		SpannableString spannable = new SpannableString(agreementText);
		// The span covers index 3 to the end, so the first three characters stay plain text and
		// the rest opens CMYAgreementActivity in orange.
		spannable.setSpan(new AgreementClickSpan(this, CMYAgreementActivity.class, color), 3, length, 17);
		agreementShowView.append(spannable);
		// Without LinkMovementMethod, taps on the span would not reach AgreementClickSpan.
		agreementShowView.setMovementMethod(LinkMovementMethod.getInstance());
		agreementChecked = true;
		titleView = (TextView) findViewById(R.id.top_action_title);
		titleView.setText(R.string.cmy_str_login_register);

		smsHandler = new SmsHandler(this);
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// 设置接收短信的优先级别，优先级高的则会先收到短信
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SmsReceiver(this);
		// 监听是否有短信到来
		registerReceiver(smsReceiver, smsFilter);
		// Shows the keyboard after a 200 ms delay, together with the focus request on the phone
		// field.
		ProgressDialogUtil.showKeyboardDelayed(200);
		phoneInput.requestFocus();
		phoneInput.setFocusable(true);
		registerButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		phoneInput.setOnKeyListener(keyListener);
		passwordInput.setOnKeyListener(keyListener);
		codeInput.setOnKeyListener(keyListener);
	}

	/**
	 * 界面销毁事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// after this screen is destroyed.
		unregisterReceiver(smsReceiver);
	}

	/**
	 * 按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 接口返回处理
	 */
	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		// Dispatches on the requestType that was set just before the request that produced this
		// reply.
		switch (requestType) {
		case 67:
			// Either kind of 67 reply makes the phone field unfocusable.
			phoneInput.setFocusable(false);
			// When codeSent is true, this reply answers userRegister. After the success toast, the
			// code logs in with the same phone and password and switches requestType to 30, so the
			// login reply lands in the next case.
			if (codeSent) {
				ToastManager.getInstance().show(R.string.cmy_str_register_success);
				startProgressDialog();
				String confirm = DeviceUtil.makeConfirm(phoneText);
				requestType = 30;
				RequestParams params = new RequestParams();
				params.put("mobile", phoneText);
				params.put("password", passwordText);
				params.put("confirm", confirm);
				ApiClient.request("userLogin", params, responseHandler);
			} else {
				// Otherwise the code request succeeded. The phone field is locked, the button is
				// relabelled, and the hidden input areas appear in place of the send button.
				// CountdownTask then starts with 1000.
				phoneInput.setEnabled(false);
				registerButton.setText(R.string.cmy_str_Register_btn_success);
				inputLayout.setVisibility(View.VISIBLE);
				agreementLayout.setVisibility(View.VISIBLE);
				codeSent = true;
				showDateView.setVisibility(View.VISIBLE);
				sendCodeButton.setVisibility(View.GONE);
				new CountdownTask(this).execute(1000);
			}

			break;
		case 30:
			// The token is read from the top level and the user fields from "data"; any missing
			// string becomes "".
			JsonObjectWrapper data = response.getObject("data");
			String token = response.optString("token", "");
			String user_name = data.optString("username", "");
			String member_id = data.optString("member_id", "");
			String phone = data.optString("mobile", "");
			// The account row is saved with the username before the phone fallback below, so an
			// empty username is stored as empty here.
			CMYApplication.getInstance().getDBManager().saveAccount(new UserAccount(user_name, "1"));
			CMYApplication.getInstance().getAccountManager().saveToken(token);
			// user_confirm is derived from member_id with the same makeConfirm used for phone
			// numbers.
			CMYApplication.getInstance().getPreferences().putString("user_confirm", DeviceUtil.makeConfirm(member_id));
			// If the username is empty, the "user_name" preference gets the mobile value instead.
			if (StringUtils.isEmpty(user_name)) {
				user_name = phone;
			}
			CMYApplication.getInstance().getPreferences().putString("user_name", user_name);
			CMYApplication.getInstance().getAccountManager().savePhone(phone);
			// A screen that started this one for a result gets RESULT_OK back. Otherwise the main
			// screen opens and this one closes.
			if (hasReturnPage()) {
				returnToPage();
			} else {
				startNewActivity(CMYMainActivity.class);
				finish();
			}
			break;
		case 66:
			startNewActivity(CMYMainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/** Whether a screen started this one for its result (it waits for the login). */
	private boolean hasReturnPage() {
		return getCallingActivity() != null;
	}

	/** Goes back to the screen that waits for the login. */
	private void returnToPage() {
		setResult(RESULT_OK);
		finish();
	}

}
