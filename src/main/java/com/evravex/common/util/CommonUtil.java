/*
 * Small shared helpers: dp-to-pixel conversion using the application's display density, UTF-8 URL
 * encoding and decoding, screen size lookups passed on to ScreenUtil, and a check of mobile-number
 * format.
 */
package com.evravex.common.util;

import android.text.TextUtils;

import com.evravex.common.application.LXApplication;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * @explain 公共方法
 */
public class CommonUtil {
    /**
     * @param dipValue
     *            dip值
     * @explain 根据手机分辨率将dip转换成px
     */
    public static int dpToPx(float dipValue) {
        final float scale = LXApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating: 11dp at density 1.5 is 16.5,
        // plus 0.5 is 17, which casts to 17.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param str
     *            字符串
     * @explain 将字符串以utf-8格式进行url编码
     */
    public static String urlEncode(String str) {
        // Starting empty means any exception, which is printed and swallowed, yields "" rather
        // than null; urlDecode follows the same rule.
        String strReturn = "";
        try {
            strReturn = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return strReturn;
    }

    /**
     * @param str
     *            字符串
     * @explain 将字符串以utf-8格式进行url解码
     */
    public static String urlDecode(String str) {
        String strReturn = "";
        try {
            strReturn = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return strReturn;
    }

    public static int getScreenHeight() {
        return ScreenUtil.getScreenHeight();
    }
    public static int getScreenWidth(){
        return ScreenUtil.getScreenWidth();
    }
    
    /**
     * @param str
     *            手机号码字符串
     * @explain 验证是不是手机号
     */
    public static boolean isPhoneNumber(final String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Spaces are dropped first; the rest must be 11 digits that start with 1, with a second
        // digit from 3 to 9.
        String strNum = str.replace(" ", "");
        if (strNum.length() != 11) {
            return false;
        }
        String regex = "^1[3456789][0-9]{9}$";
        return strNum.matches(regex);
    }

}
