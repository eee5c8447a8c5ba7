/*
 * Reacts to package broadcasts that concern this app itself. On install it records today's date.
 * On replace it stops the update service, deletes the downloaded package file whose path is kept
 * in preferences, drops the stored update keys and records the date. It then runs one-off
 * preference steps chosen by the newly installed version code.
 */
package com.evravex.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.service.PreferenceStore;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.service.UpdateService;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.SafeIntUtils;
import com.evravex.manager.utils.StringFormatUtils;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts about other packages carry a different scheme-specific part, so they fall
		// through here without effect.
		if (intent != null && intent.getData() != null) {
			if (intent.getData().getSchemeSpecificPart()
					.equals(context.getPackageName())) {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					CMYApplication.getInstance().getPreference()
							.put("last_update_date", DateUtils.getToday());

				} else if (intent.getAction().equals(
						Intent.ACTION_PACKAGE_REMOVED)) {
					// nothing to do when the package is removed

				} else if (intent.getAction().equals(
						Intent.ACTION_PACKAGE_REPLACED)) {

					// The update service is stopped before its stored package path is read and
					// deleted below.
					context.stopService(new Intent(context,
							UpdateService.class));
 
					PreferenceStore preferenceStore = CMYApplication
							.getInstance().getPreference();

					String apkUrl = CMYApplication.getInstance()
							.getPreference()
							.get("app_apk_url", "");
					// The stored value is treated as a local file path, and the file is deleted
					// only if it exists.
					File apkFile = new File(apkUrl);
					if (apkFile.exists()) {
						apkFile.delete();
					}

					preferenceStore.remove("app_apk_url");
					preferenceStore.remove("app_versioncode");

					preferenceStore.put("last_update_date",
							DateUtils.getToday());

					// The blocks below are keyed on the version code now installed. Exactly 5
					// triggers a logout and a preference reset. Any code below 14 copies the
					// stored phone and token into the account manager.
					int versionCode = SafeIntUtils.getVersionCode(context);

					if (versionCode == 5) {
						CMYApplication.getInstance().getAccountManager()
								.logout();
						CMYApplication.getInstance().getPreference().clear();

						// After the reset, a missing or invalid location is replaced with the
						// fixed default coordinates.
						Object value = preferenceStore.get("location", "");
						if (value != null) {
							String locationValue = (String) value;
							if (!StringFormatUtils.isValidLocation(locationValue)) {
								preferenceStore.put("location",
										"30.315138,120.265081");
							}
						} else {
							preferenceStore.put("location",
									"30.315138,120.265081");
						}
					}

					if (versionCode < 14) {

						final String phone = preferenceStore.get("user_phone",
								"");
						final String token = preferenceStore.get("user_token",
								"");

						// Each setter is called only with a non-empty value, so an empty stored
						// value leaves the account manager untouched.
						if (!TextUtils.isEmpty(phone)) {
							CMYApplication.getInstance().getAccountManager()
									.setPhone(phone);
						}

						if (!TextUtils.isEmpty(token)) {
							CMYApplication.getInstance().getAccountManager()
									.setToken(token);
						}
					}
				}
			}
		}
	}
}
