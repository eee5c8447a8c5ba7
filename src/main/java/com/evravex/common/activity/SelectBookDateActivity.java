/*
 * Builds a booking date picker whose year, month and day wheels cover a window that starts from a
 * date passed in the launching intent. When no range extra is given, it also adds hour wheels for
 * 9 to 16 and a ten-minute wheel. initView derives start and end Calendars from the intent extras
 * through DateUtil.shiftDate, fills mResParams with one parameter row per wheel, and then calls
 * super.initView. As the user scrolls, onWheelChanged narrows or widens the dependent wheels,
 * going through selectAfterTime when a date was passed. launchGo strips the unit suffixes from the
 * selected items and returns them as key_intent_date with RESULT_OK.
 */
package com.evravex.common.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.util.DateUtil;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择日期（后置条件，如可预约日期范围）
 */
public class SelectBookDateActivity extends BasePopDateActivity {

	/**
	 * Bounds of the selectable window, with 1-based months, taken from the start and end Calendars
	 * in initView.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	/**
	 * Upper bound used when rebuilding the day wheel; seeded from the start month's length and
	 * overwritten by the wheel handlers.
	 */
	private int totalDays;

	/**
	 * Track whether the year wheel sits on the first or last year; the non-date branch of
	 * onWheelChanged uses them to pick the month and day ranges.
	 */
	private boolean isFirstYear = true;
	private boolean isLastYear = false;
	/**
	 * Cleared when the end year exceeds the start year, so the month wheel then runs to 12 instead
	 * of endMonth.
	 */
	private boolean isOneYear = true;
	/**
	 * Day count from key_intent_days, 6 when absent; getDateParams also uses it to cap the span of
	 * the day wheel.
	 */
	private int mIntentDay;
	/**
	 * Months with 31 days as strings, compared against stripped wheel labels or computed month
	 * numbers; a month in neither list is handled as February with a leap-year check.
	 */
	private final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	private final List<String> list_little = Arrays.asList("4", "6", "9", "11");
	/**
	 * Kept so onWheelChanged can test for key_intent_date.
	 */
	private Intent intent;

