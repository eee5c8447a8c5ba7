/*
 * Checks for a newer app build and downloads it, either silently or with a progress notification,
 * then records the finished APK in preferences so later runs can reuse it. onStartCommand picks
 * the path. An intent carrying a URL starts a notified download; otherwise a version request
 * decides whether to download, to verify an existing file with ApkVerifyTask, or to stop. The
 * download runs on the base class task and reports back through onDownload. The mode flags decide
 * whether those reports are shown as notifications.
 */
package com.evravex.manager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYMainActivity;
import com.evravex.manager.activity.setting.CMYSettingActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.aidl.IConnectServiceInterface;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.utils.DefaultsHolder;
import com.evravex.manager.utils.FileUtils;
import com.evravex.manager.utils.SafeIntUtils;
import com.evravex.manager.utils.StringFormatUtils;

import java.io.File;
import java.io.IOException;

public class UpdateService extends CMYUpdateBaseService {

    /**
     * Static, so every instance shares it. It is fetched lazily the first time a notification is
     * posted.
     */
    private static NotificationManager mUpdateNotificationManager;
    private Intent mUpdateIntent;
    private String mAppName;
    private String mLineUrl;
    private int mLineVersion;
    /**
     * Records whether the download that is currently running was started in notified mode.
     * startDownloadFile uses it to decide whether a second request may switch a running download
     * to notified mode.
     */
    private boolean isNotificationLoadBefore = false;
    private boolean isNotificationLoad = false;

    /**
     * Selects which activity the notification opens. "1" selects settings; "0" or any other value
     * selects the main activity.
     */
    private String mFromWhere ="0";


