/*
 * Gives each DateUtil method shown here a second name. Every method passes its arguments unchanged
 * to the inherited one and returns its result, so both names always give the same answer. As a
 * subclass, DateUtils also exposes every other static method of DateUtil.
 */
package com.evravex.common.util;

import java.util.Calendar;

/**
 * 日期处理，DateUtil 的另一套名字
 */
public class DateUtils extends DateUtil {

    /**
     * @return 当前日期时间 yyyy-MM-dd HH:mm
     */
    public static String getToday() {
        return getCurrentDateTime();
    }

    /**
     * @explain 比较两个 yyyy-MM-dd 日期，1=日期1较晚，-1=日期1较早，0=相等
     */
    public static int compareDate(String date1, String date2) {
        return compareDates(date1, date2);
    }

    /**
     * @return 日期中 format 对应的部分，如 "yyyy" 得到年份
     */
    public static int getDateField(String date, String format) {
        return getDatePart(date, format);
    }

    /**
     * @explain 调整时间，type 0:天 1:月 2:年，isBefore 为 true 时往前
     */
    public static Calendar getOffsetCalendar(String dateTime, int value, int type, boolean isBefore) {
        return shiftDate(dateTime, value, type, isBefore);
    }

    /**
     * @return 该月的天数
     */
    public static int getDaysOfMonth(String yearMonth) {
        return getDaysInMonth(yearMonth);
    }
}
