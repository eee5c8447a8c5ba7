/*
 * Fragment counterpart of the base activity. onCreate inflates the shared fragment layout without
 * attaching it, lets the subclass create mController in beforeOnCreate, and gives the controller
 * the loading container; onCreateView later returns that prebuilt view. Refresh codes and server
 * error codes are handled through the controller and dialogs, with a somewhat different set of
 * cases from the activity. The controller is released when the fragment detaches.
 */
package com.evravex.manager.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.impl.ActivityDialogs.ActionType;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.fragment.CMYFragment;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.utils.StringFormatUtils;

public abstract class BaseFragment<T extends BaseViewController> extends CMYFragment implements
		MessageHandler {
    protected ViewGroup body;
    protected T mController;
	private ViewGroup mLoadContainer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The root is inflated against the activity's decor view for layout parameters only, with
		// attach false; onCreateView returns it later.
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_base,
				(ViewGroup) getActivity().getWindow().getDecorView(), false);
		body = (ViewGroup) rootView.findViewById(R.id.container);
		mLoadContainer = (ViewGroup) rootView.findViewById(R.id.load_process);
		// beforeOnCreate must set mController, which the next line uses without a check.
		beforeOnCreate(inflater, body, savedInstanceState);
		mController.setContainer(mLoadContainer);
		super.onCreate(savedInstanceState);
		registerControllerListener(mController);
		afterOnCreate(inflater, body, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returns the view built in onCreate and ignores the inflater and container passed here.
		return rootView;
	}

	private boolean registerControllerListener(T controller) {
		if (controller == null) {
			return false;
		}
		mController = controller;
		return true;
	}
	protected abstract void beforeOnCreate(LayoutInflater inflater,
			@Nullable View body, @Nullable Bundle savedInstanceState);

	protected abstract void afterOnCreate(LayoutInflater inflater,
			@Nullable View body, @Nullable Bundle savedInstanceState);

	@Override
	public <V extends View> V getElemetView(int resId) {
		return mController.findView(resId);
	}

	/**
	 * Code 20003 refreshes and 20002 completes the controller's refresh; other codes are left to
	 * subclasses.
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
		// Posts 20002 first, the code that completes a refresh in handlePtrMessage.
		mController.postEmptyMessage(20002);
		// Unlike the activity, the default text here is empty; the fixed prompts below take over
		// when it stays empty.
		String errorMsg = "";
		if (msg.obj!=null) {
			JsonObjectWrapper json = (JsonObjectWrapper) msg.obj;
			errorMsg = json.optString("msg");
		}
		switch (msg.what) {
		// Codes -130 and -107 share the add-car dialog.
		case -130:
		case -107:
			launchConfirmDialog(ActionType.ADDCAR,
					R.string.cmy_str_car_store_null, null);
			break;
		case -622:
			launchConfirmDialog(ActionType.ADDCAR,
					StringFormatUtils.isEmptyList(errorMsg) ? "是否前往添加车辆信息？" : errorMsg,
					null);
			break;
		case -200:
			// session expired: log out and ask to log in again
			if (CMYApplication.getInstance().getAccountManager().isLogin()) {
				CMYApplication.getInstance().getAccountManager().logout();
				CMYApplication.getInstance().getMainActionManager()
						.onAccountChanged();
				launchConfirmDialog(ActionType.DOLOGIN,
						R.string.cmy_str_login_first, null);
			}
			break;
		case -1200:
			// unofficial build: remember the download address, as the activity does, before the dialog
			String url = "https://cdn.example/app-release.apk";
			// The url falls back to its default on a null obj or a failed lookup, and it is stored
			// before the dialog opens with two button resource ids.
			if (msg.obj != null)
				try {
					url = ((JsonObjectWrapper) msg.obj).getJsonObject("data").getString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
			CMYApplication.getInstance().getPreference().put("download_URL", url);
			Object[] messages = new Object[] {
					StringFormatUtils.isEmptyList(errorMsg) ? "当前版本非官方版本，存在风险，请前往官网下载"
							: errorMsg, R.string.cmy_str_exit,
					R.string.cmy_str_download };
			launchConfirmDialog(ActionType.FORCEEXIT, messages, null);
			break;
		case -618:
			launchConfirmDialog(ActionType.CITYDIFFER,
					StringFormatUtils.isEmptyList(errorMsg) ? "当前定位城市尚未开通城市站\n确定购买?"
							: errorMsg, null);
			break;
		default:
			// Unlisted codes close any progress dialog and toast the text.
			stopProgressDialog();
			showToast(errorMsg);
			break;
		}

	}

	public boolean isDefaultCar() {
		return CMYApplication
				.getInstance()
				.getPreference()
				.get("ExistDefaultCarModel", false)
				.booleanValue();
	}
	/**
	 * 
	 * <br><b>功能：</b>释放控制器<br>
	 * 
	 */
	@Override
	public void onDetach() {
		// The controller is released after the platform detach, so mController must not be used
		// after this.
		super.onDetach();
		mController.release();
	}
	/**
	 * 
	 * <br><b>功能：</b>onActivityResult<br>
	 * <b>用法：</b><br>
	 * <b>描述：</b><br>
	 * <b>参数：</b>@param requestCode
	 * <b>参数：</b>@param resultCode
	 * <b>参数：</b>@param data
	 * <b>参数：</b><br>
	 * <b>返回值：</b>void<br>
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 98 with RESULT_OK is handled, and it refreshes the fragment.
		if(resultCode== Activity.RESULT_OK){
			switch (requestCode) {
			case 98:
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
}
