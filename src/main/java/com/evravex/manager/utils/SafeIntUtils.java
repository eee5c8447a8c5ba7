/*
 * Adds integer parsing and version lookups on top of AppUtils. The version-name methods and
 * getAppVersionCode only forward to getAppVersion and getVersionCode, and getSafeValue forwards to
 * Md5Utils.getApkMd5 with the application instance.
 */
package com.evravex.manager.utils;

import android.content.Context;

import com.evravex.common.application.LXApplication;
import com.evravex.manager.utils.AppUtils;

/**
 * [安全Integer]<br/>
 */
public class SafeIntUtils extends AppUtils {

    public static int parseIntSafely(String value) {
        int result = 0;
        try {
            // Dots and spaces are removed rather than treated as separators, so "1.5" gives 15 and
            // " 1 2 " gives 12; null, other text or an overflowing value gives 0.
            result = Integer.parseInt(value.trim().replace(".", "").replace(" ", ""));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * [应用版本名]<br/>
     * 取不到时为 ""。
     */
    public static String getVersionName() {
        return getAppVersion();
    }

    public static String getAppVersionName() {
        return getAppVersion();
    }

    /**
     * [应用版本号]<br/>
     * 取不到时为 0。
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    /**
     * [安全值]<br/>
     * 安装包的MD5，登录时上报；见 Md5Utils.getApkMd5。
     */
    public static String getSafeValue() {
        return Md5Utils.getApkMd5(LXApplication.getInstance());
    }

}
