/*
 * Builds a wheel date picker limited to a window that starts from a passed or current date and
 * ends a number of days, months or years later, then returns the picked value as text.
 * `initWheels` runs `initParam` first, which fills the range fields and `wheelConfigs` before the
 * base class builds the wheels. `onWheelChanged` narrows the month and day wheels as the user
 * moves, using `isStartYear`/`isEndYear` to know whether the first or last year of the window is
 * selected. `onConfirm` strips the unit characters from the selected items and returns "y-m-d", or
 * "y-m-d h:m" when no range extra was passed and hour and minute wheels exist.
 */
package com.evravex.common.activity;

import android.content.Intent;

import com.evravex.common.util.DateUtils;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择预定日期(默认当日+指定天)
 */

public class LXSelectBookDateActivity extends LXBasePopDateActivity {

    /** 开始/结束年份 */
    private int startYear, endYear;

    /** 开始/结束月份 */
    private int startMonth, endMonth;

    /** 开始/结束天 */
    private int startDay, endDay;

    /** 是否为开始年，是否为结束年，开始与结束是否同年 */
    private boolean isStartYear = true, isEndYear, sameStartYear = true;

    /** 当前年份可选的起始月 */
    private int checkedTab = 0;

    /** 某月的天数 */
    private int day;

    /**
     * Last month on the month wheel and last day on the day wheel for the initial layout.
     */
    private int endMonthLimit, endDayLimit;

    /** 大月 **/
    private List<String> longMonthList = Arrays.asList("1", "3", "5", "7", "8", "10", "12");

    /** 小月 **/
    private List<String> shortMonthList = Arrays.asList("4", "6", "9", "11");

    private void initParam() {
        Intent inPut = getIntent();
        String currentDate = "";
        if (inPut.hasExtra("key_intent_date")) {
            currentDate = inPut.getStringExtra("key_intent_date");
        }
        // Start calendar: the passed date shifted by 1 using unit code 0, the code paired with the
        // days extra below.
        Calendar currentCalendar = DateUtils.getOffsetCalendar(currentDate, 1, 0, false);
        // 当前选择时间
        String currentSelectDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(currentCalendar.getTime());
        // Default end before the branches; the branches pick the range by precedence days, then
        // months, then years, with unit codes 0, 1 and 2.
        Calendar endCalendar = DateUtils.getOffsetCalendar(currentSelectDate,
                inPut.getIntExtra("key_intent_days", 6), 0, false);
        if (inPut.hasExtra("key_intent_days")) {
            endCalendar = DateUtils.getOffsetCalendar(currentSelectDate,
                    inPut.getIntExtra("key_intent_days", 6), 0, false);
        } else if (inPut.hasExtra("intent_key_months")) {
            endCalendar = DateUtils.getOffsetCalendar(currentSelectDate,
                    inPut.getIntExtra("intent_key_months", 1), 1, false);
        } else if (inPut.hasExtra("intent_key_years")) {
            endCalendar = DateUtils.getOffsetCalendar(currentSelectDate,
                    inPut.getIntExtra("intent_key_years", 2), 2, false);
        }
        // With the before flag set, the start is moved back from the original date instead; here
        // the precedence is days, then years, then months.
        if (inPut.hasExtra("key_intent_before") && inPut.getBooleanExtra("key_intent_before", false)) {
            if (inPut.hasExtra("key_intent_days")) {
                currentCalendar = DateUtils.getOffsetCalendar(currentDate,
                        inPut.getIntExtra("key_intent_days", 6), 0, true);
            } else if (inPut.hasExtra("intent_key_years")) {
                currentCalendar = DateUtils.getOffsetCalendar(currentDate,
                        inPut.getIntExtra("intent_key_years", 2), 2, true);
            } else if (inPut.hasExtra("intent_key_months")) {
                currentCalendar = DateUtils.getOffsetCalendar(currentDate,
                        inPut.getIntExtra("intent_key_months", 1), 1, true);
            }
        }

        startYear = currentCalendar.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so +1 gives 1 to 12.
        startMonth = currentCalendar.get(Calendar.MONTH) + 1;
        startDay = currentCalendar.get(Calendar.DATE);

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DATE);
        // 当前选择时间的天数
        day = DateUtils.getDaysOfMonth(currentSelectDate);
        // 获取当前时间(用于计算推荐选中项)
        int currentYearShow, currentMonthShow, currentDayShow, currentHourShow, currentMinuteShow;
        if (inPut.hasExtra("key_intent_date")) {
            // 当前选中的日期
            Calendar startCalendar = DateUtils.getOffsetCalendar(currentDate, 0, 0, false);
            // Initial wheel indices are offsets from the start of each wheel: the hour wheel
            // begins at 9 and the minute wheel counts tens, so 14:30 gives hour index 5 and minute
            // index 3.
            currentYearShow = startCalendar.get((Calendar.YEAR)) - startYear;
            currentMonthShow = startCalendar.get((Calendar.MONTH)) - startMonth;
            currentDayShow = startCalendar.get((Calendar.DATE)) - startDay;
            currentHourShow = startCalendar.get((Calendar.HOUR_OF_DAY)) - 9;
            currentMinuteShow = startCalendar.get((Calendar.MINUTE)) / 10;
        } else {
            // 当前时间
            currentYearShow = 0;
            currentMonthShow = 0;
            currentDayShow = 0;
            currentHourShow = currentCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = currentCalendar.get(Calendar.MINUTE);

            // Hours before 9 fall back to index 1, as do minutes not on a ten; 10:25 gives hour
            // index 1 and minute index 1.
            if (currentHourShow - 9 >= 0) {
                currentHourShow = currentHourShow - 9;
            } else {
                currentHourShow = 1;
            }
            if (currentMinute % 10 == 0) {
                currentMinuteShow = currentMinute / 10;
            } else {
                currentMinuteShow = 1;
            }
        }
        // Negative indices are clamped: year, month and day to 0, hour and minute to 1.
        if (currentYearShow < 0) {
            currentYearShow = 0;
        }
        if (currentMonthShow < 0) {
            currentMonthShow = 0;
        }
        if (currentDayShow < 0) {
            currentDayShow = 0;
        }
        if (currentHourShow < 0) {
            currentHourShow = 1;
        }
        if (currentMinuteShow < 0) {
            currentMinuteShow = 1;
        }
        // Each row lists the first value, last value, label and initial index of one wheel.
        Object[] yearItem = new Object[] {startYear, endYear, yearLabel, currentYearShow};

