/*
 * Shows year, month and day wheels for picking a date, from START_YEAR up to twenty years past the
 * current year. The wheels open on the passed date, or on today. onWheelChanged resizes the day
 * wheel whenever the year or month changes. launchGo rebuilds a "yyyy-MM-dd" string from the wheel
 * indices, checks it against the current date and the minimum year, and returns it as
 * key_intent_date.
 */
package com.evravex.common.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.evravex.common.util.DateUtil;
import com.evravex.common.util.StringUtil;
import com.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日期（无条件）
 */
public class SelectNormalDateActivity extends BasePopDateActivity {
	private boolean hasSelectTime = true;
	private final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
	private final List<String> list_little = Arrays.asList("4", "6", "9", "11");
	/**
	 * Lowest year of the year wheel: key_intent_year of this launch, else 1900.
	 */
	private int START_YEAR = 1900;
	/**
	 * Raw key_intent_year text; when non-empty, launchGo rejects selected years below it.
	 */
	private String mintime = "";
	/**
	 * Chooses which compareDates outcome launchGo rejects; defaults to true.
	 */
	private boolean isBefore = true;

	@Override
	public void initView() {
		if (getIntent().hasExtra("key_intent_before")) {
			isBefore = getIntent().getExtras().getBoolean("key_intent_before");
		}
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int days = now.get(Calendar.DAY_OF_MONTH);
		int endYear = year + 20;

		if (getIntent().hasExtra("key_intent_date")) {
			String date = getIntent().getExtras().getString("key_intent_date");
			// The date is split on "-" as year-month-day; a bad part stops parsing and keeps the
			// values already read. For example, "2024-05" keeps today's day.
			if (!TextUtils.isEmpty(date) && date.contains("-")) {
				try {
					String[] strArr = date.split("-");
					year = Integer.valueOf(strArr[0]);
					month = Integer.valueOf(strArr[1]);
					days = Integer.valueOf(strArr[2]);
				} catch (NumberFormatException e) {
					// 格式不正确时保留已解析的值
				} catch (ArrayIndexOutOfBoundsException e) {
					// 格式不正确时保留已解析的值
				}
			}
		}
		if (getIntent().hasExtra("key_intent_year")) {
			mintime = getIntent().getExtras().get("key_intent_year").toString();
			START_YEAR = Integer.valueOf(mintime);
		}

		// The initial day range follows the initial month, and each initial index is the offset
		// from its row's lowest value; for example, 2024 with START_YEAR 1900 gives index 124.
		if (list_big.contains(String.valueOf(month))) {
			mResParams = new Object[][] { { START_YEAR, endYear, "%1$d年", year - START_YEAR },
					{ 1, 12, "%1$d月", month - 1 }, { 1, 31, "%1$d日", days - 1 } };
		} else if (list_little.contains(String.valueOf(month))) {
			mResParams = new Object[][] { { START_YEAR, endYear, "%1$d年", year - START_YEAR },
					{ 1, 12, "%1$d月", month - 1 }, { 1, 30, "%1$d日", days - 1 } };
		} else {
			if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
				mResParams = new Object[][] { { START_YEAR, endYear, "%1$d年", year - START_YEAR },
						{ 1, 12, "%1$d月", month - 1 }, { 1, 29, "%1$d日", days - 1 } };
			} else {
				mResParams = new Object[][] { { START_YEAR, endYear, "%1$d年", year - START_YEAR },
						{ 1, 12, "%1$d月", month - 1 }, { 1, 28, "%1$d日", days - 1 } };
			}
		}
		super.initView();
	}

	@Override
	public void launchGo() {
		super.launchGo();
		String time = DateUtil.getCurrentDateTime();
		// With isBefore true, only a result of -1 is rejected; with false, every result except -1
		// is rejected.
		int result = DateUtil.compareDates(time, getTime());
		int year = DateUtil.getDatePart(getTime(), "yyyy");
		if (isBefore) {
			if (result == -1) {
				showToast("选择日期不能超过" + time);
				return;
			}
		} else {
			if (result != -1) {
				showToast("选择日期不能在" + time + "之前");
				return;
			}
		}
		// A non-numeric mintime shows a toast and closes the screen without a result.
		if (!StringUtil.isEmptyOrNull(mintime)) {
			try {
				if (year < Integer.parseInt(mintime)) {
					showToast("选择日期不能在" + mintime + "之前");
					return;
				}
			} catch (Exception e) {
				showToast("程序异常，返回后重新选择~");
				finish();
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("key_intent_date", getTime());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Built from wheel indices rather than labels: the year index plus START_YEAR, and the month
	 * and day indices plus 1, zero-padded. For example, indices 124, 2 and 8 give "2024-03-09".
	 */
	private String getTime() {
		StringBuffer sb = new StringBuffer();
		String month = (mWvs[1].getCurrentItem() + 1) < 10 ? "0" + (mWvs[1].getCurrentItem() + 1) : "" + (mWvs[1].getCurrentItem() + 1);
		String day = (mWvs[2].getCurrentItem() + 1) < 10 ? "0" + (mWvs[2].getCurrentItem() + 1) : "" + (mWvs[2].getCurrentItem() + 1);
		if (!hasSelectTime) {
			sb.append(mWvs[0].getCurrentItem() + START_YEAR).append("-").append(month).append("-").append(day);
		} else {
			sb.append(mWvs[0].getCurrentItem() + START_YEAR).append("-").append(month).append("-").append(day);
		}
		return sb.toString();
	}

	@Override
	public void onWheelChanged(WheelView wv, int oldValue, int newValue) {
		// A year change recomputes the length of the selected month in the new year, and a month
		// change uses newValue + 1 as the month; for example, February 2023 gives 28.
		int days = 31;
		if (wv == mWvs[0]) {
			int year = START_YEAR + newValue;
			if (list_big.contains(String.valueOf(mWvs[1].getCurrentItem() + 1))) {
				days = 31;
			} else if (list_little.contains(String.valueOf(mWvs[1].getCurrentItem() + 1))) {
				days = 30;
			} else {
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			}
			setAdapter(2, 1, days, "%1$d日");
		} else if (wv == mWvs[1]) {
			if (list_big.contains(String.valueOf(newValue + 1))) {
				days = 31;
			} else if (list_little.contains(String.valueOf(newValue + 1))) {
				days = 30;
			} else {
				int year = START_YEAR + mWvs[0].getCurrentItem();
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					days = 29;
				} else {
					days = 28;
				}
			}
			setAdapter(2, 1, days, "%1$d日");
		}
	}
}