	@Override
	protected void initView() {
		intent = getIntent();

		String date = "";

		if (intent.hasExtra("key_intent_date")) {
			date = intent.getStringExtra("key_intent_date");
		}

		Calendar start = null;
		// With key_intent_today the start is the passed date shifted by 0; otherwise it is shifted
		// by 1 with unit code 0.
		if (intent.hasExtra("key_intent_today")) {
			start = DateUtil.shiftDate(date, 0, 0, false);
		} else {
			start = DateUtil.shiftDate(date, 1, 0, false);
		}

		// Later shifts and the month-length lookup work from this formatted start, not from the
		// raw passed date.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String startTime = sdf2.format(start.getTime());

		// The end defaults to startTime shifted by mIntentDay with unit code 0. A years or months
		// extra only applies when key_intent_days is absent, shifting with unit code 2 or 1
		// (defaults of 2 and 1).
		mIntentDay = intent.getIntExtra("key_intent_days", 6);
		Calendar end = DateUtil.shiftDate(startTime, mIntentDay, 0, false);
		if (intent.hasExtra("key_intent_days")) {
			end = DateUtil.shiftDate(startTime, mIntentDay, 0, false);
		} else if (intent.hasExtra("intent_key_years")) {
			end = DateUtil.shiftDate(startTime, intent.getIntExtra("intent_key_years", 2),
					2, false);
		} else if (intent.hasExtra("intent_key_months")) {
			end = DateUtil.shiftDate(startTime, intent.getIntExtra("intent_key_months", 1),
					1, false);
		}

		// In before mode only the start is recomputed from the passed date, with the same amount
		// and unit and the last flag set; the end keeps its value from startTime.
		if (intent.hasExtra("key_intent_before") && intent.getBooleanExtra("key_intent_before", false)) {
			if (intent.hasExtra("key_intent_days")) {
				start = DateUtil.shiftDate(date, mIntentDay, 0, true);
			} else if (intent.hasExtra("intent_key_years")) {
				start = DateUtil.shiftDate(date, intent.getIntExtra("intent_key_years", 2),
						2, true);
			} else if (intent.hasExtra("intent_key_months")) {
				start = DateUtil.shiftDate(date, intent.getIntExtra("intent_key_months", 1),
						1, true);
			}
		}

		// 获取年月日
		startYear = start.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, matching the wheel labels and
		// the month lists.
		startMonth = start.get(Calendar.MONTH) + 1;
		startDay = start.get(Calendar.DAY_OF_MONTH);

		endYear = end.get(Calendar.YEAR);
		endMonth = end.get(Calendar.MONTH) + 1;
		endDay = end.get(Calendar.DAY_OF_MONTH);
		
		totalDays = DateUtil.getDaysInMonth(startTime);

		// Initial wheel indices; they stay 0 unless a date was passed.
		int currentYearPos = 0;
		int currentMonthPos = 0;
		int currentDayPos = 0;
		int currentHourPos = 0;
		int currentMinutePos = 0;

		if (intent.hasExtra("key_intent_date")) {
			// 传入的时间
			Calendar now = DateUtil.shiftDate(date, 0, 0, false);
			// 传入时间减去开始时间作为索引值

			currentYearPos = now.get(Calendar.YEAR) - startYear;
			currentMonthPos = now.get(Calendar.MONTH) - startMonth;
			currentDayPos = now.get(Calendar.DAY_OF_MONTH) - startDay;
			// The hour wheel starts at 9 and the minute wheel counts tens, so 14:37 gives hour
			// index 5 and minute index 3.
			currentHourPos = now.get(Calendar.HOUR_OF_DAY) - 9;
			currentMinutePos = now.get(Calendar.MINUTE) / 10;

		}

		// Negative offsets clamp to the first item; for example, a passed time of 8:00 gives hour
		// index 0.
		currentYearPos = currentYearPos < 0 ? 0 : currentYearPos;
		currentMonthPos = currentMonthPos < 0 ? 0 : currentMonthPos;
		currentDayPos = currentDayPos < 0 ? 0 : currentDayPos;
		currentHourPos = currentHourPos < 0 ? 0 : currentHourPos;
		currentMinutePos = currentMinutePos < 0 ? 0 : currentMinutePos;

		if (endYear > startYear) {
			isOneYear = false;
		}

		// The day wheel ends at endDay only when the window stays in one year and one month; for
		// example, March 5 to March 11 gives days 5 to 11. Otherwise it ends at totalDays.
		int endYearDay = (isOneYear && endMonth == startMonth) ? endDay : totalDays;
		
		// Each row holds the lowest value, the highest value, the label format and the initial
		// index; "%1$d年" labels become, for example, "2024年", which launchGo strips.
		Object[] year = new Object[] { startYear, endYear, "%1$d年", currentYearPos };
		Object[] month = new Object[] { startMonth, isOneYear ? endMonth : 12, "%1$d月", currentMonthPos };
		Object[] day = new Object[] { startDay, endYearDay, "%1$d日", currentDayPos };

		// Without a range extra, hour 9 to 16 and minute rows are added; the minute row's range 0
		// to 5 matches minute / 10, and 10 is its fifth element.
		if (!intent.hasExtra("key_intent_days") && !intent.hasExtra("intent_key_years") && 
				!intent.hasExtra("intent_key_months")) {
			mResParams = new Object[][] {
					year,
					month,
					day,
					new Object[] { 9, 16, "%1$d时", currentHourPos },
					new Object[] { 0, 5, "%1$d分", currentMinutePos, 10 },
			};
		} else {
			mResParams = new Object[][] {
					year,
					month,
					day
			};
		}

		// When a date was passed, the rows built above are replaced. The day, hour and minute rows
		// come from the earliest bookable slot at or after the start, and every initial index is
		// 0.
		if (intent.hasExtra("key_intent_date")) {
			// 当前可预约时间，最小时间
			int minDay = start.get(Calendar.DAY_OF_MONTH);
			int minHour = start.get(Calendar.HOUR_OF_DAY);
			int minMinute = start.get(Calendar.MINUTE);

			// Minutes of 50 or more roll over to the next full hour, and past 16 the slot moves to
			// 9:00 the next day; for example, 16:55 becomes 17:00 and then 9:00 next day.
			if (minMinute >= 50) {
				minHour += 1;

				minMinute = 0;
			}

			if (minHour > 16) {
				minDay += 1;

				minHour = 9;
				minMinute = 0;
			}

			// Passing the month length moves to day 1 of the next month and sets totalDays to 6,
			// the bound getDateParams then uses.
			if (minDay > totalDays) {
				totalDays = 6;

				minDay = 1;
				startMonth += 1;
			}
			Object[] nowMonth = null;
			// Month 13 means the roll crossed into January, so the year and month wheels each
			// collapse to that single value.
			if(startMonth>12){
				nowMonth = new Object[] { 1, 1, "%1$d月", 0 };
				year = new Object[] { startYear+1, startYear+1, "%1$d年", 0 };
			}else
				nowMonth = new Object[] { startMonth, isOneYear ? endMonth : 12, "%1$d月", 0 };
			
			mResParams = new Object[][] { year, nowMonth, getDateParams("dd", minDay, minHour, minMinute),
					getDateParams("HH", minDay, minHour, minMinute), getDateParams("mm", minDay, minHour, minMinute) };
		}

		super.initView();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		try {
			// Labels use %1$d, so stripped values are unpadded; for example, the result can be
			// 2024-3-5.
			String year = mWvAdapters[0].getItem(mWvs[0].getCurrentItem()).toString().replace("年", "");
			String month = mWvAdapters[1].getItem(mWvs[1].getCurrentItem()).toString().replace("月", "");
			String day = mWvAdapters[2].getItem(mWvs[2].getCurrentItem()).toString().replace("日", "");

			Intent intent = new Intent();

			// With a range extra only three wheels exist and a plain date is returned; otherwise
			// wheels 3 and 4 add the hour and minute.
			if (getIntent().hasExtra("key_intent_days") || getIntent().hasExtra("intent_key_years") || 
					getIntent().hasExtra("intent_key_months") ) {
				intent.putExtra("key_intent_date", year + "-" + month + "-" + day);
			} else {
				String hour = mWvAdapters[3].getItem(mWvs[3].getCurrentItem()).toString().replace("时", "");
				String minute = mWvAdapters[4].getItem(mWvs[4].getCurrentItem()).toString().replace("分", "");

				intent.putExtra("key_intent_date", year + "-" + month + "-" + day + " " + hour + ":"
						+ minute);
			}
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("请选择正确的时间");
		}
	}

