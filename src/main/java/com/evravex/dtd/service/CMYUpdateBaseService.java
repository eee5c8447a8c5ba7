/*
 * Downloads an update package over HTTP, with an optional progress notification. onCreate resolves
 * the storage directory and the app name. downloadFile streams a URL into a file and, when
 * showProgress is set, refreshes notification id 0 with the percentage. cancelNotification stops
 * the stored instance and removes that same notification unless keepRunning is set. The static
 * fields are shared by every instance and subclass, and a subclass must set notification,
 * notificationManager and pendingIntent before calling downloadFile with showProgress on.
 */
package com.evravex.dtd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evravex.common.view.ToastManager;
import com.evravex.dtd.h.StorageUtils;
import com.evravex.dtd.h.StringUtils;
import com.evravex.manager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CMYUpdateBaseService extends Service {

	protected static File cacheDir = null;
	protected static String appName = "";
	protected static String appUrl = "";
	protected static String appVersionCode = "";
	protected static NotificationManager notificationManager = null;
	protected static CMYUpdateBaseService instance = null;
	protected static boolean keepRunning = false;
	protected File storageFile = null;
	protected boolean showProgress = false;

	protected Intent notifyIntent = null;
	protected PendingIntent pendingIntent = null;
	protected Notification notification = null;
	protected Handler handler = new UpdateHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		String storagePath = StorageUtils.getStoragePath(this);
		// With no storage path only a toast is shown, so storageFile stays null and appName keeps
		// whatever value it had.
		if (!StringUtils.isValid(storagePath)) {
			ToastManager.getInstance().show(R.string.cmy_str_no_storage);
		} else {
			appName = getResources().getString(R.string.app_name);
			this.storageFile = new File(storagePath);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public final long downloadFile(String downLoadUrl, File file) {
		try {
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;

			HttpURLConnection connection = null;

			URL url = null;
			try {
				url = new URL(downLoadUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("User-Agent", "PacificHttpClient");
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(20000);

				int fileSize = connection.getContentLength();
				int responseCode = connection.getResponseCode();
				// Only 404 is rejected here; other error codes surface when getInputStream throws
				// an IOException.
				if (responseCode == 404) {
					throw new Exception("fail!");
				}
				inputStream = connection.getInputStream();

				fileOutputStream = new FileOutputStream(file, false);

				byte[] buffer = new byte[1024];

				int percent = 0;
				long totalDownloadSize = 0;// 累计下载大小
				int updateSize = 0;// 每次读取的下载大小

				while ((updateSize = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, updateSize);
					totalDownloadSize += updateSize;
					// 进度每次增长1%
					int tempPercent = (int) (totalDownloadSize * 100 / fileSize);
					// percent rises by at most one per read, so after a jump it lags the real
					// value and the notification is refreshed on each following read until it
					// catches up. For example, with fileSize 200000 a first total of 10000 gives
					// tempPercent 5 but percent 1.
					if (tempPercent > percent) {
						percent++;
						if (showProgress) {
							notification.setLatestEventInfo(this, appName + "", (int) (totalDownloadSize * 100 / fileSize) + "%", pendingIntent);
							notificationManager.notify(0, notification);
						}
					}
				}
				return totalDownloadSize;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			}
		} catch (Throwable e) {
			// rethrow lets checked exceptions such as IOException reach the caller unwrapped,
			// though the method declares none; it never returns, and the throw only satisfies the
			// compiler.
			throw rethrow(e);
		}
	}

	public static void cancelNotification() {
		if(!keepRunning){
			if (instance != null) {
				instance.stopSelf();
			}
			if (notificationManager != null) {
				notificationManager.cancel(0);
			}
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
