/*
 * Base for activities that check for a newer app version. sendUpdateRequest dispatches a request
 * tagged 2. The reply is parsed into CMYVersion, and its line version is compared with the
 * installed version code. checkVersion then decides whether to show the update dialog and saves
 * today's date, which throttles later prompts on the main page.
 */
package com.evravex.manager.activity;

import android.text.TextUtils;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.PushConstants;
import com.evravex.manager.response.CMYVersion;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.SafeIntUtils;

public abstract class CMYUpdateActivity<ModelViewController> extends
		BaseActivity {
	private int force_update = 0; // 是否强制更新
	private int lineVersion = 0; // 需要更新的版本版号
	/**
	 * When non-zero, a toast confirms that the app is current when no update exists.
	 */
	protected int isShowAppVersion = 0;// 是否需要显示软件版本号;1:显示;0:不显示
	private String mUpdateUrl; // 更新下载地址
	protected String mKeyFrom  ="0";

	protected void sendUpdateRequest() {
		mController.dispatchRequest("v4/index/version", null, 2);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		switch (what) {
		case 2:
			dealUpdateRequest((JsonObjectWrapper) obj);
			return true;
		default:
			break;
		}
		return false;
	}

	private void dealUpdateRequest(JsonObjectWrapper json) {
		// Any failure while parsing or comparing is printed, and no dialog appears.
		try {
			CMYVersion versionBean = new CMYVersion(json);
			lineVersion = versionBean.lineVersion;
			mUpdateUrl = versionBean.updateUrl;
			force_update = versionBean.force_update;
			String updateContent = versionBean.updateContent;
			int currentVersion = SafeIntUtils.getVersionCode(mContext);
			// For example, line version 35 against installed code 34 gives true.
			boolean check = lineVersion>currentVersion;
			checkVersion(check, updateContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkVersion(boolean check, String updateContent) {
		if (check) {
			String oldDate = CMYApplication.getInstance().getPreference()
					.get("last_update_date", "");
			// True when the saved date is not within three days.
			boolean isSkipDate = !DateUtils.isWithinDays(oldDate, 3);
			// Off the main page the prompt is always shown; on it, forced updates, first prompts
			// and prompts whose last one is older than 3 days are shown.
			if (!isMainPage()
					|| (isSkipDate || force_update == 1
							|| TextUtils.isEmpty(oldDate))) {
				// Passes the force flag, download URL, source key and target version to the dialog
				// in that order.
				String[] params = { String.valueOf(force_update), mUpdateUrl,
						mKeyFrom, String.valueOf(lineVersion) };
				// Forced updates get exit and download buttons. Otherwise the server's text is
				// shown, or the default message when that text is empty.
				if (force_update == 1) {
					Object[] objects = { R.string.cmy_str_app_update,
							R.string.cmy_str_exit, R.string.cmy_str_download };
					launchConfirmDialog(ActivityDialogs.ActionType.DOUPDATE, objects, params);
				} else {
					String defaultContent = getString(R.string.cmy_str_app_goupdate);
					defaultContent = TextUtils.isEmpty(updateContent)?defaultContent:updateContent;
					launchConfirmDialog(ActivityDialogs.ActionType.DOUPDATE, defaultContent, params);
				}
				// Saves today's date so the three-day check measures from this prompt.
				CMYApplication.getInstance().getPreference()
						.put("last_update_date", DateUtils.getNowDate());
			}
		} else if (isShowAppVersion != 0) {
			showToast(R.string.cmy_str_app_isnew);
		}
	}

	private boolean isMainPage() {
		// Compares the runtime class name of mContext with the main activity's class name.
		return this.mContext.getClass().getName().equals(PushConstants.MAIN_ACTIVITY_CLASS_NAME);
	}
}
