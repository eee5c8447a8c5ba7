/*
 * Appends the year text as given, with no check that it is a number. Empty, null or the text
 * "null" gives no suffix.
 */
package com.evravex.manager.util;

import android.text.TextUtils;

/**
 * Car name pieces for display.
 */
public class CarNameFormatter {

	/**
	 * The model-year suffix of a car name: "2015" -> " 2015款"; "" when the year is unknown.
	 */
	public static String formatNameSuffix(String year) {
		if (TextUtils.isEmpty(year) || "null".equals(year)) {
			return "";
		}
		return " " + year + "款";
	}
}
