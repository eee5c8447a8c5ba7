package com.evravex.dtd.h;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers of the car category sync. */
public final class DateUtils {

	private DateUtils() {
	}

	/** The date as the number yyyyMMdd, the parts joined by the separator (which must keep it a number, e.g. ""). */
	public static int getDateNumber(Date date, String separator) {
		String pattern = "yyyy" + separator + "MM" + separator + "dd";
		return Integer.parseInt(new SimpleDateFormat(pattern, Locale.CHINA).format(date));
	}
}
