/*
 * Base activity that sets a shared layout with a content container, a loading area and a no-car
 * panel, then hands setup to subclasses through two hooks placed around the parent onCreate. A
 * subclass must create mController in beforeOnCreate, because onCreate gives the controller the
 * loading container right after that hook; the controller then serves view lookup, message posting
 * and refresh completion. Error messages become dialogs, toasts or finishing according to their
 * what code. Activity results and the no-car button lead to a refresh once a default car is stored
 * in preferences.
 */
package com.evravex.manager.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYSplashActivity;
import com.evravex.manager.activity.car.CMYCarDetailActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs.ActionType;
import com.evravex.manager.activity.util.ActivityUtils;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.PushConstants;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseActivity<T extends BaseViewController> extends CMYActivity implements
		MessageHandler {
	protected ViewGroup container;
	protected T mController;
	private ViewGroup mLoadContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The shared layout is set before the hook, so subclasses can already find container and
		// the other base views inside beforeOnCreate.
		setContentView(R.layout.activity_base);
		container = (ViewGroup) findViewById(R.id.container);
		layoutBaseContainer = (FrameLayout) findViewById(R.id.layout_base_container);
		layoutNoCar = (RelativeLayout) findViewById(R.id.layout_no_car);
		findViewById(R.id.btn_no_car).setOnClickListener(this);
		// beforeOnCreate must assign mController, because the calls after it dereference the
		// controller without a null check.
		beforeOnCreate(savedInstanceState);
		mLoadContainer = (ViewGroup) findViewById(R.id.load_process);
		mController.setContainer(mLoadContainer);
		super.onCreate(savedInstanceState);
		registerControllerListener(mController);
		afterOnCreate(savedInstanceState);
	}

	/**
	 * Stores the controller and reports whether it was non-null; onCreate passes mController
	 * itself, so the field keeps its value either way and the result is ignored.
	 */
	private boolean registerControllerListener(T controller) {
		if (controller == null) {
			return false;
		}
		mController = controller;
		return true;
	}

	protected abstract void beforeOnCreate(Bundle savedInstanceState);

	protected abstract void afterOnCreate(Bundle savedInstanceState);

	@Override
	public <V extends View> V getElemetView(int resId) {
		return mController.findView(resId);
	}

	/**
	 * Private shortcut used by handleErrorMessage to post a code with no payload through the
	 * controller.
	 */
	private void sendMessage(int what) {
		mController.postEmptyMessage(what);
	}

	public void sendMessage(int what, Object data) {
		mController.postMessage(what, data);
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Code 20003 starts onRefresh and 20002 tells the controller the refresh is complete; other
	 * codes are ignored here, so subclasses can add codes after calling super.
	 */
	@Override
	public void handlePtrMessage(Message msg) {
		switch (msg.what) {
		case 20003:
			onRefresh();
			break;
		case 20002:
			mController.refreshComplete();
			break;
		default:
			break;
		}

	}

	@Override
	public void handleErrorMessage(Message msg) {
		// Every error first posts 20002 through the controller, the same code handlePtrMessage
		// uses to complete a refresh.
		sendMessage(20002);
		// The default text is kept only when msg.obj is null; otherwise obj must be a
		// JsonObjectWrapper and its msg field replaces the default.
		String errorMsg = "暂无数据";
		if (msg.obj != null) {
			JsonObjectWrapper json = (JsonObjectWrapper) msg.obj;
			errorMsg = json.optString("msg");
		}
		switch (msg.what) {
		case -107:
			launchConfirmDialog(ActionType.ADDCAR,
					R.string.cmy_str_car_store_null, null);
			break;
		case -622:
			launchConfirmDialog(ActionType.ADDCAR,
					isNullString(errorMsg) ? "是否前往添加车辆信息？" : errorMsg, null);
			break;
		case -1:
			// Code -1 shows the text and then closes this activity.
			showToast(errorMsg);
			finish();
			break;
		case -200:
			// session expired: log out and ask to log in again
			if (CMYApplication.getInstance().getAccountManager().isLogin()) {
				CMYApplication.getInstance().getAccountManager().logout();
				// On the main activity the account change is forwarded and the login dialog shown
				// at once; returning here skips the check below, so the dialog opens only once.
				if (mContext.getClass().getName()
						.equals(PushConstants.MAIN_ACTIVITY_CLASS_NAME)) {
					CMYApplication.getInstance().getMainActionManager()
							.onAccountChanged();
					launchConfirmDialog(ActionType.DOLOGIN,
							R.string.cmy_str_login_first, null);
					return;
				}
			}
			// Reached when no one was logged in or the screen is not the main activity; the login
			// dialog opens on any screen except the main and splash activities.
			if (!mContext.getClass().getName()
					.equals(PushConstants.MAIN_ACTIVITY_CLASS_NAME)
					&& !mContext.getClass().getName()
							.equals(CMYSplashActivity.class.getName())) {
				launchConfirmDialog(ActionType.DOLOGIN,
						R.string.cmy_str_login_first, null);
			}
			break;
		case -1200:
			// unofficial build: remember the download address and force exit
			String url = "https://cdn.example/app-release.apk";
			// The url keeps its default when obj is null or the data/url lookup throws; the
			// exception is printed and handling goes on.
			if (msg.obj != null)
				try {
					url = ((JsonObjectWrapper) msg.obj).getJsonObject("data").getString(
							"url");
				} catch (Exception e) {
					e.printStackTrace();
				}
			CMYApplication.getInstance().getPreference()
					.put("download_URL", url);
			// The FORCEEXIT dialog gets a message plus two string resource ids for its buttons;
			// the message falls back to a fixed text when msg is empty.
			Object[] messages = new Object[] {
					isNullString(errorMsg) ? "当前版本非官方版本，存在风险，请前往官网下载"
							: errorMsg, R.string.cmy_str_exit,
					R.string.cmy_str_download };
			launchConfirmDialog(ActionType.FORCEEXIT, messages, null);
			break;
		case -618:
			launchConfirmDialog(ActionType.CITYDIFFER,
					isNullString(errorMsg) ? "当前定位城市尚未开通城市站\n确定购买?"
							: errorMsg, null);
			break;
		default:
			// Unlisted codes close any progress dialog and toast the text.
			stopProgressDialog();
			showToast(errorMsg);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the loading container and the controller before the platform teardown runs.
		ActivityUtils.release(mLoadContainer);
		mController.release();
		super.onDestroy();
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>StartActivityResult接受<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@param requestCode
	 * <b>参数：</b>@param resultCode
	 * <b>参数：</b>@param data<br>
	 * <b>返回值：</b>void<br>
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: request 0 finishes, 128 (started by the no-car button)
		// refreshes only when a default car now exists, and 98 always refreshes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				finish();
				break;
			case 128:
				if (setViewByIsExistDefaultCar()) {
					onRefresh();
				}
				break;
			case 98:
				onRefresh();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>无车布局<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b></b><br>
	 * 
	 */
	private RelativeLayout layoutNoCar;
	private FrameLayout layoutBaseContainer;

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		// Opens car details with request code 128, whose result onActivityResult checks against
		// the stored default car.
		case R.id.btn_no_car:
			startNewActivityForResult(CMYCarDetailActivity.class,
					128, false);
			break;
		default:
			break;
		}
	}

	/***
	 * 
	 * <br>
	 * <b>功能：</b>是否有默认车型<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@return<br>
	 * <b>返回值：</b>boolean<br>
	 * 
	 */
	public boolean isDefaultCar() {
		// Reads the ExistDefaultCarModel preference, with false passed as the default.
		return CMYApplication
				.getInstance()
				.getPreference()
				.get("ExistDefaultCarModel", false)
				.booleanValue();
	}

	/**
	 * 
	 * <br>
	 * <b>功能：</b>是否已经绑定车型满足登陆条件<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b>sharePrefence<br>
	 * <b></b><br>
	 * <b>参数：</b>@return<br>
	 * <b>返回值：</b>boolean<br>
	 * 
	 */
	public boolean setViewByIsExistDefaultCar() {
		// Views change only for a logged-in user. Example: logged in with no stored car hides the
		// content, shows the no-car panel and returns false; logged in with a car does the reverse
		// and returns true; logged out changes no views and returns false.
		boolean exit = CMYApplication
				.getInstance()
				.getPreference()
				.get("ExistDefaultCarModel", false)
				.booleanValue();
		if (!exit && CMYApplication.getInstance().getAccountManager().isLogin()) {
			layoutBaseContainer.setVisibility(View.GONE);
			layoutNoCar.setVisibility(View.VISIBLE);
			return false;
		} else if (exit && CMYApplication.getInstance().getAccountManager().isLogin()) {
			layoutBaseContainer.setVisibility(View.VISIBLE);
			layoutNoCar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
