/*
 * Converts between the server's second timestamps and the screen's dash and Chinese date texts. It
 * also derives today's date, a days-window test and the zodiac sign. Every public method goes
 * through the private formatSeconds, format and parse helpers, which use the default locale and
 * time zone, so results follow the device's zone. Unparseable input never throws: each method
 * gives "" or returns the input.
 */
package com.evravex.manager.utils;

import android.text.TextUtils;

import com.evravex.common.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * [日期处理]<br/>
 * 服务端时间为秒级时间戳字符串，界面日期为 yyyy-MM-dd 或 yyyy年MM月dd日。
 * compareDates、getDatePart 等见 DateUtil。
 */
public class DateUtils extends DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";
    private static final String CHINESE_DATE = "yyyy年MM月dd日";

    /**
     * For each month (index 0 is January), the first day that belongs to the next sign; for
     * example, 21 for May means May 21 onward is the following sign.
     */
    private static final int[] CONSTELLATION_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
    /**
     * Thirteen entries with Capricorn at both ends, so month + 1 stays in range for late December.
     */
    private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

    /**
     * [时间戳转日期]<br/>
     * 秒级时间戳按本地时区转成 yyyy-MM-dd；日期文本（yyyy-MM-dd [HH:mm]）取其日期；都不是时为 ""。
     */
    public static String formatTimestampDate(String seconds) {
        return formatSeconds(seconds, DATE);
    }

    /**
     * [时间戳转日期时分]<br/>
     * 秒级时间戳按本地时区转成 yyyy-MM-dd HH:mm；日期文本同样转换；都不是时为 ""。
     */
    public static String formatTimestampMinute(String seconds) {
        return formatSeconds(seconds, MINUTE);
    }

    public static String formatDate(String seconds) {
        return formatTimestampDate(seconds);
    }

    /**
     * [日期转时间戳]<br/>
     * 接受 yyyy-MM-dd 或 yyyy-MM-dd HH:mm；无法解析时为 ""。
     */
    public static String dateToSeconds(String date) {
        Date d = parse(date);
        // Integer division drops the milliseconds; "2016-05-03" gives that day's local midnight in
        // seconds.
        return d == null ? "" : String.valueOf(d.getTime() / 1000);
    }

    public static String minuteDateToSeconds(String date) {
        return dateToSeconds(date);
    }

    public static String toServerDate(String date) {
        return dateToSeconds(date);
    }

    /**
     * [转中文日期]<br/>
     * "2016-05-03" -> "2016年05月03日"；无法解析时原样返回。
     */
    public static String toChineseDate(String date) {
        Date d = parse(date);
        return d == null ? date : format(d, CHINESE_DATE);
    }

    /**
     * [中文日期转回]<br/>
     * "2016年05月03日" -> "2016-05-03"；无法解析时原样返回。
     */
    public static String fromChineseDate(String date) {
        Date d = parse(date, CHINESE_DATE);
        return d == null ? date : format(d, DATE);
    }

    /**
     * [日期选择器用的日期]<br/>
     * yyyy-MM-dd 或中文日期统一成 yyyy-MM-dd；无法解析时原样返回。
     */
    public static String toPickerDate(String date) {
        Date d = parse(date);
        if (d == null) {
            // The dash form is tried first, then the Chinese form, because parse(String) never
            // accepts 年.
            d = parse(date, CHINESE_DATE);
        }
        return d == null ? date : format(d, DATE);
    }

    /**
     * [今天]<br/>
     * yyyy-MM-dd HH:mm，日期选择页可直接解析。
     */
    public static String getToday() {
        return getCurrentDateTime();
    }

    public static String getNowMinute() {
        return getCurrentDateTime();
    }

    /**
     * [今天]<br/>
     * yyyy-MM-dd。
     */
    public static String getNowDate() {
        return format(new Date(), DATE);
    }

    public static String getCurrentDate() {
        return getNowDate();
    }

    /**
     * [刷新时间]<br/>
     * MM-dd HH:mm。
     */
    public static String getNowDateTimeString() {
        return formatCurrentDateTime();
    }

    /**
     * [当前日期的某部分]<br/>
     * 如 "yyyy" 得到年份。
     */
    public static int getCurrentDatePart(String pattern) {
        return getDatePart(null, pattern);
    }

    /**
     * [是否在若干天之内]<br/>
     * 日期为空或无法解析时为 false。
     */
    public static boolean isWithinDays(String date, int days) {
        Date d = parse(date);
        if (d == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(d);
        // days may be negative. With "2016-05-03" and 7, the result is true until 2016-05-10 00:00
        // local time.
        limit.add(Calendar.DATE, days);
        return new Date().before(limit.getTime());
    }

    /**
     * [星座]<br/>
     * "2016-05-03" -> "金牛座"；无法解析时为 ""。
     */
    public static String getConstellation(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // For 2016-05-03, month is 4 and day 3 < 21, so index 4 gives 金牛座. For December 25, 25 >=
        // 22, so index 12 gives 摩羯座.
        return day < CONSTELLATION_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
    }

    private static String formatSeconds(String seconds, String pattern) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        try {
            // The cast applies before the multiplication, so fractions are dropped: "1462204800.7"
            // is read as 1462204800 seconds.
            long time = (long) Double.parseDouble(seconds.trim()) * 1000;
            return format(new Date(time), pattern);
        } catch (NumberFormatException e) {
            // Non-numeric text is read as a date, so "2016-05-03 10:20" still formats to the
            // requested pattern.
            Date d = parse(seconds);
            return d == null ? "" : format(d, pattern);
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 有时分时按 yyyy-MM-dd HH:mm，否则按 yyyy-MM-dd。
     */
    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // A colon picks the minute pattern: "2016-05-03" uses the day pattern and "2016-05-03
        // 10:20" uses the minute one.
        return parse(date, date.contains(":") ? MINUTE : DATE);
    }

    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and parses a leading match, so text after a
            // full date is ignored and out-of-range fields roll over.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

}
