/*
 * Two small formatters: minutes into hour-and-minute text, and a Date into an int made of its
 * year, month and day digits.
 */
package com.evravex.dtd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts of the order evaluation; date helpers of the car category sync. */
public final class DateUtils {

	private DateUtils() {
	}

	/** Minutes as "X小时Y分钟" ("Y分钟" under an hour). */
	public static String formatTime(int minutes) {
		// For example, 135 gives 2小时15分钟, 45 gives 45分钟 and 60 gives 1小时0分钟.
		return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
	}

	/** The date as the number yyyyMMdd, the parts joined by the separator (which must keep it a number, e.g. ""). */
	public static int getDateNumber(Date date, String separator) {
		String pattern = "yyyy" + separator + "MM" + separator + "dd";
		return Integer.parseInt(new SimpleDateFormat(pattern, Locale.CHINA).format(date));
	}
}
