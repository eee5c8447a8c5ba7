/*
 * Groups static helpers for app metadata, permissions, device facts and text handling; several
 * only forward to CommonUtil, ScreenUtil or Md5Utils. Each helper gets what it needs from its
 * arguments or from LXApplication, so no call order is required and no mutable state is shared.
 * The one multi-step path is toPinyin, which sends each char through toPinyinInitial; that method
 * encodes the char in GB2312, finds its range in PINYIN_CODES, and uses the range index to pick a
 * letter from PINYIN_INITIALS.
 */
package com.evravex.manager.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.evravex.common.application.LXApplication;
import com.evravex.common.util.CommonUtil;
import com.evravex.common.util.Logger;
import com.evravex.common.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * [应用Utils]<br/>
 */
public class AppUtils extends Logger {

    static {
        logLevel = 0;
    }

    /**
     * GB2312 一级汉字中各拼音首字母的起始编码，与 PINYIN_INITIALS 对应
     */
    private static final int[] PINYIN_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA };

    /**
     * Holds one letter per range, one fewer than PINYIN_CODES has entries, so entry i+1 of
     * PINYIN_CODES is the exclusive upper bound of range i; I, U and V have no range.
     */
    private static final String PINYIN_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * [应用版本名]<br/>
     * 用作请求头 AppVersion，取不到时为 ""，不会为 null。
     */
    public static String getAppVersion() {
        try {
            Context context = LXApplication.getInstance();
            // versionName can be null when the manifest sets none, hence the null check below; any
            // exception on this path also ends in "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * [签名摘要]<br/>
     * 字符串UTF-8编码的MD5，32位小写十六进制；出错时为 ""。
     */
    public static String decryptSafely(String value) {
        // Delegates entirely to Md5Utils.md5, so its output and its failure behaviour are those of
        // that method.
        return Md5Utils.md5(value);
    }

    public static int dpToPx(float dipValue) {
        return CommonUtil.dpToPx(dipValue);
    }

    public static boolean isPhoneNumber(String phone) {
        return CommonUtil.isPhoneNumber(phone);
    }

    public static int getScreenWidth() {
        return ScreenUtil.getScreenWidth();
    }

    /**
     * [URL解码]<br/>
     * 按UTF-8解码H5传来的文字。
     */
    public static String decodeText(String text) {
        return CommonUtil.urlDecode(text);
    }

    /**
     * [是否已授权]<br/>
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so it reports what the running app itself
        // holds; PERMISSION_DENIED gives false.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * [读取清单中application的meta-data]<br/>
     * 没有该项时为 null。
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get accepts any stored type, so an integer meta-data value 5 comes back as
            // "5" through String.valueOf; a manifest without any meta-data gives a null Bundle and
            // therefore null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * [设备ID]<br/>
     * ANDROID_ID，取不到时为 ""。
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * [是否魅族Flyme系统]<br/>
     */
    public static boolean isFlymeOs() {
        // Locale.ENGLISH keeps lowercasing independent of the device language, so a display string
        // containing "Flyme" matches whatever its case.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ENGLISH).contains("flyme");
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so callers further up can
            // still see the interruption; the sleep simply ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * [拼音首字母]<br/>
     * 字母转大写，常用汉字转拼音首字母，如 "宝马" -> "BM"，其他字符不变；为空时为 "#"。
     */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            // Both null and "" give "#".
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        // Works per UTF-16 char, so the output has the same length as the input, e.g. "bmw" gives
        // "BMW".
        for (char c : text.toCharArray()) {
            sb.append(toPinyinInitial(c));
        }
        return sb.toString();
    }

    private static char toPinyinInitial(char c) {
        // ASCII chars skip the encoding step and are only upper-cased, so digits and punctuation
        // pass through unchanged.
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // Only two-byte results are looked up; any other encoding result falls through and the
            // char is returned unchanged.
            if (bytes.length == 2) {
                // Joins the two bytes as an unsigned big-endian value; masking with 0xff stops the
                // sign of a negative byte from spreading into the high bits.
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                for (int i = 0; i < PINYIN_INITIALS.length(); i++) {
                    // A code below the first entry, or at or beyond the last, matches no range,
                    // and the char is returned as is.
                    if (code >= PINYIN_CODES[i] && code < PINYIN_CODES[i + 1]) {
                        return PINYIN_INITIALS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * [车牌省份简称]<br/>
     * 车牌的第一个字，如 "浙A12345" -> "浙"。
     */
    public static String getPlateProvince(String plate) {
        // Takes only the first UTF-16 char, and returns "" for null or empty input.
        return TextUtils.isEmpty(plate) ? "" : plate.substring(0, 1);
    }

}
