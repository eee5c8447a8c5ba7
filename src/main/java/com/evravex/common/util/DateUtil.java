/*
 * Date helpers built on SimpleDateFormat with the default locale. They give the current time in
 * two text layouts, read one numeric field from a day string and compare two day strings. They
 * also shift a "yyyy-MM-dd HH:mm" time by days, months or years and count the days in a month.
 * Each call builds its own formatter, so no formatter is shared between calls.
 */
package com.evravex.common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理
 * 
 */
public class DateUtil {
	/**
	 * @return 格式化当前日期 时间，形式MM-dd HH:mm
	 */
	public static String formatCurrentDateTime() {
		Date current_date = new Date();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String datetime = simpledateformat.format(current_date);
		return datetime;
	}
	/**
	 * @param param
	 *            输入年月日格式的字符串
	 * @param inFmt
	 *            输出格式
	 * @return 返回日期数部分
	 */
	public static int getDatePart(String param, String inFmt) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = null;
		// Values that StringUtil counts as empty, such as "0" or "null", and strings that fail to
		// parse both fall back to the current date.
		if(!StringUtil.isEmptyOrNull(param)){
		try {
			date = in.parse(param);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		}
		if (date == null)
			date = new Date();
		SimpleDateFormat out = new SimpleDateFormat(inFmt, Locale.getDefault());
		String dateStr = out.format(date);
		// inFmt must produce only digits or parseInt throws; for example, "MM" turns a month shown
		// as "08" into 8.
		return Integer.parseInt(dateStr);
	}

	/**
	 * @param date1
	 *            日期1 格式yyyy-MM-dd 返回1=日期1较晚,-1=日期1较早,0=相等
	 * @param date2
	 *            日期2
	 * @explain 比较两个日期相等 ,日期大小
	 */
	public static int compareDates(String date1, String date2) {
		// flag stays 0 when either string fails to parse, so 0 also covers unreadable input.
		int flag = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); // 设置日期格式
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				flag = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				flag = -1;
			} else if (dt1.getTime() == dt2.getTime()) {
				flag = 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * @explain 当前日期和时间yyyy-MM-dd HH:mm
	 */
	public static String getCurrentDateTime() {
		SimpleDateFormat DateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String StrCurrentDate = DateFormate.format(new Date());
		return StrCurrentDate;
	}
	/**
	 * @param datatime
	 *            时间字符串 如2013-08-13 13:33格式，调整时间
	 * @param value
	 *            加减数 如加1天 value=1
	 * @param type
	 *            加减类型(0:天 1:月 2:年)
	 * @param isnext
	 *            true:date-value false:date+value
	 */
	public static Calendar shiftDate(String datatime, int value, int type, boolean isnext) {
		Date newDate = null;
		// An empty time means now, written in the same layout the parse below expects.
		if(TextUtils.isEmpty(datatime))
			datatime = getCurrentDateTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		// If parsing fails, this Calendar is returned unchanged, so the caller gets the current
		// time unshifted; a type outside 0 to 2 returns the parsed time without a shift.
		Calendar calender = Calendar.getInstance();
		try {
			newDate = sdf.parse(datatime);
			calender.setTime(newDate);
			// The Calendar is lenient, so a day or month pushed out of range rolls into the next
			// or previous month or year; day 31 moved by one month can spill past a shorter month.
			if (type == 0) {
				if (isnext)
					calender.set(Calendar.DATE, calender.get(Calendar.DATE) - value);
				else
					calender.set(Calendar.DATE, calender.get(Calendar.DATE) + value);
			} else if (type == 1) {
				if (isnext)
					calender.set(Calendar.MONTH, calender.get(Calendar.MONTH) - value);
				else
					calender.set(Calendar.MONTH, calender.get(Calendar.MONTH) + value);
			} else if (type == 2) {
				if (isnext)
					calender.set(Calendar.YEAR, calender.get(Calendar.YEAR) - value);
				else
					calender.set(Calendar.YEAR, calender.get(Calendar.YEAR) + value);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calender;
	}
	/**
	 * @param yearmonth
	 *            年-月 如2013-08
	 * @return 返回该月的天数
	 */
	public static int getDaysInMonth(String yearmonth) {
		String[] str = yearmonth.split("-");
		Calendar cal = Calendar.getInstance();
		// 先置为1号，避免当前日期超出目标月份天数时滚动到下个月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, Integer.valueOf(str[0]));
		// The month text counts from 1 but Calendar.MONTH counts from 0, hence the minus one;
		// input without a dash throws on str[1].
		cal.set(Calendar.MONTH, Integer.valueOf(str[1])-1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
