/*
 * Detects whether the Alipay wallet app is installed and builds the order text for the pay
 * screens. Both pay paths share one builder, so a change to buildOrderInfo also changes the
 * wallet-app string.
 */
package com.evravex.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evravex.manager.utils.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Device checks and the Alipay order strings of the pay screens.
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	/** Whether the Alipay wallet app is installed (it then takes the app order string). */
	public static boolean isUpGoodTag(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only case mapped to false; flag 0 asks for no extra package data.
			context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Order string for the Alipay wallet app, which signs on its side. */
	public static String buildUpGoodOrderInfo(String name, String id, double price, String notifyUrl, String unitePayId) {
		return buildOrderInfo(name, id, price, notifyUrl, unitePayId);
	}

	/** Order string for the Alipay secure-pay service, to be signed. */
	public static String buildOrderInfo(String name, String id, double price, String notifyUrl, String unitePayId) {
		// Values are placed between the quotes as given. total_fee is formatted with Locale.US, so
		// 12.5 becomes "12.50" with a dot even on locales that write a comma.
		return "out_trade_no=\"" + unitePayId + "\"&subject=\"" + name + "\"&body=\"" + id
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	public static String encode(String text) {
		try {
			// This is form encoding in UTF-8, so a space becomes "+"; if the charset were refused,
			// the text is returned unencoded.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The check string sent with a phone number or member id: the MD5 of the text. */
	public static String makeConfirm(String text) {
		return Md5Utils.md5(text);
	}
}
