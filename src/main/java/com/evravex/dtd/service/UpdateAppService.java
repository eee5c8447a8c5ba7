package com.evravex.dtd.service;

import android.content.Intent;
import android.os.IBinder;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

public class UpdateAppService extends com.evravex.manager.service.CMYUpdateBaseService {

	ApiClient.ResponseHandler updateCallback = new UpdateResponseHandler(this);
	/** A silent download: no progress is shown. */
	boolean showProgress;
	/** The newer version's package and number, from the version check. */
	String appUrl = "";
	int appVersionCode;

	@Override
	public void onCreate() {
		super.onCreate();
		showProgress = false;
		ApiClient.request("v4/index/version", new RequestParams(), updateCallback);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public final void startDownload() {
		Thread downLoadThread = new Thread(new DownloadTask(this));
		downLoadThread.start();
	}

	/** The downloaded package is kept for the update screen to install. */
	@Override
	public void onDownload(int what, Object msg) {
		if (what == 3) {
			CMYApplication.getInstance().getPreference().putInt("app_versioncode", appVersionCode);
			CMYApplication.getInstance().getPreference().putString("app_apk_url", (String) msg);
		}
	}

}