    @Override
    public void onCreate() {
        super.onCreate();
        DefaultsHolder.logDebug("UpdateService---onCreate");
        mAppName = getResources().getString(R.string.app_name);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DefaultsHolder.logDebug("UpdateService---onStartCommand");
        // A null intent or one without a URL starts the silent check-and-download path, with no
        // notifications.
        if (intent == null || !intent.hasExtra("key_intent_url")) {
            isNotificationLoad = false;
             startWifiAutoDownloadRequest();
        } else {
            mLineUrl = intent.getStringExtra("key_intent_url");
            isNotificationLoad = true;
            // A missing key_from or key_intent_version shows an error toast, but the download
            // still starts. In that case it uses the default "0" origin or the previous
            // mLineVersion, which starts at 0.
            if(intent.hasExtra("key_from")){
                mFromWhere = intent.getStringExtra("key_from");
            }else{
                ToastManager.getInstance().show(R.string.cmy_str_app_update_error);
            }
            if(intent.hasExtra("key_intent_version")){
                mLineVersion = intent.getIntExtra("key_intent_version",0);
            }else{
                ToastManager.getInstance().show(R.string.cmy_str_app_update_error);
            }
            if(mFromWhere.equals("0")){
                mUpdateIntent =  new Intent(UpdateService.this, CMYMainActivity.class);
            }else if(mFromWhere.equals("1")){
                mUpdateIntent =  new Intent(UpdateService.this, CMYSettingActivity.class);
            }else{
                mUpdateIntent =  new Intent(UpdateService.this, CMYMainActivity.class);
            }
            startDownloadFile();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /*wifi自动更新的start*/
    private void startWifiAutoDownloadRequest(){
        try {
            CMYApplication.getInstance().getOkHttpManager().enqueueCached("v4/index/version", null, false, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    stopSelfService();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // If the response is not successful, or its body does not parse as JSON, the
                    // callback ends without stopping the download task.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JsonObjectWrapper jsonObject = null;
                        try {
                            jsonObject = new JsonObjectWrapper(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            int flag = jsonObject.optInt("flag");
                            if (flag < 0) {
                                stopSelfService();
                            } else {
                                JsonObjectWrapper dataObject = jsonObject.getJsonObject("data");
                                String lineVc = dataObject.getString("versionCode");
                                mLineUrl = dataObject.getString("downloadUrl");
                                // An empty versionCode counts as 0, so the check below treats the
                                // server as not newer.
                                mLineVersion = StringFormatUtils.isEmptyList(lineVc) ? 0 : Integer.valueOf(lineVc);
                                int serviceVc = SafeIntUtils.getAppVersionCode(UpdateService.this);
                                String forceUpdate = dataObject.getString("forceUpdate");
                                int isForce = StringFormatUtils.isEmptyList(forceUpdate) ? 0 : Integer.valueOf(forceUpdate);
                                int localApkVersionCode = CMYApplication.getInstance().getPreference().getInt("app_versioncode", 0);
                                String localApkSavePath = CMYApplication.getInstance().getPreference().getString("app_apk_url", "");
                                File fs = new File(localApkSavePath);
                                // Example: the server reports 12 and 11 is installed. If
                                // preferences hold 12 and that file exists, its size is verified.
                                // If they hold 11, the old files are deleted and version 12 is
                                // downloaded.
                                if (mLineVersion > serviceVc) {
                                    // 服务器的版本号更大时
                                    if (mLineVersion == localApkVersionCode && fs.exists()) {
                                        // 本地已经下载过此文件
                                        new ApkVerifyTask().execute(fs.getAbsolutePath(), mLineUrl);
                                    } else {
                                        // Deletes every file in the stored APK's folder, not only
                                        // the APK itself, and clears both preference keys so the
                                        // stale entry is not matched again.
                                        if (fs.exists()) {
                                            // 之前下载了旧版本,删掉之前下载的文件夹下所有的文件
                                            File parentFile = fs.getParentFile();
                                            File[] files = parentFile.listFiles();
                                            if (files != null) {
                                                for (File file : files) {
                                                    file.delete();
                                                }
                                            }
                                            CMYApplication.getInstance().getPreference().remove("app_apk_url");
                                            CMYApplication.getInstance().getPreference().remove("app_versioncode");
                                        }
                                        // In silent mode, a forced update is not downloaded here
                                        // and the task is stopped instead. In every other case the
                                        // download starts.
                                        if (!isNotificationLoad && isForce == 1) {
                                            stopSelfService();
                                        } else {
                                            startDownloadFile();
                                        }
                                    }
                                } else {
                                    // 已经是最新版本
                                    stopSelfService();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stopSelfService();
        }
    }
    /*wifi自动更新的end*/


    /**
     * 启动下载
     */
    private void startDownloadFile() {
        // If a download is already running, only the mode may change: a request for notifications
        // is honoured only when the running download was also started in notified mode.
        if (isDownloadThreadRuning()) {
            if (isNotificationLoadBefore) {
                isNotificationLoad = true;
            }
        } else {
            if (isNotificationLoad) {
                callNotification(getString(R.string.cmy_str_app_update_ready));
            }
            // The file name includes the version, so each version is saved to its own file, for
            // example the app name followed by 12.apk.
            super.startDownloadFile(getSaveFilePath("" + mLineVersion), mLineUrl);
            // Remembers the mode this download started in, for later calls that find the task
            // already running.
            isNotificationLoadBefore = isNotificationLoad;
        }
    }

    @Override
    public void onDownload(int what, Object msg) {
        // In silent mode only completion (what == 3) is handled. It stores the version and the
        // path that the next automatic check compares against.
        if (!isNotificationLoad) {
            if (what == 3) {
                File f = new File(getSaveFilePath("" + mLineVersion));
                CMYApplication.getInstance().getPreference().putInt("app_versioncode", mLineVersion);
                CMYApplication.getInstance().getPreference().putString("app_apk_url", f.getPath());
            }
        } else {
            switch (what) {
                case 2: {
                    callNotification(getString(R.string.cmy_str_app_update_failure));
                    stopSelfService();
                    ToastManager.getInstance().show(getString(R.string.cmy_str_app_update_failure));
                }
                break;
                case 3: {
                    File f = new File(getSaveFilePath("" + mLineVersion));
                    Uri uri = Uri.fromFile(f);
                    // Replaces the notification target with an install action for the downloaded
                    // APK, so tapping the notification opens the package installer.
                    mUpdateIntent = new Intent(Intent.ACTION_VIEW);
                    mUpdateIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    callNotification(getString(R.string.cmy_str_app_update_install));
                    CMYApplication.getInstance().getPreference().putInt("app_versioncode", mLineVersion);
                    CMYApplication.getInstance().getPreference().putString("app_apk_url", f.getPath());
                }
                break;
                case 1: {
                    DefaultsHolder.logDebug("callNotification--begin:" + System.currentTimeMillis());
                    // Progress: msg is formatted into the progress text, and each call replaces
                    // the previous notification.
                    callNotification(ProgressDialogUtil.getFormattedString(this, R.string.cmy_str_app_update_progress,
                            new Object[]{msg.toString()}));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when no storage directory is available, after showing a toast. Otherwise it
     * creates the directory and an empty APK file if they are missing, then returns the file's
     * path.
     */
    private String getSaveFilePath(String version) {
        String fileName = null;
        String dirPath = FileUtils.getStorageDir();
        if (StringFormatUtils.isNotEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mAppName = getResources().getString(R.string.app_name);
            fileName = dirPath + File.separator + mAppName + version + ".apk";
            File apk = new File(fileName);
            try {
                if (!apk.exists())
                    apk.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastManager.getInstance().show(R.string.cmy_str_no_storage);
        }
        return fileName;
    }

    /**
     * mUpdateIntent must already be set: onStartCommand sets it for notified downloads, and
     * completion replaces it. FLAG_UPDATE_CURRENT makes the existing pending intent take the new
     * target.
     */
    private void callNotification(final String content) {

        if (mUpdateNotificationManager == null)
            mUpdateNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        mUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                mUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Notification notification = builder.setContentTitle("快车宝下载").
                setContentText(content).setContentIntent(pendingIntent).
                setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).
                setOngoing(true).setSmallIcon(R.drawable.img_logo).build();
        // Every update uses notification id 0, so each call replaces the last one, and cancel(0)
        // in the stop paths removes it.
        mUpdateNotificationManager.notify(0, notification);

    }

    /**
     * Binder given to bound clients. ping stops the download and removes the notification, and
     * sendParams ignores everything it is passed.
     */
    private IConnectServiceInterface.Stub mBindHelper = new IConnectServiceInterface.Stub() {

        @Override
        public void ping() throws RemoteException {
            killDownloadThread();
        }

        @Override
        public void sendParams(int opCode, long requestID, boolean isBackground, float deviceWidthScale,
                               double deviceHeightScale, String accessToken) throws RemoteException {
        }

    };

    @Override
    public IBinder onBind(Intent arg0) {
        return mBindHelper;
    }

    /**
     * Cancels the notification and then ends the download task.
     */
    public void killDownloadThread() {
        if (mUpdateNotificationManager != null) {
            mUpdateNotificationManager.cancel(0);
        }
        stopSelfService();
        DefaultsHolder.logDebug("Thread -- service  killed");
    }

    @Override
    public boolean stopService(Intent name) {
        DefaultsHolder.logDebug("UpdateService---stopService");
        if (mUpdateNotificationManager != null) {
            mUpdateNotificationManager.cancel(0);
        }
        killDownloadThread();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        if (mUpdateNotificationManager != null) {
            mUpdateNotificationManager.cancel(0);
        }
        super.onDestroy();
    }



    /**
     * 比较本地已下载的安装包与服务器文件的大小
     */
    class ApkVerifyTask extends AsyncTask<String, Void, Boolean> {


        private File apkFile;

        private String[] urls;

        @Override
        protected Boolean doInBackground(String... params) {
            return checkApkSize(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onVerified(result);
        }

        /**
         * params[0] is the local path and params[1] is the URL. A failed remote lookup leaves
         * length at 0, so the sizes match only if the local file is empty or missing.
         */
        protected Boolean checkApkSize(String... params) {
            urls = params;
            apkFile = new File(urls[0]);
            long localLength = apkFile.length();
            long length = 0;
            try {
                length = FileUtils.getRemoteFileLength(urls[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return !(localLength != length);
        }

        /**
         * A match stops the task without downloading; a mismatch starts a fresh download of the
         * same version.
         */
        protected void onVerified(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                stopSelfService();
            } else {
                startDownloadFile();
            }
        }
    }
}
