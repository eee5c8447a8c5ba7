package com.evravex.dtd.util;

/** Time texts of the order evaluation. */
public final class DateUtils {

	private DateUtils() {
	}

	/** Minutes as "X小时Y分钟" ("Y分钟" under an hour). */
	public static String formatTime(int minutes) {
		return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
	}
}
