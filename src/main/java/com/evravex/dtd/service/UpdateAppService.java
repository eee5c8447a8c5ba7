package com.evravex.dtd.service;

import android.content.Intent;
import android.os.IBinder;

import com.evravex.common.c.ResponseCallback;

public class UpdateAppService extends CMYUpdateBaseService {

	ResponseCallback updateCallback = new UpdateResponseHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		showProgress = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public final void startDownload() {
		Thread downLoadThread = new Thread(new DownloadTask(this));
		downLoadThread.start();
	}

}
