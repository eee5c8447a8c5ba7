/*
 * Base activity that reacts to two server replies. Code 92 turns the data array into
 * ActivityItems, opens the popup when there are any and then asks for a version check; code 58
 * compares remote and local versions and decides whether to prompt. The dialog calls back
 * onPrimaryAction or onSecondaryAction, and the secondary action leads to installApk, which
 * installs a cached APK or starts a download. updateMode 1 changes the dialog title, skips the
 * once-a-day limit and downloads through SelectUpdateAppActivity instead of UpdateService.
 */
package com.evravex.dtd.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.application.ActivityStack;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.model.ActivityItem;
import com.evravex.dtd.pop.CMYDialog;
import com.evravex.dtd.pop.SelectUpdateAppActivity;
import com.evravex.dtd.service.UpdateAppService;
import com.evravex.dtd.service.UpdateService;
import com.evravex.dtd.tools.VersionUtils;
import com.evravex.dtd.utils.DateUtils;
import com.evravex.dtd.utils.ExternalStorageUtils;
import com.evravex.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CMYUpdateActivity extends CMYActivity{

	public int updateMode = 0;
	/**
	 * When non-zero, an up-to-date result shows a toast; when zero, it stays silent.
	 */
	public int checkMode = 0;

	int downloadState = 0;
	CMYDialog updateDialog = null;
	/**
	 * Set by a code 58 reply; installApk and startUpdateService read it, so they rely on that
	 * reply having arrived.
	 */
	int remoteVersionCode = 0;
	protected String apkUrl;

	protected final void deleteOldApk() {
		String apkDir = ExternalStorageUtils.getExternalDir(context);
		if (TextUtils.isEmpty(apkDir)) {
			ToastManager.getInstance().show(R.string.cmy_str_no_storage);
		} else {
			// The file name comes from the app_name_english string, so it follows that resource.
			File apkFile = new File(apkDir, getResources().getString(R.string.app_name_english) + ".apk");
			if (apkFile.exists()) {
				apkFile.delete();
			}
		}
	}

	private void showUpdatePrompt(boolean showPrompt) {
		if (showPrompt) {
			String lastUpdateDate = (String) CMYApplication.getInstance().preferenceStore()
					.get("last_update_date", "");
			lastUpdateDate = DateUtils.parseDate(lastUpdateDate);
			String today = DateUtils.today();
			
			boolean hasShown = DateUtils.isSameDay(lastUpdateDate, today);
			// Shown when this is not the main activity, when the stored date is not today, or in
			// mode 1; otherwise the main activity shows it at most once a day, and every display
			// stores today.
			if(!this.isMainActivity() || !hasShown || updateMode == 1){
				int titleId = updateMode == 1 ? R.string.cmy_str_app_update : R.string.cmy_str_app_goupdate;
				updateDialog = new CMYDialog(this, titleId);
				updateDialog.show();
				updateDialog.setListener(this);
				CMYApplication.getInstance().preferenceStore().put("last_update_date", today);
			}
		} else {
			if(checkMode != 0){
				ToastManager.getInstance().show(R.string.cmy_str_app_isnew);
			}
		}
	}

	protected void onUpdateReset() { }

	public final void installApk() {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks through up to 30 running services for UpdateAppService and stops it before the APK
		// is reused or replaced.
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(30);
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).service.getClassName().equals("com.evravex.dtd.service.UpdateAppService")) {
					isRunning = true;
					break;
				}
			}
		}

		if (isRunning) {
			stopService(new Intent(this, UpdateAppService.class));
		}

		String filePath = (String) CMYApplication.getInstance().preferenceStore().get("app_apk_url", "");
		if (!TextUtils.isEmpty(filePath)) {
			try {
				String versionCode = filePath.replace(".apk", "");
				// The version is the text after the first 家 in the path once .apk is removed, so a
				// path ending 家25.apk gives 25; a path without that character makes parseInt fail,
				// and the catch falls through to a new download.
				versionCode = versionCode.substring(versionCode.indexOf("家") + 1, versionCode.length());
				int _versionCode = Integer.parseInt(versionCode);
				File file = new File(filePath);
				// If the remote version is newer, the cached file is discarded and downloaded
				// again; otherwise the cached file opens in the package installer.
				if (remoteVersionCode > _versionCode) {
					if (file.exists()) {
						file.delete();
					}
					this.startUpdateService();
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.fromFile(file);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
				}
				// Returning here skips the fallback download once either branch has run.
				return;
			} catch (Exception e) {
			}
		}
		this.startUpdateService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onDataReceived(JsonObject responseObject) {
		switch (requestType) {
		case 58:
			try {
				String version = responseObject.getString("version");
				apkUrl = responseObject.getString("url");
				remoteVersionCode = VersionUtils.parseVersion(version);
				// The local version goes through the same parseVersion as the remote one, so both
				// numbers compare on one scale; the local value is also stored as app_versioncode.
				int localVersionCode = VersionUtils.parseVersion(String.valueOf(VersionUtils.getVersionCode(context)));

				CMYApplication.getInstance().preferenceStore().put("app_versioncode", String.valueOf(localVersionCode));
				if (remoteVersionCode > localVersionCode) {
					showUpdatePrompt(true);
				} else {
					showUpdatePrompt(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 92:
			List<ActivityItem> activityItems = new ArrayList<ActivityItem>();
			JsonArray jsonArray = responseObject.getJsonArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JsonObject jsonObject = jsonArray.getJsonObject(i);
				ActivityItem activityItem = new ActivityItem(jsonObject);
				activityItems.add(activityItem);
			}

			if (activityItems.size() > 0) {
				CMYApplication.getInstance().storage().put("key_intent_select_type", activityItems);
				this.startActivityOf(DTDPopActivitiesActivity.class);
			}

			// Runs even when the list was empty, so a code 92 reply always leads to a version
			// check.
			requestVersionCheck();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPrimaryAction() {
		if (updateDialog != null) {
			updateDialog.close();
		}
		// Acts only when downloadState is 2: mode 1 calls ActivityStack.finishAll and finishTo(0),
		// and any other mode deletes the old APK file.
		if (downloadState == 2) {
			if (updateMode == 1) {
				ActivityStack.finishAll();
				ActivityStack.finishTo(0);
			} else {
				this.deleteOldApk();
			}
		}

	}

	@Override
	public void onSecondaryAction() {
		if (updateDialog != null) {
			updateDialog.close();
		}
		this.installApk();
	}

	private void startUpdateService() {
		if (updateMode != 1) {
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("appurl", apkUrl);
			// fromwhere and the version code are both passed as strings.
			intent.putExtra("fromwhere", "0");
			intent.putExtra("app_versioncode", String.valueOf(remoteVersionCode));
			this.startService(intent);
		} else {
			Intent it = new Intent();
			it.putExtra("titleId", R.string.app_name);
			it.putExtra("appurl", apkUrl);
			it.putExtra("app_versioncode", String.valueOf(remoteVersionCode));
			this.startActivityWithIntent(SelectUpdateAppActivity.class, it);
		}
	}
	
}
