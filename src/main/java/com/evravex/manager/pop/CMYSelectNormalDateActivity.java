/*
 * Offers a year, month and day picker whose years run from minYear to maxYear, which is the
 * current year when only earlier dates are allowed and 2050 otherwise. It preselects the date from
 * key_intent_date, or the calendar's current date. The day wheel's length follows the chosen month
 * and leap year; it is set in initWheels and rebuilt by adjustWheels whenever the year or month
 * moves. confirm checks the choice against the date from getCurrentDate and an optional minimum
 * year, shows a toast and stays open when a check fails, and otherwise returns the choice as
 * yyyy-MM-dd.
 */
package com.evravex.manager.pop;

import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.view.ToastManager;
import com.evravex.common.util.DateUtils;
import com.evravex.manager.utils.StringUtils;
import com.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择框
 */
public class CMYSelectNormalDateActivity extends CMYBasePopDateActivity {
	
	/**
	 * 开始年份
	 */
	private static int minYear = 1900;
	
	/**
	 * 结束年份
	 */
	private static int maxYear = 2050;
	
	/**
	 * 反转日期：年->日->月
	 */
	private boolean reversed;
	/**
	 * 最小的年份
	 */
	private String minYearText = "";
	
	/**
	 * 是否选择当前时间之前的时间
	 */
	private boolean beforeNow = true;
	
	/**
	 * 大月
	 */
	private List<String> longMonths = Arrays.asList("1","3","5","7","8","10","12");
	
	/**
	 * 小月
	 */
	private List<String> shortMonths = Arrays.asList("4","6","9","11");
	
	@Override
	public final void initWheels() {
		if(getIntent().hasExtra("key_intent_before")) {
			// beforeNow stays true unless the intent carries key_intent_before.
			beforeNow = getIntent().getExtras().getBoolean("key_intent_before");
		}
		
		Calendar cal = Calendar.getInstance();
		int curYear = cal.get(Calendar.YEAR);
		int curMonth = cal.get(Calendar.MONTH)+1;
		int curDay = cal.get(Calendar.DATE);
		
		// The year wheel ends at the current year when only earlier dates may be chosen.
		maxYear = beforeNow ? curYear : 2050;
		
		int currentYear = curYear;
		int currentMonth = curMonth;
		int currentDay = curDay;
		
		//包含日期信息
		if(getIntent().hasExtra("key_intent_date")) {
			String currentSelectedDate = getIntent().getExtras().get("key_intent_date").toString();
			if(!TextUtils.isEmpty(currentSelectedDate)) {
				// The passed date must be yyyy-MM-dd; a year later than maxYear widens the range
				// so it can still be shown.
				String [] sl = currentSelectedDate.split("-");
				currentYear = Integer.valueOf(sl[0]);
				maxYear = Math.max(maxYear, currentYear);
				currentMonth = Integer.valueOf(sl[1]);
				currentDay = Integer.valueOf(sl[2]);
			}						
		}
		
		//包含最小年份信息
		if(getIntent().hasExtra("key_intent_year")) {
			minYearText = getIntent().getExtras().get("key_intent_year").toString();
			// minYear is static, so it is reset when an instance doesn't pass a minimum year.
			minYear = Integer.valueOf(minYearText);
		}
		else {
			minYear = 1900;
		}
		
		// Initial indices are offsets from each wheel's first value, e.g. minYear 1900 and year
		// 1988 give index 88, and month 4 gives index 3.
		Object[] yearItems = {minYear, maxYear, yearFormat, currentYear-minYear};
		Object[] monthItems = {1, 12, monthFormat, currentMonth-1};
		
		Object[] dayItems = null;
		
		if (longMonths.contains(String.valueOf(currentMonth))) {
			dayItems = new Object[] {1,31,dayFormat, currentDay-1};
		}
		else if (shortMonths.contains(String.valueOf(currentMonth))) {
			dayItems = new Object[] {1,30,dayFormat, currentDay-1};
		}
		else {
			// && binds tighter than ||, giving the Gregorian leap rule, so February of 1900 gets
			// 28 days.
			if (((currentYear)%4 == 0) && ((currentYear)%100 != 0) || (currentYear)%400 == 0) {
				dayItems = new Object[] {1,29,dayFormat, currentDay-1};
			}
			else {
				dayItems = new Object[] {1,28,dayFormat, currentDay-1};
			}	
		}
		
		wheelItems = new Object[][] {yearItems, monthItems, dayItems};
		
		super.initWheels();
	}

