/*
 * Handles phone-and-password sign-in. The form is prefilled from the saved account store, and the
 * login button posts a userLogin request. The shared requestType field tells onDataReceived which
 * reply has arrived. A successful login saves the account, token and member data to preferences,
 * then either moves on or first settles which car is current. navigateAfterLogin then either opens
 * the main screen or, when that screen is already in the stack, returns RESULT_OK to it. A popup
 * list of saved accounts lets the user pick or remove accounts through the AccountListListener
 * callbacks.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.c.JsonArray;
import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.a.CarInfo;
import com.evravex.dtd.adapter.AccountListAdapter;
import com.evravex.dtd.adapter.AccountListListener;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.e.b.LoginAccount;
import com.evravex.dtd.f.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.h.PhoneUtils;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYLoginActivity extends CMYActivity implements View.OnClickListener, AccountListListener {

	/** 界面控件 */
	EditTextWithDelete phoneEdit = null, pwdEdit = null;
	Button loginButton = null;
	private TextView findPwdText = null, agreementText = null;
	private RelativeLayout layoutUserPhone = null;
	private ImageView moreImage = null;

	/** 数据列表相关 */
	private PopupWindow accountPopup = null;
	private AccountListAdapter accountAdapter = null;
	/**
	 * Trimmed form values captured when the login button is pressed; the type 30 reply saves
	 * these, not the server's fields, as the stored account.
	 */
	private String phone = "", password = "";

	private ListView accountListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_login);

		initTopBar();
		titleText.setText(R.string.cmy_str_login_head_login);

		layoutUserPhone = (RelativeLayout) this.findViewById(R.id.layout_user_phone);
		phoneEdit = (EditTextWithDelete) this.findViewById(R.id.cmy_login_edittext_phone);
		pwdEdit = (EditTextWithDelete) this.findViewById(R.id.cmy_login_edittext_pwd);
		loginButton = (Button) this.findViewById(R.id.cmy_login_button);
		agreementText = (TextView) findViewById(R.id.tv_agreement_text);
		moreImage = (ImageView) findViewById(R.id.img_more);
		findPwdText = (TextView) findViewById(R.id.login_find_pwd);
		phoneEdit.setText((String) CMYApplication.getInstance().getPrefs().get("user_phone", ""));

		accountAdapter = new AccountListAdapter(this, new ArrayList<LoginAccount>());
		accountListView = new ListView(this);
		accountListView.setAdapter(accountAdapter);
		accountListView.setDividerHeight(0);
		accountListView.setCacheColorHint(0);

		// 加载保存的帳戶
		List<LoginAccount> accounts = CMYApplication.getInstance().getAccountStore().getAccounts();

		// With saved accounts both fields start non-focusable, so the keyboard stays hidden until
		// a field is tapped, and onClick makes it focusable again. The stored current account, or
		// else the last saved one, fills the form and becomes current.
		if (accounts.size() > 0) {
			phoneEdit.setFocusable(false);
			pwdEdit.setFocusable(false);

			LoginAccount account = CMYApplication.getInstance().getAccountStore().getCurrentAccount();
			if (account == null) {
				account = accounts.get(accounts.size() - 1);
				CMYApplication.getInstance().getAccountStore().setCurrentAccount(account);
			}
			phoneEdit.setText(account.getPhone());
			phoneEdit.setSelection(account.getPhone().length());
			pwdEdit.setText(account.getPassword());
		} else {
			// With no saved account, the login button starts disabled with the inactive background
			// and the keyboard opens after 200 ms.
			loginButton.setBackgroundResource(R.drawable.img_btn_noonclik);
			loginButton.setEnabled(false);
			showSoftInputDelayed(200);
		}
		// Watchers are attached only after the fields are filled, so the prefill above does not
		// trigger them.
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));

		onInitBefore();
	}

	@Override
	protected final void onInitBefore() {
		loginButton.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
		findPwdText.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		pwdEdit.setOnClickListener(this);

		phoneEdit.setOnKeyListener(keyListener);
		pwdEdit.setOnKeyListener(keyListener);
	}

	/**
	 * Called once login data is settled. Without a CMYMainActivity in the stack, the main screen
	 * is started; otherwise the main screen is told the account changed and gets RESULT_OK. Either
	 * way this screen finishes.
	 */
	private void navigateAfterLogin() {
		ActivityStack.getInstance();
		if (!ActivityStack.hasActivity("com.evravex.dtd.activity.CMYMainActivity")) {
			startMainActivity();
			finish();
		} else {
			CMYApplication.getInstance();
			CMYApplication.notifyAccountChanged();
			setResult(RESULT_OK);
			finish();
		}
	}

	private void showAccountPopup(List<LoginAccount> accounts) {
		// The adapter gets a new list holding the same accounts.
		List<LoginAccount> la = new ArrayList<LoginAccount>();
		for (int i = 0; i < accounts.size(); i++) {
			la.add(accounts.get(i));
		}
		accountAdapter.setData(la);
		accountAdapter.setListener(this);
		// The popup is built once, as wide as the phone row, and then reused; updateAccounts nulls
		// it when the last account is removed, so it is rebuilt next time.
		if (accountPopup == null)
			accountPopup = new PopupWindow(accountListView, layoutUserPhone.getWidth(), LayoutParams.WRAP_CONTENT, true);
		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_box_bg));
		accountPopup.showAsDropDown(phoneEdit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Request 107 with RESULT_OK: a dialog_show extra of "yes" opens the guide screen
			// marked as coming from the plan; any other value closes this screen.
			case 107:
				String validStr = data.getExtras().get("dialog_show").toString();
				if (validStr.equals("yes")) {
					Intent intent = new Intent();
					intent.putExtra("key_from", "plan");
					startActivityWithIntent(CMYGoGuideActivity.class, intent);
					break;
				} else {
					finish();
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Falls through: the top back button sets RESULT_OK and then finishes like the
		// find-password link, which only finishes.
		case R.id.top_action_back:
			setResult(RESULT_OK);
		case R.id.login_find_pwd:
			finish();
			break;
		case R.id.tv_agreement_text:
			startActivityOf(CMYAgreementActivity.class);
			break;

		// Toggles the saved-account popup. The first time, it is built from the store, or a toast
		// says there are no accounts.
		case R.id.img_more:
			hideSoftInput();
			if (accountPopup != null) {
				if (!accountPopup.isShowing())
					accountPopup.showAsDropDown(phoneEdit);
				else
					accountPopup.dismiss();
			} else {
				if (CMYApplication.getInstance().getAccountStore().getAccounts().size() > 0) {
					showAccountPopup(CMYApplication.getInstance().getAccountStore().getAccounts());
					if (!accountPopup.isShowing())
						accountPopup.showAsDropDown(phoneEdit);
				} else
					showToast(getResString(R.string.cmy_str_noacc));
			}

			break;

		// A tap restores the focus that onCreate or selectAccount turned off, then moves focus to
		// the field.
		case R.id.cmy_login_edittext_phone:
			phoneEdit.setFocusable(true);
			phoneEdit.setFocusableInTouchMode(true);
			phoneEdit.requestFocus();
			phoneEdit.requestFocusFromTouch();
			break;
		case R.id.cmy_login_edittext_pwd:
			pwdEdit.setFocusable(true);
			pwdEdit.setFocusableInTouchMode(true);
			pwdEdit.requestFocus();
			pwdEdit.requestFocusFromTouch();
			break;

		case R.id.cmy_login_button:

			// Entering a phone different from the one saved under user_phone clears the user
			// cache. This runs before validation, so it happens even if the login then stops on
			// bad input.
			phone = phoneEdit.getText().toString().trim();
			String phone2 = (String) CMYApplication.getInstance().getPrefs().get("user_phone", "");
			if (!TextUtils.isEmpty(phone2))
				if (!phone.equals(phone2))
					CMYApplication.getInstance().getUserCache().clear();
			password = pwdEdit.getText().toString().trim();

			// Both values are checked after trimming, so whitespace-only input counts as empty.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
				ToastManager.getInstance().show(R.string.cmy_str_login_Toast_isnull);
				break;
			}

			if (!PhoneUtils.isValidPhone(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_login_Toast_phone);
				break;
			}

			showProgress();

			String confirm = PhoneUtils.encrypt(phone);
			// requestType must be set before posting, since onDataReceived routes the shared
			// responseHandler's reply by it.
			requestType = 30;
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("password", password);
			params.put("confirm", confirm);

			ApiClient.post("userLogin", params, responseHandler);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key only finishes, without setting a result, unlike the top back
		// button.
		boolean isReturn = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			isReturn = true;
			break;
		default:
			isReturn = super.onKeyDown(keyCode, event);
			break;
		}

		return isReturn;
	}

	/**
	 * Runs handleResult on each reply, then dispatches on requestType: 30 for the login reply, 10
	 * for the car list, and 66 after submitCarInfo.
	 */
	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		handleResult(jsonObject);
		JsonObject obj;
		switch (requestType) {

		case 30:

			obj = jsonObject.getJsonObject("data");
			String token = jsonObject.optString("token", "");

			String username = obj.optString("username", "");
			String memberid = obj.optString("member_id", "");
			String mobile = obj.optString("mobile", "");

			// 保存帐号
			CMYApplication.getInstance().getAccountStore().saveAccount(new LoginAccount(phone, password, "1"));

			CMYApplication.getInstance().getPrefs().put("user_token", token);
			// The member id is stored both as is and passed through PhoneUtils.encrypt under
			// user_confirm.
			CMYApplication.getInstance().getPrefs().put("user_confirm", PhoneUtils.encrypt(memberid));
			CMYApplication.getInstance().getPrefs().put("member_id", memberid);

			// The display name falls back to the mobile number when the server sends no username.
			String name = username;
			if (StringUtils.isEmpty(name))
				name = mobile;

			CMYApplication.getInstance().getPrefs().put("user_name", name);
			CMYApplication.getInstance().getPrefs().put("user_phone", mobile);

			// Without a current car, loadMyCarStorage runs instead of navigating right away.
			if (!hasCurrentCar())
				loadMyCarStorage();
			else
				navigateAfterLogin();

			break;

		case 10:
			// Takes the first car with is_default 1, formats its buy time, and stores it both in
			// preferences as JSON and as the application's current car. log_id keeps the id of the
			// last car scanned: with three cars and none marked default, it ends as the third
			// car's log_id, which is passed to addCarToStorage. An empty list or a found default
			// goes straight to navigateAfterLogin.
			JsonArray rs = jsonObject.getJsonArray("data");
			String log_id = "";
			boolean hasDefaut = false;
			for (int i = 0; i < rs.length(); i++) {
				JsonObject o = rs.getJsonObject(i);
				log_id = o.optString("log_id");
				int is_default = o.optInt("is_default");
				if (is_default == 1) {
					CarInfo rd = new CarInfo(o);
					if (!StringUtils.isEmpty(rd.getBuyTime())) {
						String where = DateUtils.formatDate(rd.getBuyTime());
						rd.setFormattedBuyTime(where);
					}
					CMYApplication.getInstance().getPrefs().put("current_car", rd.toJson().toString());
					CMYApplication.getInstance().setCurrentCar(rd);
					hasDefaut = true;
					break;
				}
			}
			if (rs.length() > 0 && !hasDefaut && !TextUtils.isEmpty(log_id)) {
				addCarToStorage(log_id);
			} else
				navigateAfterLogin();
			break;

		// Reply to the addCarStorage request from submitCarInfo: opens the main screen directly
		// and closes this one.
		case 66:
			startMainActivity();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Adapter callback after an account is deleted; the store drops it by phone. If others remain
	 * and the deleted one was in the phone field, the form switches to the current account, or
	 * else the last one, which becomes current; the popup is then refreshed and reopened. With
	 * none left, the fields are cleared, the keyboard opens after 200 ms, and the popup is
	 * dismissed and dropped.
	 */
	@Override
	public final void updateAccounts(LoginAccount account) {
		CMYApplication.getInstance().getAccountStore().removeAccount(account.getPhone());
		List<LoginAccount> accounts = CMYApplication.getInstance().getAccountStore().getAccounts();
		if (accounts.size() > 0) {
			if (phoneEdit.getText().toString().trim().equals(account.getPhone())) {
				LoginAccount current = CMYApplication.getInstance().getAccountStore().getCurrentAccount();
				if (current == null) {
					current = accounts.get(accounts.size() - 1);
					CMYApplication.getInstance().getAccountStore().setCurrentAccount(current);
				}
				phoneEdit.setText(current.getPhone());
				phoneEdit.setSelection(current.getPhone().length());
				pwdEdit.setText(current.getPassword());
			}
			showAccountPopup(accounts);
			accountPopup.showAsDropDown(phoneEdit);
		} else {
			phoneEdit.setText("");
			pwdEdit.setText("");
			showSoftInputDelayed(200);
			accountPopup.dismiss();
			accountPopup = null;
		}
	}

	/**
	 * Fills the form from the picked account; the password field is made non-focusable and focus
	 * goes to the phone field.
	 */
	@Override
	public final void selectAccount(LoginAccount account) {
		if (accountPopup != null)
			accountPopup.dismiss();
		phoneEdit.setText(account.getPhone());
		phoneEdit.setSelection(account.getPhone().length());
		pwdEdit.setText(account.getPassword());
		pwdEdit.setFocusable(false);
		phoneEdit.setFocusable(true);
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.requestFocus();
		phoneEdit.requestFocusFromTouch();
	}

	@Override
	public final void onNetworkEvent(int type) {
		switch (type) {
		// Event -130 takes the same exit as a completed login.
		case -130:

			navigateAfterLogin();

			break;
		}
	}

	/**
	 * Posts the application's current car model, mileage and buy time to addCarStorage, tagged 66
	 * so the reply opens the main screen. It reads getCurrentCar, so a current car must already be
	 * set.
	 */
	@Override
	public final void submitCarInfo() {
		requestType = 66;
		showProgress();
		CarInfo rd = CMYApplication.getInstance().getCurrentCar();
		String carModel = rd.getCarModel();
		String carMile = rd.getCurrentMiles();
		String carBuyTime = rd.getBuyTime();

		RequestParams params = createRequestParams();
		params.put("car_model", carModel);
		params.put("current_miles", carMile);
		params.put("car_buy_time", carBuyTime);
		ApiClient.post("addCarStorage", params, responseHandler);
	}
}
