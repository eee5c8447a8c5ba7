/*
 * Runs phone-number login with a verification code. LoginPresenter carries out the requests and
 * reports back through the LoginView methods. Text watchers gate the two buttons by field length:
 * an 11-character phone enables the code request and a 6-character code enables login. Accounts
 * saved in the database manager appear in a drop-down popup, and the adapter calls back here when
 * one is picked or deleted. After a successful login the phone, token and account are stored. The
 * screen then either returns RESULT_OK to an open main screen or launches it, and finishes.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.manager.R;
import com.evravex.manager.account.UserAccount;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYUserAccountAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.constant.PushConstants;
import com.evravex.manager.controller.model.message.LoginController;
import com.evravex.manager.mvp.login.model.response.LoginDataResponse;
import com.evravex.manager.mvp.login.presenter.LoginPresenter;
import com.evravex.manager.mvp.login.presenter.LoginPresenterImpl;
import com.evravex.manager.mvp.login.view.LoginView;
import com.evravex.manager.view.EditTextWithDelete;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录
 */
@SuppressWarnings("unused")
public class CMYLoginActivity extends BaseActivity<LoginController> implements
		CMYUserAccountAdapter.UserAccountSelectListener, LoginView {

	/**
	 * Created in afterOnCreate and null before it; every button click is routed to it.
	 */
	private LoginPresenter mLoginPresenter;

	private EditTextWithDelete mLoginPhoneEt = null;
	private EditTextWithDelete mLoginCodeEt = null;
	private Button mGoLoginBtn = null;
	private Button mGetCodeBtn = null;

	/**
	 * Built lazily by the first initPopView and reused afterwards; deleting the last saved account
	 * sets it back to null so the next request builds it again.
	 */
	private PopupWindow popView = null;
	private CMYUserAccountAdapter dropDownAdapter = null;
	private ListView listView = null;
	/**
	 * Set once a code has been sent; while it is true, showMoreUser does nothing, so the account
	 * list cannot swap the phone number during a code request.
	 */
	private boolean mIsGetCode = false;

	/**
	 * Runs before the content is built. The controller is created here so that afterOnCreate can
	 * read its handler and look up views.
	 */
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new LoginController(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_str_login, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		// The presenter needs the controller's handler, which exists only because beforeOnCreate
		// ran first.
		mLoginPresenter = new LoginPresenterImpl( this,mContext, mController.getHandler());
		mLoginPhoneEt = (EditTextWithDelete) getElemetView(R.id.login_et_phone);
		// Moves the cursor to the end of any text already in the phone field.
		mLoginPhoneEt.setSelection(mLoginPhoneEt.getText().toString().length());
		mLoginCodeEt = (EditTextWithDelete) getElemetView(R.id.login_et_code);
		mGoLoginBtn = (Button) getElemetView(R.id.btn_gologin);
		TextView mTermsServiceTV = (TextView) getElemetView(R.id.tv_agreement_text);
		mGetCodeBtn = ((Button) getElemetView(R.id.btn_getcode));
		// Both buttons start disabled with the grey background; initLoginUserName and the text
		// watchers below enable them.
		mGetCodeBtn.setBackgroundResource(R.drawable.img_btn_noonclik);
		mGetCodeBtn.setEnabled(false);
		mGoLoginBtn.setBackgroundResource(R.drawable.img_btn_noonclik);
		mGoLoginBtn.setEnabled(false);
		dropDownAdapter = new CMYUserAccountAdapter(mContext);
		// This list is the content of the account drop-down; a zero divider and a zero cache
		// colour hint give a flat, transparent-backed list.
		listView = new ListView(this);
		listView.setAdapter(dropDownAdapter);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		// The phone watcher is only added after this call, so the setText inside it does not
		// update the code button; that is why the button is enabled there by hand.
		initLoginUserName();
		getElemetView(R.id.img_more).setOnClickListener(this);
		mGoLoginBtn.setOnClickListener(this);
		mGetCodeBtn.setOnClickListener(this);
		mTermsServiceTV.setOnClickListener(this);
		mLoginPhoneEt.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the length is checked, not whether the characters are digits; 10 or 12
				// characters disable the button again.
				if (s.length() == 11) {
					mGetCodeBtn
							.setBackgroundResource(R.drawable.button9_orange_short);
					mGetCodeBtn.setEnabled(true);
				} else {
					mGetCodeBtn
							.setBackgroundResource(R.drawable.img_btn_noonclik);
					mGetCodeBtn.setEnabled(false);
				}
			}

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
            public void afterTextChanged(Editable s) {
			}
		});

		mLoginCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text of exactly 6 characters enables login; the presenter reads the value
				// later through getPhoneCode.
				if (s.length() == 6) {
					mGoLoginBtn
							.setBackgroundResource(R.drawable.button9_orange_normal);
					mGoLoginBtn.setEnabled(true);
				} else {
					mGoLoginBtn
							.setBackgroundResource(R.drawable.img_btn_noonclik);
					mGoLoginBtn.setEnabled(false);
				}
			}

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
            public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * With saved accounts and a selected one, fills the phone field and enables the code button.
	 * With saved accounts but none selected, marks the last account in the list as selected and
	 * leaves the field as it is. With no accounts, opens the keyboard after 200 ms.
	 */
	private void initLoginUserName() {
		List<UserAccount> landadList = CMYApplication.getInstance()
				.getDBManager().getAllAccounts();
		if (landadList.size() > 0) {
			UserAccount activeAcc = CMYApplication.getInstance()
					.getDBManager().getSelectedAccount();
			if (activeAcc != null) {
				mLoginPhoneEt.setText(activeAcc.getName());
				mLoginPhoneEt.setSelection(activeAcc.getName().length());
                mGetCodeBtn.setBackgroundResource(R.drawable.button9_orange_normal);
				mGetCodeBtn.setEnabled(true);
			} else {
				activeAcc = landadList.get(landadList.size() - 1);
				CMYApplication.getInstance().getDBManager()
						.setSelectedAccount(activeAcc);

			}
		} else {
			ProgressDialogUtil.showKeyboardDelayed(200);
		}
	}

	/**
	 * Prefers the line number reported by TelephonyManager and falls back to the phone saved by
	 * the account manager when that is empty.
	 */
	private String getLocalNumber() {
		TelephonyManager mTelephonyMgr = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		String number = mTelephonyMgr.getLine1Number();
		if (TextUtils.isEmpty(number)) {
			number = CMYApplication.getInstance().getAccountManager()
					.getSavedPhone();

		}
		return number;
	}

	@Override
    public boolean handleMessageDelegate(int what, Object data) {
		return false;
	}

	/**
	 * When the main screen is already open, returns RESULT_OK to the caller; otherwise it starts
	 * the main screen first. Both paths finish this screen.
	 */
	private void dealLoginResult() {
		if (StatisticsManager.getInstance().isActivityOpen(
				PushConstants.MAIN_ACTIVITY_CLASS_NAME)) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			launchMain();
			finish();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The base class sees every click as well before the switch handles the views owned here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_more:
			mLoginPresenter.onMoreUserClick();
            break;
		case R.id.btn_getcode:
			mLoginPresenter.requestVerifyCode();
			// The analytics event is recorded after the request is handed to the presenter.
			PageAnalytics.recordContextEvent(mContext, "click_yanzhengma");
			break;
		case R.id.btn_gologin:
			mLoginPresenter.login();
			PageAnalytics.recordContextEvent(mContext, "click_lijidenglu");
			break;
		case R.id.tv_agreement_text:
			// Opens the agreement page in the web screen, passing its address under
			// key_intent_url.
			Intent mIntent = new Intent(mContext, CMYWebActivity.class);
			mIntent.putExtra("key_intent_url", "http://wap.example/native/deal");
			startNewActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean existCar = CMYApplication.getInstance().getPreference()
				.getBoolean("ExistDefaultCarModel", false);
	}

	/** Counts down from 60, updating the get-code button each step. */
	private class CountDownTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return countdown(params);
		}

		@Override
		protected void onPostExecute(String result) {

			resetGetCodeButton(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateCountdownText(values);
		}

		/**
		 * Publishes 60, 59, … 0, which is 61 updates, and sleeps timeout[0] ms between them but
		 * not after 0. With the 1000 passed by invokeAfterGetNetCode this lasts about 60 seconds.
		 * An interrupted sleep is logged and the count goes on.
		 */
		protected String countdown(Integer... timeout) {
			for (int i = 0; i <= 60; i++) {
				this.publishProgress(60 - i);
				if (60 - i == 0) {
					break;
				}
				try {
					Thread.sleep(timeout[0]);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		/**
		 * The result string is ignored; the phone field and the code button are unlocked again.
		 */
		protected void resetGetCodeButton(String result) {
			mGetCodeBtn.setText(R.string.cmy_str_qlogin_sendcode);
			mLoginPhoneEt.setEnabled(true);
            mGetCodeBtn.setBackgroundResource(R.drawable.button9_orange_normal);
			mGetCodeBtn.setEnabled(true);
		}

		protected void updateCountdownText(Integer... values) {
			// Formats values[0] into the countdown string on the code button; this runs on the UI
			// thread as an AsyncTask progress update.
			super.onProgressUpdate(values);
			mGetCodeBtn.setText(String.format(getResources().getString(
					R.string.cmy_str_qlogin_date), values[0]));
		}
	}

	@Override
	public void launchBack() {
		finish();

		super.launchBack();
	}

	/**
	 * Copies the accounts into a new list for the adapter and registers this screen as its select
	 * listener. The popup width is taken from the code field only when the popup is first created,
	 * and later calls reuse it. The popup is then shown under the phone field.
	 */
	private void initPopView(List<UserAccount> userAccounts) {
		List<UserAccount> mList = new ArrayList<UserAccount>();
		for (int i = 0; i < userAccounts.size(); i++) {
			mList.add(userAccounts.get(i));
		}
		dropDownAdapter.invalidateData(mList);
		dropDownAdapter.setonSelectUserAccount(this);

		if (popView == null) {
			popView = new PopupWindow(listView, mLoginCodeEt.getWidth(),
					LayoutParams.WRAP_CONTENT, true);
		}
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.login_box_bg));
		VdsAgent.showAsDropDown(popView, mLoginPhoneEt);
	}

	@Override
    public void setUserAccount(UserAccount mUserAccount) {
		if (popView != null) {
			popView.dismiss();
		}
		mLoginPhoneEt.setText(mUserAccount.getName());
		mLoginPhoneEt.setSelection(mUserAccount.getName().length());
		mLoginPhoneEt.setFocusable(true);
		mLoginPhoneEt.setFocusableInTouchMode(true);
		mLoginPhoneEt.requestFocus();
		mLoginPhoneEt.requestFocusFromTouch();
	}

	@Override
    public void setDeleteUserAccount(UserAccount mUserAccount) {
		CMYApplication.getInstance().getDBManager()
				.deleteAccount(mUserAccount.getName());
		List<UserAccount> acclist = CMYApplication.getInstance()
				.getDBManager().getAllAccounts();
		if (acclist.size() > 0) {
			String uname = mLoginPhoneEt.getText().toString().trim();
			if (uname.equals(mUserAccount.getName())) {
				UserAccount activeAcc = CMYApplication.getInstance()
						.getDBManager().getSelectedAccount();
				if (activeAcc == null) {
					activeAcc = acclist.get(acclist.size() - 1);
					CMYApplication.getInstance().getDBManager()
							.setSelectedAccount(activeAcc);
				}
				mLoginPhoneEt.setText(activeAcc.getName());
				mLoginPhoneEt.setSelection(activeAcc.getName().length());
			}
			initPopView(acclist);
			VdsAgent.showAsDropDown(popView, mLoginPhoneEt);
		} else {
			mLoginPhoneEt.setText("");
			ProgressDialogUtil.showKeyboardDelayed(200);
			popView.dismiss();
			popView = null;
		}

	}

	@Override
    public String getPhoneNumber() {
		return mLoginPhoneEt.getText().toString();
	}

	@Override
    public String getPhoneCode() {
		return mLoginCodeEt.getText().toString();
	}

	@Override
    public void setPhoneCode(String mPhoneCode) {
		mLoginCodeEt.setText(mPhoneCode);
	}

	@Override
    public void invokeAfterGetNetCode() {
		stopProgressDialog();
		mIsGetCode = true;
		showToast(R.string.cmy_str_Register_showinfo);
		mGetCodeBtn.setBackgroundResource(R.drawable.img_btn_noonclik);
		mLoginPhoneEt.setEnabled(false);
		mLoginPhoneEt.setCanDelete(false);
		mGetCodeBtn.setEnabled(false);
		new CountDownTask().execute(1000);
	}

	@Override
    public void invokeAfterBusiness(String msg, boolean success) {
		stopProgressDialog();
		if (!success) {
			showToast(msg);
		}
	}

	@Override
    public void invokeAfterBusiness(LoginDataResponse data, boolean success) {
		stopProgressDialog();
		if (success) {
			String phone = getPhoneNumber();
			CMYApplication.getInstance().getAccountManager().savePhone(phone);
			CMYApplication.getInstance().getAccountManager()
					.saveToken(data.Token);
			CMYApplication.getInstance().getDBManager()
					.saveAccount(new UserAccount(phone, "1"));
			dealLoginResult();
            CMYApplication.getInstance().getMainActionManager().onAccountChanged();
		} else {
			showToast("error!");
		}
	}

	@Override
    public void showMoreUser() {
		if (!mIsGetCode) {
			ProgressDialogUtil.hideKeyboard(getCurrentFocus());
			if (popView != null) {
				if (popView.isShowing()) {
					popView.dismiss();
				} else {
					VdsAgent.showAsDropDown(popView, mLoginPhoneEt);
				}
			} else {
				List<UserAccount> list = CMYApplication.getInstance()
						.getDBManager().getAllAccounts();
				if (list.size() > 0) {
					initPopView(CMYApplication.getInstance().getDBManager()
							.getAllAccounts());
					if (!popView.isShowing()) {
						VdsAgent.showAsDropDown(popView, mLoginPhoneEt);
					}
				} else {
					showToast("没有账号无记录");
				}
			}
		}
	}
}
