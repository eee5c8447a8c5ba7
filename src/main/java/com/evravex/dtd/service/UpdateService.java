/*
 * Starts a visible download of an app update. onStartCommand copies the URL, caller tag and
 * version from the intent into the shared base-class fields. It then posts notification id 0 at
 * 0%, whose tap opens the main or settings screen, and runs a DownloadTask on a new thread.
 */
package com.evravex.dtd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evravex.common.view.ToastManager;
import com.evravex.dtd.activity.CMYMainActivity;
import com.evravex.dtd.activity.CMYSettingActivity;
import com.evravex.manager.R;

public class UpdateService extends CMYUpdateBaseService {

	private static String fromWhere = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showProgress = true;

		// A missing extra only shows a toast and calls cancelNotification, which does nothing
		// while keepRunning is set; the method still goes on to post the notification and start
		// the download.
		if (intent.hasExtra("appurl")) {
			appUrl = intent.getStringExtra("appurl");
		} else {
			ToastManager.getInstance().show("出现异常，无法更新，请重试~");
			cancelNotification();
		}
		if (intent.hasExtra("fromwhere")) {
			fromWhere = intent.getStringExtra("fromwhere");
		} else {
			ToastManager.getInstance().show("出现异常，无法更新，请重试~");
			cancelNotification();
		}
		if(intent.hasExtra("app_versioncode")){
			appVersionCode = intent.getStringExtra("app_versioncode");
		}else{
			ToastManager.getInstance().show("出现异常，无法更新，请重试~");
			cancelNotification();
		}
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		if (fromWhere.equals("0")) {
			notifyIntent = new Intent(UpdateService.this, CMYMainActivity.class);
		} else if(fromWhere.equals("1")){
			notifyIntent = new Intent(UpdateService.this, CMYSettingActivity.class);
		}
		// SINGLE_TOP reuses the target activity if it is already on top, instead of stacking a new
		// copy.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, notifyIntent, 0);
		notification.icon = R.drawable.img_logo;
		notification.tickerText = "";
		notification.setLatestEventInfo(UpdateService.this, appName, "0%", pendingIntent);
		notificationManager.notify(0, notification);
		Thread downLoadThread = new Thread(new DownloadTask(this));
		downLoadThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

}
