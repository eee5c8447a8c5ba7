/*
 * Offers year, month and day wheels bounded by a start and an end date that initWheels derives
 * from the intent, the end lying twice the given day, year or month count past the start. Hour and
 * minute wheels are added only when no count is given. adjustWheels keeps the month and day ranges
 * valid as the year and month wheels move, with sameStartYear and sameEndYear recording whether
 * the first or last year is shown. confirm strips the label suffixes and returns the choice in
 * key_intent_date.
 */
package com.evravex.manager.pop;

import android.content.Intent;

import com.evravex.manager.util.DateUtils;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择框
 */
public class CMYSelectBookDateActivity extends CMYBasePopDateActivity {
	
	/**
	 * 起始年
	 */
	private int startYear;
	
	/**
	 * 起始月
	 */
	private int startMonth;
	
	/**
	 * 起始日
	 */
	private int startDay;
	
	/**
	 * 结束年
	 */
	private int endYear;
	
	/**
	 * 结束月份
	 */
	private int endMonth;
	
	/**
	 * 结束日
	 */
	private int endDay;
	
	/**
	 * 起始年/月/日 与 结束年/月/日 是否在同一年
	 */
	private boolean sameStartYear = true, sameEndYear, sameYear = true;
	
	/**
	 * 起始年/月/日所在月份
	 */
	private int tempMonth = 0;
	
	/**
	 * 起始年/月/日所在的最大日期
	 */
	private int maxDayOfMonth, maxMonth, maxDay;
	
	/**
	 * 大月
	 */
	private List<String> longMonths = Arrays.asList("1","3","5","7","8","10","12");
	
	/**
	 * 小月
	 */
	private List<String> shortMonths = Arrays.asList("4","6","9","11");	
	
	@Override
	protected final void initWheels() {
		Intent it = getIntent();
		
		Calendar calendar = DateUtils.addDays("", 1);
		// The start moves back only when key_intent_before is true; with the flag but no count
		// extra it stays at the addDays result.
		if(it.hasExtra("key_intent_before") && it.getBooleanExtra("key_intent_before", false)) {
			if(it.hasExtra("key_intent_days")) {
				calendar = DateUtils.minusDays("", it.getIntExtra("key_intent_days", 7));
			}
			else if(it.hasExtra("intent_key_years")) {
				calendar = DateUtils.minusYears("", it.getIntExtra("intent_key_years", 2));
			}
			else if(it.hasExtra("intent_key_months")) {
				calendar = DateUtils.minusMonths("", it.getIntExtra("intent_key_months", 1));
			}
		}
		
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH)+1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = calendar.get(Calendar.MINUTE);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String currentStartDate = format.format(calendar.getTime());
		// Default end when no count extra is present: the missing key_intent_days yields 7, so the
		// range spans 14 years; the branches below replace it with twice the given count.
		calendar = DateUtils.addYears(currentStartDate, it.getIntExtra("key_intent_days", 7)*2);
		