	/**
	 * Re-ranges the wheels after wv moves, using the device's current time from
	 * DateUtil.getCurrentDateTime as the earliest slot; it reads wheels 3 and 4, so it needs all
	 * five wheels.
	 */
	private void selectAfterTime(WheelView wv) {
		// An empty month or day item at the current position makes that wheel jump to its last
		// item, so the parse below gets a value.
		if (TextUtils.isEmpty(mWvAdapters[1].getItem(mWvs[1].getCurrentItem())))
			mWvs[1].setCurrentItem(mWvAdapters[1].getItemsCount() - 1);

		if (TextUtils.isEmpty(mWvAdapters[2].getItem(mWvs[2].getCurrentItem())))
			mWvs[2].setCurrentItem(mWvAdapters[2].getItemsCount() - 1);

		String day = mWvAdapters[2].getItem(mWvs[2].getCurrentItem()).toString().replace("日", "");
		String hour = mWvAdapters[3].getItem(mWvs[3].getCurrentItem()).toString().replace("时", "");

		Calendar now = DateUtil.shiftDate(DateUtil.getCurrentDateTime(), 0, 0, false);
		int minDay = now.get(Calendar.DAY_OF_MONTH);
		int minHour = now.get(Calendar.HOUR_OF_DAY);
		int minMinute = now.get(Calendar.MINUTE);

		if (wv == mWvs[4]) {
			// 分钟滚轮变化时无需调整
		} else if (wv == mWvs[3]) {
			
			// If the chosen hour and day equal now, the minutes start at the next free ten-minute
			// slot; otherwise the full six-item minute row is restored when its count differs.
			if (minHour  == Integer.parseInt(hour)) {
				if(minDay == Integer.parseInt(day)){
					setAdapter(4, getDateParams("mm", minDay, minHour, minMinute));
					mWvs[4].setCurrentItem(0);
				} else if (mWvAdapters[4].getItemsCount() != 6) {
					setAdapter(4, new Object[] { 0, 5, "%1$d分", 0, 10 });
				}
			} else if (mWvAdapters[4].getItemsCount() != 6) {
				setAdapter(4, new Object[] { 0, 5, "%1$d分", 0, 10 });
			}
		} else if (wv == mWvs[2]) {
			// All three top wheels at index 0 is the earliest month and day, so the day, hour and
			// minute wheels are narrowed through getDateParams.
			if (mWvs[0].getCurrentItem() == 0 && mWvs[1].getCurrentItem() == 0 && mWvs[2].getCurrentItem() == 0) {
				mWvs[2].setCurrentItem(0);
				mWvs[3].setCurrentItem(0);
				mWvs[4].setCurrentItem(0);
				setAdapter(2, getDateParams("dd", minDay, minHour, minMinute));
				setAdapter(3, getDateParams("HH", minDay, minHour, minMinute));
				setAdapter(4, getDateParams("mm", minDay, minHour, minMinute));
			} else {

				// The full hour row has (16-9)+1 = 8 items; it is rebuilt only when its count
				// differs.
				if (mWvAdapters[3].getItemsCount() != (16-9) + 1) {
					setAdapter(3, new Object[] { 9, 16, "%1$d时", 0 });
				}
				if (mWvAdapters[4].getItemsCount() != 6) {
					setAdapter(4, new Object[] { 0, 5, "%1$d分", 0, 10 });
				}
			}
		} else {
			if (wv == mWvs[0]) {
				// The first year allows months startMonth to 12, the last year 1 to endMonth, and
				// middle years 1 to 12; the month then resets to index 0.
				if (mWvs[0].getCurrentItem() == 0) {
					setAdapter(1, new Object[] { startMonth, 12, "%1$d月" });
				} else if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemsCount() - 1) {
					setAdapter(1, new Object[] { 1, endMonth, "%1$d月" });
				} else {
					setAdapter(1, new Object[] { 1, 12, "%1$d月" });
				}

				mWvs[1].setCurrentItem(0);
			}

			if (mWvs[0].getCurrentItem() == 0 && mWvs[1].getCurrentItem() == 0) {
				mWvs[2].setCurrentItem(0);
				mWvs[3].setCurrentItem(0);
				mWvs[4].setCurrentItem(0);
				setAdapter(2, getDateParams("dd", minDay, minHour, minMinute));
				setAdapter(3, getDateParams("HH", minDay, minHour, minMinute));
				setAdapter(4, getDateParams("mm", minDay, minHour, minMinute));
			} else if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemsCount() - 1 && mWvs[1].getCurrentItem() == mWvAdapters[1].getItemsCount() - 1) {
				// 设置为结束年月份的天数
				setAdapter(2, new Object[] { 1, endDay, "%1$d日", 0 });

				if (mWvAdapters[3].getItemsCount() != (16-9) + 1) {
					setAdapter(3, new Object[] { 9, 16, "%1$d时", 0 });
				}
				if (mWvAdapters[4].getItemsCount() != 6) {
					setAdapter(4, new Object[] { 0, 5, "%1$d分", 0, 10 });
				}
			} else {
				String month = mWvAdapters[1].getItem(mWvs[1].getCurrentItem()).toString().replace("月", "");

				// Other months get their real length; February follows the Gregorian leap rule, so
				// 2000 gives 29 and 2100 gives 28.
				if (list_big.contains(month)) {
					setAdapter(2, new Object[] { 1, 31, "%1$d日" });
				} else if (list_little.contains(month)) {
					setAdapter(2, new Object[] { 1, 30, "%1$d日" });
				} else {
					int year = Integer.parseInt(mWvAdapters[0].getItem(mWvs[0].getCurrentItem()).toString().replace("年", ""));
					if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
						setAdapter(2, new Object[] { 1, 29, "%1$d日" });
					} else {
						setAdapter(2, new Object[] { 1, 28, "%1$d日" });
					}
				}

