/*
 * Runs app startup in two stages. The calling thread sets up the Baidu map SDK and Umeng session
 * settings, opens both databases, clears the view cache and installs CrashHandler as the default
 * uncaught-exception handler. A background thread then sets up push, the HTTP response cache,
 * StrictMode and the NBS agent, in that order. initialize depends on CMYApplication.getInstance()
 * already returning the application. Exceptions in either stage are caught, so a failing step
 * silently skips the steps after it in that stage.
 */
package com.evravex.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.evravex.common.service.PreferenceStore;
import com.evravex.manager.activity.CMYWebActivity;
import com.evravex.manager.utils.StringFormatUtils;
import com.networkbench.agent.impl.NBSAppAgent;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责初始化工作.
 */
class AppInitializer {

    /**
     * Starts false and becomes true only after setupPush returns without throwing on the
     * background thread.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Indicate the 'App initializer' get started.
     */
    public static void initialize(final Application application) {
        try {
            // Paired with endTracer at the end of the try block; a throw in between skips
            // endTracer.
            NBSAppAgent.beginTracer("CMYApplicationInitializer initialize()");
            SDKInitializer.initialize(application);

            // 30000 ms means a return to the app within 30 seconds counts as the same Umeng
            // session.
            com.umeng.analytics.MobclickAgent.setSessionContinueMillis(30000L);

            com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

            // 打开数据库
            CMYApplication.getInstance().getCarDBManager().open();
            // Both databases are opened synchronously, so they are open before onCreate goes on.
            CMYApplication.getInstance().getDBManager().open();

            //清除视图缓存
            CMYApplication.getInstance().getViewCacheManager().clearAll();
            
            // Umeng's own crash catching is turned off so the CrashHandler set next is the default
            // handler. CrashHandler still reports the error to Umeng itself.
            com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));

            // Runs on the calling thread before the background thread starts.
            initReserved(application);

            /**
             * the remaining work runs on a background thread.
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Steps run in order, and a throw in any of them (for example a malformed
                    // push_time_limit) ends the group and is ignored.
                    try {
                        initPushAndMark(application);

                        installHttpCache(application);

                        // StrictMode.setThreadPolicy affects only the thread it runs on, here the
                        // background thread, while the VM policy is process-wide.
                        setStrictMode();

                        startAnalytics(application);
                    } catch (Exception ingore) {
                    }
                }
            }).start();
            NBSAppAgent.endTracer("CMYApplicationInitializer initialize()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every detected violation and also flashes the screen for thread-policy ones. The VM
     * policy counts a second live CMYWebActivity instance as a violation.
     */
    private static void setStrictMode() {
        StrictMode.ThreadPolicy.Builder builderThreadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog();
        StrictMode.VmPolicy.Builder builderVmv = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();
        builderThreadPolicyBuilder.penaltyFlashScreen();
        builderVmv.setClassInstanceLimit(CMYWebActivity.class, 1);
        StrictMode.setThreadPolicy(builderThreadPolicyBuilder.build());
        StrictMode.setVmPolicy(builderVmv.build());
    }

    /**
     * installs HttpResponseCache by reflection when it is available.
     */
    private static void installHttpCache(Application application) {
        // Looked up by reflection, so any failure just leaves the app with no HTTP cache. The
        // cache size is 10 * 1024 * 1024 = 10,485,760 bytes, kept under cacheDir/http.
        try {
            File httpCacheDir = new File(application.getCacheDir(), "http");
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
        }
    }

    /**
     * Synchronized on the class; the flag is set only after setupPush finishes, so it stays false
     * if setupPush throws.
     */
    private static synchronized void initPushAndMark(Application application) {
        setupPush(application);

        initialized.set(true);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    // Here we set up the push service.
    // ///////////////////////////////////////////////////////////////////////////////////////////////
    private static void setupPush(Context cxt) {
        // Defaults describe the allowed push window, 08:30 to 23:00.
        int startHour = 8;
        int startMinute = 30;
        int endHour = 23;
        int endMinute = 0;

        PreferenceStore preference = CMYApplication.getInstance().getPreference();
        final String date = preference.get("push_time_limit", "");

        // The stored value is expected as "HH:mm-HH:mm". For example, "09:00-22:30" gives start
        // 9:00 and end 22:30. A value lacking "-" or ":" throws and aborts the rest of the
        // background stage.
        if (!TextUtils.isEmpty(date)) {
            final String[] temp = date.split("-");
            final String starTime = temp[0];
            final String endTime = temp[1];
            startHour = Integer.valueOf(starTime.split(":")[0]);
            startMinute = Integer.valueOf(starTime.split(":")[1]);
            endHour = Integer.valueOf(endTime.split(":")[0]);
            endMinute = Integer.valueOf(endTime.split(":")[1]);
        }
        // The window is passed end-first, so the quiet period runs from its end to its start, by
        // default 23:00 to 08:30.
        PushManager.setNoDisturbMode(cxt, endHour, endMinute, startHour, startMinute);
        final String time = preference.get("push_tag_del", "");
        // Tags to add default to six comma-separated names; tags to delete come from push_tag_del.
        final List<String> tagAdd = StringFormatUtils.splitToList(preference.get("push_tag_add",
                "push_msg_sys, push_msg_huodong,push_msg_check, push_msg_coupon,"
                        + "push_msg_insurance,push_msg_illegal"));
        final List<String> tagDelete = StringFormatUtils.splitToList(time);

        // Tags are added before the delete list is applied.
        PushManager.setTags(cxt, tagAdd);
        PushManager.delTags(cxt, tagDelete);

        // 没有有效的location时设置默认地址
        Object localCurrentLocation = preference.get("location", "");
        if (localCurrentLocation != null) {
            if (!StringFormatUtils.isValidLocation((String) localCurrentLocation)) {
                preference.put("location", "30.315138,120.265081");
            }
        } else {
            preference.put("location", "30.315138,120.265081");
        }

        // need_check gates a one-time migration that rewrites app_versioncode as an int. For
        // example, a stored "57" is removed and rewritten as 57. A non-numeric value throws into
        // the catch, which also sets need_check to false, so the check does not repeat.
        boolean needCheck = preference.get("need_check", true);
        if (needCheck) {
            try {
                Object localVersionOld = preference.get("app_versioncode", 0);
                // 把老版本的versioncode改为新的方式
                if (localVersionOld != null) {
                    String olderVersion = localVersionOld.toString();
                    preference.remove("app_versioncode");
                    preference.put("app_versioncode", Integer.valueOf(olderVersion).intValue());
                    preference.put("need_check", false);
                } else {
                    if (preference.get("app_versioncode", 0) instanceof Integer) {
                        preference.put("need_check", false);
                    }
                }
            } catch (Exception e) {
                preference.put("need_check", false);
            }
        }
    }

    /**
     * Starts the NBS agent with location service enabled; like its neighbours it runs on the
     * background thread.
     */
    private static void startAnalytics(Application application) {
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true)
                .startInApplication(application);
        
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(application);
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(application);
        
    }

    /**
     * Called on the caller's thread before the background thread starts.
     */
    private static void initReserved(Application application) {
    }
}
