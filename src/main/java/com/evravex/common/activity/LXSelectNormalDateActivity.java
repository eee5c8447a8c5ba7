/*
 * Builds a year, month and day wheel picker and returns the confirmed date as zero-padded
 * "yyyy-MM-dd". `initWheels` sets the year range from the extras, with the lower bound at
 * `key_intent_year` or 1900 and the upper bound at the current year or 2050. It starts the wheels
 * on the passed date or today, sizing the day wheel to that month. `onWheelChanged` resizes the
 * day wheel whenever year or month moves. `onConfirm` checks the choice against today and the
 * earliest-year limit before returning it. `MIN_YEAR` and `MAX_YEAR` are static, so every instance
 * shares them.
 */
package com.evravex.common.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.util.DateUtils;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择年月日 默认1900～2050
 */

public class LXSelectNormalDateActivity extends LXBasePopDateActivity {

    /**
     * Static; both limits are set again on each launch of this screen.
     */
    private static int MIN_YEAR = 1900;
    private static int MAX_YEAR = 2050;

    /**
     * Raw earliest-year text; empty means `onConfirm` applies no year limit.
     */
    private String limitYearBefor = "";

    /**
     * `isCanBefor` true allows only today and earlier; false allows only later dates.
     */
    private boolean isFullFormat, isCanBefor = true;

    private List<String> longMonthList = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
    private List<String> shortMonthList = Arrays.asList("4", "6", "9", "11");

    @Override
    public final void initWheels() {
        if (getIntent().hasExtra("key_intent_before")) {
            isCanBefor = getIntent().getExtras().getBoolean("key_intent_before");
        }

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The upper year limit is the current year when only past dates are allowed, and never
        // below the year of the passed date.
        MAX_YEAR = isCanBefor ? year : 2050;
        if (getIntent().hasExtra("key_intent_date")) {
            String date = getIntent().getExtras().get("key_intent_date").toString();
            if (!TextUtils.isEmpty(date)) {
                // Each of the first three dash-separated parts must be numeric, or
                // `Integer.valueOf` throws here; parts [Y, M, D] select year Y, month M, day D.
                String[] dates = date.split("-");

                year = Integer.valueOf(dates[0]);
                // The upper limit is raised so a passed future year can still be shown.
                MAX_YEAR = Math.max(MAX_YEAR, year);

                month = Integer.valueOf(dates[1]);
                currentDay = Integer.valueOf(dates[2]);
            }
        }

        // 最早可选年份
        MIN_YEAR = 1900;
        if (getIntent().hasExtra("key_intent_year")) {
            limitYearBefor = getIntent().getExtras().get("key_intent_year").toString();
            MIN_YEAR = Integer.valueOf(limitYearBefor);
        }
        Object[] dayItem;
        // Day wheel length follows the initial month, for example month 2 in a year divisible by 4
        // but not 100 gives 29, and the initial index is day - 1.
        if (longMonthList.contains(String.valueOf(month))) {
            dayItem = new Object[] {1, 31, dayLabel, currentDay - 1};
        } else if (shortMonthList.contains(String.valueOf(month))) {
            dayItem = new Object[] {1, 30, dayLabel, currentDay - 1};
        } else {
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {// 闰年
                dayItem = new Object[] {1, 29, dayLabel, currentDay - 1};
            } else {// 非闰年
                dayItem = new Object[] {1, 28, dayLabel, currentDay - 1};
            }
        }
        // Initial indices are offsets from each wheel's start: with `MIN_YEAR` 1900, year 1990 is
        // index 90.
        wheelConfigs = new Object[][] {
                {MIN_YEAR, MAX_YEAR, yearLabel, year - MIN_YEAR},
                {1, 12, monthLabel, month - 1},
                dayItem
        };

        super.initWheels();
    }

    @Override
    public final void onConfirm() {
        super.onConfirm();

        String today = DateUtils.getToday();// 默认格式

        int compareDate = DateUtils.compareDate(today, getSelectedDate());
        int year = DateUtils.getDateField(getSelectedDate(), "yyyy");
        // Only a -1 result passes in the second mode, so today itself is also refused there.
        if (isCanBefor) {// 只能选择今天及之前的日期
            if (compareDate == -1) {// 选择时间比今天晚
                String warning = "选择日期不能超过" + today;
                ToastManager.getInstance().show(warning);
                return;
            }
        } else {
            if (compareDate != -1) {// 选择时间不晚于今天
                String warning = "选择日期不能在" + today + "之前";
                ToastManager.getInstance().show(warning);
                return;
            }
        }

        // A limit that does not parse as a number shows an error and closes without setting a
        // result.
        if (!StringUtils.isEmpty(limitYearBefor)) {// 如果有最早年份限制
            try {
                if (year < Integer.parseInt(limitYearBefor)) {// 选择年份早于限制年份
                    String warning = "选择日期不能在" + limitYearBefor + "之前";
                    ToastManager.getInstance().show(warning);
                    return;
                }
            } catch (Exception e) {
                ToastManager.getInstance().show("程序异常，返回后重新选择~");
                finish();
                return;
            }
        }

        Intent intent = new Intent();
        String selectedDate = getSelectedDate(); // 获取选中的日期 yyyy-MM-dd
        intent.putExtra("key_intent_date", selectedDate);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onWheelChanged(WheelView wheel, int oldValue) {
        if (wheel == wheelViews[0]) {// 年
            // Year index + `MIN_YEAR` gives the year; for the month, index + 1 is used, so
            // February is index 1, giving 29 in 2000 and 28 in 1900.
            int year = MIN_YEAR + oldValue;
            int day;
            if (longMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + 1))) {
                day = 31;
            } else if (shortMonthList.contains(String.valueOf(wheelViews[1].getCurrentItem() + 1))) {
                day = 30;
            } else {
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
            }
            updateWheel(2, 1, day, dayLabel);
        } else if (wheel == wheelViews[1]) {// 月
            // 当前选中月 最大天数
            int day = 0;
            // `oldValue` + 1 is taken as the month number here.
            if (longMonthList.contains(String.valueOf(oldValue + 1))) {
                day = 31;
            } else if (shortMonthList.contains(String.valueOf(oldValue + 1))) {
                day = 30;
            } else {
                int year = MIN_YEAR + wheelViews[0].getCurrentItem();
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
            }

            updateWheel(2, 1, day, dayLabel);
        }
    }

    /**
     * Pads month and day to two digits: month index 0 gives "01" and day index 11 gives "12".
     */
    private String getSelectedDate() {
        StringBuffer sb = new StringBuffer();
        String mon = "";
        int monIndex = wheelViews[1].getCurrentItem() + 1;
        if (monIndex < 10) {
            mon = "0" + monIndex;
        } else {
            mon = "" + monIndex;
        }
        String day = "";
        int dayIndex = wheelViews[2].getCurrentItem() + 1;
        if (dayIndex < 10) {
            day = "0" + dayIndex;
        } else {
            day = "" + dayIndex;
        }
        if (!isFullFormat) {
            sb.append(wheelViews[0].getCurrentItem() + MIN_YEAR).append("-").append(mon)
                    .append("-").append(day);
        } else {
            sb.append(wheelViews[0].getCurrentItem() + MIN_YEAR).append("-").append(mon)
                    .append("-").append(day);
        }
        return sb.toString();
    }
}