		if(it.hasExtra("key_intent_days")) {
			calendar = DateUtils.addDays(currentStartDate, it.getIntExtra("key_intent_days", 7)*2);
		}
		else if(it.hasExtra("intent_key_years")) {
			calendar = DateUtils.addYears(currentStartDate, it.getIntExtra("intent_key_years", 2)*2);
		}
		else if(it.hasExtra("intent_key_months")) {
			calendar = DateUtils.addMonths(currentStartDate, it.getIntExtra("intent_key_months", 1)*2);
		}
		
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH)+1;
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		String [] endArr = currentStartDate.split("-");
		Calendar cal = Calendar.getInstance();
		// Day 1 is set before year and month so the lenient calendar cannot roll into the next
		// month and report the wrong length; endArr holds the start's year and month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, Integer.valueOf(endArr[0]));
		cal.set(Calendar.MONTH, Integer.valueOf(endArr[1])-1);
		maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		int startYearIndex;
		int startMonthIndex;
		int startDayIndex;
		int startHourIndex;
		int startMinuteIndex;
		
		// A passed date becomes offsets from the start values and from 9 o'clock, e.g. start day
		// 10 and a passed day 15 at 14:30 in the same month give day index 5, hour index 5 and
		// minute index 3.
		if(it.hasExtra("key_intent_date")) {
			Calendar c = DateUtils.addYears(it.getStringExtra("key_intent_date"), 0);
			startYearIndex = c.get(Calendar.YEAR)-startYear;
			startMonthIndex = (c.get(Calendar.MONTH) + 1) - startMonth;
			startDayIndex = c.get(Calendar.DAY_OF_MONTH) - startDay;
			startHourIndex = c.get(Calendar.HOUR_OF_DAY)-9;
			startMinuteIndex = c.get(Calendar.MINUTE)/10;
		}
		else {
			startYearIndex = 0;
			startMonthIndex = 0;
			startDayIndex = 0;
			
			// Without a passed date, an hour before 9 or a minute off a ten-minute mark falls back
			// to index 1, e.g. 14:37 gives hour index 5 and minute index 1.
			if(startHour-9 >= 0) {
				startHourIndex = startHour-9;
			}
			else {
				startHourIndex = 1;
			}
			
			if(startMinute%10 == 0) {
				startMinuteIndex = startMinute/10;
			}
			else {
				startMinuteIndex = 1;
			}
		}

		//数据异常纠错
		if(startYearIndex < 0) {
			startYearIndex = 0;
		}
		
		if(startMonthIndex < 0) {
			startMonthIndex = 0;
		}
		
		if(startDayIndex < 0) {
			startDayIndex = 0;
		}
		
		if(startHourIndex < 0) {
			startHourIndex = 1;
		}
		
		if(startMinuteIndex < 0) {
			startMinuteIndex = 1;
		}

		Object[] yearItems = {startYear, endYear, yearFormat, startYearIndex};
		
		// A range crossing into a later year lets the first year's months run to 12; otherwise
		// they stop at endMonth.
		if(endYear > startYear) {
			maxMonth = 12;
			sameYear = false;
		}
		else {
			maxMonth = endMonth;
		}
		
		Object[] monthItems = {startMonth, maxMonth, monthFormat, startMonthIndex};
		
		// Days end at endDay only when start and end share year and month; otherwise they run to
		// the start month's length.
		if(sameYear && (endMonth == startMonth)) {
			maxDay = endDay;
		}
		else {
			maxDay = maxDayOfMonth;
		}
		
		Object[] dayItems = {startDay, maxDay, dayFormat, startDayIndex};
		
		Object[] startTimeItems = {9, 16, hourFormat, startHourIndex};//起始时间必须为9点到16点之间
		Object[] endTimeItems = {0, 5, minuteFormat, startMinuteIndex, 10};//步长为10
		
		// confirm repeats this same test to decide whether wheels 3 and 4 exist, so both must
		// change together.
		if(it.hasExtra("key_intent_days") || it.hasExtra("intent_key_years") || it.hasExtra("intent_key_months")) {
			wheelItems = new Object[][] {yearItems, monthItems, dayItems};
		}
		else {
			wheelItems = new Object[][] {yearItems, monthItems, dayItems, startTimeItems, endTimeItems};
		}
		
		super.initWheels();
	}

	@Override
	public final void confirm() {
		super.confirm();
		String year = wheelAdapters[0].getItem(wheelViews[0].getCurrentItem()).toString().replace("年", "");
		String month = wheelAdapters[1].getItem(wheelViews[1].getCurrentItem()).toString().replace("月", "");
		String day = wheelAdapters[2].getItem((wheelViews[2].getCurrentItem())).toString().replace("日", "");
		
		Intent it = new Intent();
		if(getIntent().hasExtra("key_intent_days") || getIntent().hasExtra("intent_key_years") || getIntent().hasExtra("intent_key_months")) {
			it.putExtra("key_intent_date", year + "-" + month + "-" + day);
		}
		else {
			String hour = wheelAdapters[3].getItem((wheelViews[3].getCurrentItem())).toString().replace("时", "");
			String minute = wheelAdapters[4].getItem(wheelViews[4].getCurrentItem()).toString().replace("分", "");
			it.putExtra("key_intent_date", year + "-" + month + "-" + day + " " + hour + ":" + minute);
		}
		
		setResult(RESULT_OK, it);
		finish();
	}
	
	/**
	 * The month shown is tempMonth plus the month-wheel index, since that wheel starts at
	 * startMonth in the first year and at 1 otherwise, e.g. 11 plus index 1 gives December with 31
	 * days.
	 */
	@Override
	final void adjustWheels(WheelView whell, int newIndex) {
		// 设置开始年份起始月变化
		// 设置开始年份末尾月变化
		// 设置末尾年份起/始月份变化
		// 设置天数变化
		int currentStartYear = startYear + newIndex;
		
		if(sameStartYear) {
			tempMonth = startMonth;
			currentStartYear = startYear;
		}
		else {
			tempMonth = 1;
			currentStartYear = startYear + newIndex;
		}

		if (longMonths.contains(String.valueOf(tempMonth + wheelViews[1].getCurrentItem()))) {
			maxDayOfMonth = 31;
		}
		else if (shortMonths.contains(String.valueOf(tempMonth + wheelViews[1].getCurrentItem()))) {
			maxDayOfMonth = 30;
		}
		else {
			// && binds tighter than ||, so this is the Gregorian leap rule; 1900 gets 28 days
			// because it divides by 100 but not by 400.
			if (((currentStartYear)%4 == 0) && ((currentStartYear)%100 != 0) || (currentStartYear)%400 == 0) {
				maxDayOfMonth = 29;
			}
			else {
				maxDayOfMonth = 28;
			}		
		}
		
		if(whell == wheelViews[0]) {
			if(endYear <= startYear) {
				return;
			}
			
			// Last year selected: months run from 1 to endMonth, and the days stop at endDay only
			// if January, the first month shown, is also the end month.
			if(newIndex == endYear - startYear) {
				sameStartYear = false;
				sameEndYear = true;
				if(endMonth > 1) {
					resetWheel(2, 1, maxDayOfMonth, dayFormat);
				}
				else {
					resetWheel(2, 1, endDay, dayFormat);
				}
				
				resetWheel(1, 1, endMonth, monthFormat);
				return;
			}
			
			// First year selected: months restart at startMonth and days at startDay.
			if(newIndex == 0) {
				sameStartYear = true;
				sameEndYear = false;
				
				if(startMonth != 1) {//开始月不是1月份
					if (longMonths.contains(String.valueOf(startMonth + wheelViews[1].getCurrentItem()))) {
						maxDayOfMonth = 31;
					}
					else if (shortMonths.contains(String.valueOf(startMonth + wheelViews[1].getCurrentItem()))) {
						maxDayOfMonth = 30;
					}
					else {
						if (((startYear)%4 == 0) && ((startYear)%100 != 0) || (startYear)%400 == 0) {
							maxDayOfMonth = 29;
						}
						else {
							maxDayOfMonth = 28;
						}		
					}
				}
				
				resetWheel(1, startMonth, 12, monthFormat);
				resetWheel(2, startDay, maxDayOfMonth, dayFormat);
				return;
			}
			
			sameStartYear = false;
			sameEndYear = false;
			resetWheel(1, 1, 12, monthFormat);
		}
		else if(whell == wheelViews[1]) {
			// On the month wheel, the first month of the first year starts at startDay, and the
			// last month of the last year, index endMonth-1 since that wheel starts at 1, stops at
			// endDay.
			if(sameStartYear && newIndex == 0) {
				resetWheel(2, startDay, maxDayOfMonth, dayFormat);
				return;
			}
			
			if(sameEndYear && (newIndex == (endMonth - 1))) {
				resetWheel(2, 1, endDay, dayFormat);
				return;
			}
		}
		else {
			return;
		}
		
		resetWheel(2, 1, maxDayOfMonth, dayFormat);
	}
}
