/*
 * A custom ViewGroup that inflates statistics_layout and fills it from parallel arrays, where
 * index 0 of each array feeds the two summary texts. It then configures the pie chart with the
 * values, colours, label step and total, sizes it from the screen width and preselects slice 0.
 * onMeasure and onLayout make the single inflated child fill whatever space the group is given.
 * The constructor also records the current year, month and day in fields.
 */
package com.evravex.dtd.chart;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class StatisticsView extends ViewGroup implements View.OnClickListener {
	Context context;
	private View rootView;
	float[] values;
	private double total;
	private PieChartView pieChart;
	private RelativeLayout itemLayout;
	private float labelTextSize = 7;
	String[] labels;
	String firstLabel = "";
	String firstUnit = "";
	TextView percentText;
	TextView moneyText;
	String[] units;
	private int year;
	private int month;
	private int selectedMonth;
	private int day;
	private int currentMonth;
	private int currentYear;
	private int previousMonth;
	private int nextMonth;
	private int previousYear;

	private String[] sliceNames;
	/**
	 * Used when inflated from XML: it only calls super, so no child is added, every array stays
	 * null and the group draws nothing.
	 */
	public StatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * labels, units and values must each have at least one element, because index 0 is read
	 * unconditionally. Otherwise an ArrayIndexOutOfBoundsException is thrown during construction.
	 */
	public StatisticsView(Context context, float[] values, double total,
			String[] labels, String[] sliceNames, String[] units) {
		super(context);
		this.context = context;
		this.values = values;
		this.total = total;
		this.labels = labels;
		this.sliceNames = sliceNames;
		this.units = units;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.statistics_layout, null);
		percentText = (TextView) rootView.findViewById(R.id.tv_show_baifen);
		moneyText = (TextView) rootView.findViewById(R.id.tv_show_money);
		itemLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_item_bf);
		itemLayout.setOnClickListener(new LayoutClickListener(this));

		firstLabel = this.labels[0];
		firstUnit = this.units[0];
		DecimalFormat decimalFormat = new DecimalFormat("0.00%");
		float floatvalue = this.values[0];
		// A zero or negative value or total shows only the label, which avoids dividing by zero.
		// Example: value 25 and total 200 give 25 / 200 = 0.125, which the "0.00%" pattern shows
		// as "12.50%".
		if (floatvalue <= 0 || this.total <= 0) {
			percentText.setText(firstLabel);
		} else {
			percentText.setText(firstLabel + "\t"
					+ decimalFormat.format(floatvalue / (float) this.total));
		}
		// String.valueOf on a float prints it as, for example, "25.0", followed by a tab and the
		// currency suffix.
		moneyText.setText(String.valueOf(this.values[0])
				+ Html.fromHtml("<font color='#999999'>" + "\t元"
						+ "</font>"));
		pieChart = (PieChartView) rootView.findViewById(R.id.parbar_view);
		pieChart.enableAnimation();
		pieChart.setColors(this.sliceNames);
		pieChart.setValues(this.values);
		pieChart.setStep(labelTextSize);
		pieChart.resetTotal();
		pieChart.resetPadding();
		pieChart.setTotal(this.total);
		// 得到屏幕的宽度获取PieChartView的大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// The radius comes from the screen width in pixels. For example, 1080 / 2.3 = 469.56,
		// which the int cast truncates to 469.
		pieChart.setRadius((int) (screenWidth / 2.3));
		pieChart.addListener(new PieSliceListener(this));
		// Slice 0 is selected so that the highlighted slice matches the label and amount just
		// shown from index 0.
		pieChart.selectSlice(0, true);
		addView(rootView);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);  
		currentYear = year;
		// month is made 1-based. previousMonth and nextMonth are plain ±1 with no wrap, so January
		// gives 0 and December gives 13.
		month = c.get(Calendar.MONTH)+1;// 返回的month月份值要比实际月份少1，所以进行加一操作  
		currentMonth = month;
		selectedMonth = currentMonth;
		previousMonth = month - 1;
		nextMonth = month + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		previousYear = currentYear - 1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the first child, the inflated root, is placed, and it spans the group's full width
		// and height.
		if (getChildCount() > 0) {
			getChildAt(0).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The spec sizes are taken whatever the mode, so the group claims all the space offered.
		// Under an UNSPECIFIED spec this size may be 0.
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(wSize, hSize);

		for (int i = 0; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = 0;
			// A positive pixel width becomes EXACTLY, MATCH_PARENT becomes the parent's size
			// EXACTLY and WRAP_CONTENT becomes AT_MOST that size. Any other value leaves the spec
			// at 0.
			if (lp.width > 0) {
				childWidthSpec = MeasureSpec
						.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec
						.makeMeasureSpec(wSize, MeasureSpec.EXACTLY);
			} else if (lp.width == LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec
						.makeMeasureSpec(wSize, MeasureSpec.AT_MOST);
			}

			int childHeightSpec = 0;
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec
						.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(hSize,
						MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec
						.makeMeasureSpec(hSize, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}
	}

	/**
	 * Both branches do nothing. Clicks on the item layout go to the LayoutClickListener set in the
	 * constructor, not to this method.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_item_bf:
			break;

		default:
			break;
		}
	}

	/**
	 * The callback stays null until setCallback is called.
	 */
	public ChartSelectionListener callback;

	public final void setCallback(ChartSelectionListener callback) {
		this.callback = callback;
	}

}