				if (mWvAdapters[3].getItemsCount() != (16-9) + 1) {
					setAdapter(3, new Object[] { 9, 16, "%1$d时", 0 });
				}
				if (mWvAdapters[4].getItemsCount() != 6) {
					setAdapter(4, new Object[] { 0, 5, "%1$d分", 0, 10 });
				}
			}
		}
	}

	@Override
	public void onWheelChanged(WheelView wv, int oldValue, int newValue) {
		if (intent.hasExtra("key_intent_date")) { // 选择可预约时间
			selectAfterTime(wv);

		} else {
			
			// The base month is startMonth on the first year and 1 otherwise, so base plus the
			// month index is the calendar month; for example, startMonth 11 with index 1 is
			// December, 31 days.
			int year = startYear + newValue;
			int month = 1;

			if (isFirstYear) {
				month = startMonth;
				year = startYear;
			} else {
				year = startYear + newValue;
				month = 1;
			}

			if (list_big.contains(String.valueOf(month + mWvs[1].getCurrentItem()))) {
				totalDays = 31;
			} else if (list_little.contains(String.valueOf(month + mWvs[1].getCurrentItem()))) {
				totalDays = 30;
			} else {
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					totalDays = 29;
				} else {
					totalDays = 28;
				}
			}

			// On the last year and last month the days end at endDay.
			if (mWvs[0].getCurrentItem() == mWvAdapters[0].getItemsCount() - 1 && mWvs[1].getCurrentItem() == mWvAdapters[1].getItemsCount() - 1) {
				// 设置为结束的当前天数
				totalDays = endDay;
			}


			if (wv == mWvs[0]) {

				// 只有跨年时才需要在滑动时修改
				if (endYear <= startYear)
					return;

				// endYear - startYear is the last index of the year wheel.
				if (newValue == endYear - startYear) {
					// 最后一年，要修改第一年和最后一年
					isFirstYear = false;
					isLastYear = true;

					if (endMonth > 1) {
						setAdapter(2, 1, totalDays, "%1$d日");
					} else {
						setAdapter(2, 1, endDay, "%1$d日");
					}

					setAdapter(1, 1, endMonth, "%1$d月");
				} else if (newValue == 0) {
					// 第一年，要还原
					isFirstYear = true;
					isLastYear = false;

					// Returning to the first year with startMonth past January recomputes
					// totalDays for the month at startMonth plus the current month index.
					if (startMonth != 1) {
						if (list_big.contains(String.valueOf(mWvs[1].getCurrentItem() + startMonth))) {
							totalDays = 31;
						} else if (list_little.contains(String.valueOf(mWvs[1].getCurrentItem() + startMonth))) {
							totalDays = 30;
						} else {
							if (startYear % 4 == 0 && startYear % 100 != 0 || startYear % 400 == 0) {
								totalDays = 29;
							} else {
								totalDays = 28;
							}
						}
					}
					setAdapter(1, startMonth, 12, "%1$d月");

					setAdapter(2, startDay, totalDays, "%1$d日");
				} else {
					// 中间年份，月和日取完整范围
					isFirstYear = false;
					isLastYear = false;
					setAdapter(1, 1, 12, "%1$d月");
					setAdapter(2, 1, totalDays, "%1$d日");
				}
			} else if (wv == mWvs[1]) {
				// On the last year the month wheel starts at 1, so index endMonth - 1 is endMonth,
				// whose days end at endDay.
				if (isFirstYear && newValue == 0) {
					// 第一年第一月
					setAdapter(2, startDay, totalDays, "%1$d日");
				} else {
					if (isLastYear && newValue == endMonth - 1) {
						// 最后一年最后一月
						setAdapter(2, 1, endDay, "%1$d日");
					} else {
						setAdapter(2, 1, totalDays, "%1$d日");
					}
				}
			}

		}
	}

	/**
	 * Returns one wheel row, chosen by key "dd", "HH" or "mm", for the earliest bookable slot at
	 * minDay and minHour:minMinute within 9 to 16; any other key returns null.
	 */
	private Object[] getDateParams(String key, int minDay, int minHour, int minMinute) {
		if (minMinute >= 50) {
			minHour += 1;
			minMinute = 0;
		}

		// Before 9 the slot becomes 9:00.
		if (minHour < 9) {
			minHour = 9;
			minMinute = 0;
		}

		Object[] day = null, hour = null, minute = null;

		// Past 16 the slot is the next day with full hour and minute rows; the day row ends at
		// minDay + mIntentDay or totalDays, whichever is smaller.
		if (minHour > 16) {
			// 超过当天最晚时间，从次日开始
			if (minDay + mIntentDay < totalDays) {
				day = new Object[] { minDay + 1, minDay + mIntentDay, "%1$d日", 0 };
			} else {
				day = new Object[] { minDay + 1, totalDays, "%1$d日", 0 };
			}
			hour = new Object[] { 9, 16, "%1$d时", 0 };
			minute = new Object[] { 0, 5, "%1$d分", 0, 10 };
		} else {
			// 14:23 gives minute index 3 (14:30) and hours 14 to 16; minDay 10 with mIntentDay 6
			// gives days 10 to 15, capped at totalDays.
			if (minMinute % 10 == 0) {
				minute = new Object[] { minMinute / 10, 5, "%1$d分", 0, 10 };
			} else {
				// 分钟不为10的整倍数时进到下一个整10
				minute = new Object[] { minMinute / 10 + 1, 5, "%1$d分", 0, 10 };
			}

			if (minDay + mIntentDay - 1 < totalDays) {
				day = new Object[] { minDay, minDay + mIntentDay - 1, "%1$d日", 0 };
			} else {
				day = new Object[] { minDay, totalDays, "%1$d日", 0 };
			}
			hour = new Object[] { minHour, 16, "%1$d时", 0 };
		}

		if (key.equals("dd")) {
			return day;
		} else if (key.equals("HH")) {
			return hour;
		} else if (key.equals("mm")) {
			return minute;
		}
		return null;
	}
}