	@Override
	public final void confirm() {
		super.confirm();
		String currentDate = com.evravex.manager.utils.DateUtils.getCurrentDate();
		int result = DateUtils.compareDate(currentDate, formatSelectedDate());
		
		int curY = DateUtils.getDateField(formatSelectedDate(), "yyyy");
		
		if(beforeNow) {
			// Result 2 is treated as a choice after the current date and result 1 as one before
			// it, going by the messages shown.
			if(result == 2) {
				StringBuilder sb = new StringBuilder();
				sb.append("选择日期不能超过")
				  .append(currentDate);
				ToastManager.getInstance().show(sb.toString());
				return;
			}
		}
		else {
			if(result == 1) {
				StringBuilder sb = new StringBuilder();
				sb.append("选择日期不能在")
				  .append(currentDate)
				  .append("之前");
				ToastManager.getInstance().show(sb.toString());
				return;
			}
		}
		
		// If minYearText is not a number, the picker closes after a toast without setting a
		// result.
		if(StringUtils.isNotEmpty(minYearText)) {
			try {
				if(curY < Integer.parseInt(minYearText)) {
					StringBuilder sb = new StringBuilder();
					sb.append("选择日期不能在")
					  .append(minYearText)
					  .append("之前");
					ToastManager.getInstance().show(sb.toString());
					return;
				}
			}
			catch (Exception e) {
				ToastManager.getInstance().show("程序异常，返回后重新选择~");
				finish();
				return;
			}
		}
		
		Intent it = new Intent();
		it.putExtra("key_intent_date", formatSelectedDate());
		setResult(RESULT_OK, it);
		finish();
	}
	
	/**
	 * 得到当前选择时间
	 * <p>比如得到"1988-04-15"</p>
	 */
	private String formatSelectedDate() {
		StringBuffer sb = new StringBuffer();
		// Month and day indices are zero-based and padded to two digits, e.g. index 3 gives "04";
		// the year is the index plus minYear.
		int m = wheelViews[1].getCurrentItem() + 1;
		String month = m<10 ? ("0" + m) : (m + "");
		
		int d = wheelViews[2].getCurrentItem() + 1;
		String date = d<10 ? ("0" + d) : (d + "");
		
		if(!reversed) {
			sb.append((wheelViews[0].getCurrentItem()+minYear))
			  .append("-")
			  .append(month)
			  .append("-")
			  .append(date);
		}
		else {
			sb.append((wheelViews[0].getCurrentItem()+minYear))
			  .append("-")
			  .append(month)
			  .append("-")
			  .append(date);
		}
		
		return sb.toString();
	}
	
	/**
	 * Only the day wheel is rebuilt, always starting from 1. A year change matters only for
	 * February, and a month change picks the new month's length.
	 */
	@Override
	final void adjustWheels(WheelView whell, int newIndex) {
		// 设置月份变化
		// 设置天数变化
		
		if(whell == wheelViews[0]) {
			int currentYear = newIndex + minYear;
			
			int month = 31;
			if (longMonths.contains(String.valueOf(wheelViews[1].getCurrentItem()+1))) {
				month = 31;
			}
			else if (shortMonths.contains(String.valueOf(wheelViews[1].getCurrentItem()+1))) {
				month = 30;
			}
			else {
				if (((currentYear)%4 == 0) && ((currentYear)%100 != 0) || (currentYear)%400 == 0) {
					month = 29;
				}
				else {
					month = 28;
				}		
			}
			
			resetWheel(2, 1, month, dayFormat);
		}
		else if(whell == wheelViews[1]) {
			int month = 31;
			int index = newIndex + 1;
			
			if (longMonths.contains(String.valueOf(index))) {
				month = 31;
			}
			else if (shortMonths.contains(String.valueOf(index))) {
				month = 30;
			}
			else {
				// Here the year comes from the year wheel's position plus minYear.
				if ((((wheelViews[0].getCurrentItem()+minYear))%4 == 0) && (((wheelViews[0].getCurrentItem()+minYear))%100 != 0) || ((wheelViews[0].getCurrentItem()+minYear))%400 == 0) {
					month = 29;
				}
				else {
					month = 28;
				}		
			}

			resetWheel(2, 1, month, dayFormat);
		}
	}
}