        Object[] monthItem;
        // A window that runs into a later year needs all months to 12, and clearing
        // `sameStartYear` makes the day wheel use the full month length.
        if (endYear > startYear) {
            endMonthLimit = 12;
            sameStartYear = false;
        } else {
            endMonthLimit = endMonth;
        }
        monthItem = new Object[] {startMonth, endMonthLimit, monthLabel, currentMonthShow};

        Object[] dayItem;
        // Start day 10 and end day 16 in the same month and year gives days 10 to 16; an end in a
        // later month gives days 10 to `day`.
        if (!sameStartYear || endMonth != startMonth) {// 如果选择时间不在同一年同一月
            endDayLimit = day;
        } else {// 如果选择时间在同一年同一月中，选择天数应在当前天数与预定天数
            endDayLimit = endDay;
        }
        dayItem = new Object[] {startDay, endDayLimit, dayLabel, currentDayShow};
        // Any range extra means date-only wheels; otherwise hour (9 to 16) and minute wheels are
        // added.
        if (inPut.hasExtra("key_intent_days") || inPut.hasExtra("intent_key_years")
                || inPut.hasExtra("intent_key_months")) {
            wheelConfigs = new Object[][] {yearItem, monthItem, dayItem};
        } else {
            wheelConfigs = new Object[][] {yearItem, monthItem, dayItem,
                    {9, 16, hourLabel, currentHourShow},
                    {0, 5, minuteLabel, currentMinuteShow, 10}};
        }
    }

    @Override
    protected final void initWheels() {
        // Must run before the base class, which reads `wheelConfigs` and the range fields set
        // here.
        initParam();
        super.initWheels();
    }

    @Override
    public final void onConfirm() {
        super.onConfirm();
        // Wheel items are labelled text, so the unit character is removed to leave the number.
        String year = wheelAdapters[0].getItem(wheelViews[0].getCurrentItem()).toString().replace("年", "");
        String month = wheelAdapters[1].getItem(wheelViews[1].getCurrentItem()).toString().replace("月", "");
        String day = wheelAdapters[2].getItem(wheelViews[2].getCurrentItem()).toString().replace("日", "");
        Intent oPut = new Intent();
        // Same test as in `initParam`, so indices 3 and 4 are read only when those wheels were
        // created.
        if (getIntent().hasExtra("key_intent_days") || getIntent().hasExtra("intent_key_years")
                || getIntent().hasExtra("intent_key_months")) {
            String date = year + "-" + month + "-" + day;
            oPut.putExtra("key_intent_date", date);
        } else {
            String hour = wheelAdapters[3].getItem(wheelViews[3].getCurrentItem()).toString().replace("时", "");
            String minute = wheelAdapters[4].getItem(wheelViews[4].getCurrentItem()).toString().replace("分", "");
            String date = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            // 当前选择时间
            oPut.putExtra("key_intent_date", date);
        }
        this.setResult(RESULT_OK, oPut);
        finish();
    }

    @Override
    public final void onWheelChanged(WheelView wv, int oldValue) {
        // 如果当前选中的某年
        int currentYear = startYear;
        if (isStartYear) {// 是当年
            checkedTab = startMonth;
            currentYear = startYear;
        } else {// 不是当年
            checkedTab = 1;
            currentYear = startYear + oldValue;
        }
        // 当前选中月份 最大天数
        if (longMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + checkedTab))) {
            day = 31;
        } else if (shortMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + checkedTab))) {
            day = 30;
        } else {
            if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
                day = 29;
            } else {
                day = 28;
            }
        }
        if (wv == wheelViews[0]) {// 如果拖动时间选择区域的年
            // A window within one year never changes its month or day ranges.
            if (endYear <= startYear) {// 如果同年不需要适配年月日
                return;
            }
            if (oldValue == endYear - startYear) {// 倒数第一项
                isStartYear = false;
                isEndYear = true;
                // In the last year the day wheel gets the full month length; it is capped at
                // `endDay` only when January is the end month.
                if (endMonth > 1) {
                    updateWheel(2, 1, day, dayLabel);
                } else {
                    updateWheel(2, 1, endDay, dayLabel);
                }
                updateWheel(1, 1, endMonth, monthLabel);
                return;
            } else if (oldValue == 0) {// 正数第一项
                isStartYear = true;
                isEndYear = false;
                // The month length is recomputed with `startMonth` as the offset, because
                // `checkedTab` above came from the flags before this year change.
                if (startMonth != 1) {
                    // 当前选中月份 最大天数
                    if (longMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + startMonth))) {
                        day = 31;
                    } else if (shortMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + startMonth))) {
                        day = 30;
                    } else {
                        if (startYear % 4 == 0 && startYear % 100 != 0 || startYear % 400 == 0) {
                            day = 29;
                        } else {
                            day = 28;
                        }
                    }
                }
                // In the start year, months begin at `startMonth` and days at `startDay`.
                updateWheel(1, startMonth, 12, monthLabel);
                updateWheel(2, startDay, day, dayLabel);
                return;
            } else {
                isStartYear = false;
                isEndYear = false;
                updateWheel(1, 1, 12, monthLabel);
            }
        } else if (wv == wheelViews[1]) {// 如果拖动时间选择区域的月
            // The first month of the start year starts days at `startDay`; the end month of the
            // end year stops at `endDay`; any other month falls through to the full range below.
            if (isStartYear) {// 如果当前年是起始年份 如果为起始月 天数从起始天开始 否则天数从当月第一天开始
                if (oldValue == 0) {
                    updateWheel(2, startDay, day, dayLabel);
                    return;
                }
            } else if (isEndYear) {
                if (oldValue == endMonth - 1) {// 如果为结束月
                    updateWheel(2, 1, endDay, dayLabel);
                    return;
                }
            }
        } else {
            // The hour and minute wheels need no range change.
            return;
        }
        // Default: day wheel from 1 to the selected month's length.
        updateWheel(2, 1, day, dayLabel);
    }
}
