/*
 * Keeps the date format in one place and holds pickedDate as shared static state: DatePickerPopup
 * writes it on confirm, and its caller reads it afterwards. A new SimpleDateFormat is built per
 * call, so no instance is ever shared.
 */
package com.evravex.manager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the maintenance record form as yyyy-MM-dd, and the date last confirmed in a
 * DatePickerPopup.
 */
public final class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd";

    /**
     * Starts as the moment the class loads, so a read before any confirm returns that moment, not
     * midnight.
     */
    private static Date pickedDate = new Date();

    private DateUtil() {
    }

    public static String getToday() {
        return formatDate(new Date());
    }

    /** True for a real day written as yyyy-MM-dd. */
    public static boolean isValidDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        format.setLenient(false);
        try {
            // The null test runs first. The length check rejects short forms such as 2015-2-3,
            // which the parser alone would accept, and non-lenient parsing rejects impossible days
            // such as 2015-02-30.
            return text != null && text.length() == FORMAT.length() && format.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(date);
    }

    /** yyyy-MM-dd as a date, or null when the text is no valid date. */
    public static Date parseDate(String text) {
        if (!isValidDate(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getPickedDate() {
        return pickedDate;
    }

    public static void setPickedDate(Date date) {
        pickedDate = date;
    }
}
