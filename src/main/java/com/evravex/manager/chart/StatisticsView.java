/*
 * Builds a pie-chart detail panel. The constructor inflates one layout and fills its title with
 * the first label and that value's share of the total. It fills the value line with the first
 * value in yuan, hands the values and colours to the PieChartView, selects segment 0 and adds the
 * inflated layout as the only child. onMeasure sizes each child from its layout params against
 * this view's own spec sizes, and onLayout stretches child 0 over the whole view. The constructor
 * also records the current year, month and day from the device calendar.
 */
package com.evravex.manager.chart;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.chart.PieChartView;
import com.evravex.manager.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class StatisticsView extends ViewGroup implements View.OnClickListener {
    String firstName = "";
    String firstValue = "";
    float[] values;
    Context context;
    String[] labels;
    private String[] colors;
    String[] subLabels;
    private PieChartView chart;
    private RelativeLayout container;
    private float lineWidth = 7;
    private View contentView;
    TextView titleView;
    TextView valueView;
    private double total;

    private int currentYear;// 现在是哪一年
    private int currentMonth;// 现在是哪一月
    private int nextMonth;
    private int previousMonth;
    private int startMonth;// 开始月
    private int currentDay;// 今天是几号
    private int selectedMonth;
    private int selectedYear;
    private int previousYear;

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects labels, subLabels and values to have at least one element each, because index 0 of
     * each is read without a check.
     */
    public StatisticsView(Context context, float[] values1, double total, String[] labels, String[] colors, String[] subLabels) {
        super(context);
        this.context = context;
        this.values = values1;
        this.total = total;
        this.labels = labels;
        this.colors = colors;
        this.subLabels = subLabels;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.cmy_chartview_detailview, null);
        titleView = (TextView) contentView.findViewById(R.id.infoTitle);
        valueView = (TextView) contentView.findViewById(R.id.infoValue);

        container = (RelativeLayout) contentView.findViewById(R.id.infoContainer);
        container.setOnClickListener(new StatisticsClickListener(this));

        firstName = this.labels[0];
        firstValue = this.subLabels[0];

        // The share is values[0] / total in the "0.00%" pattern, so 25 of 200 gives 0.125, shown
        // as 12.50%. If the value or the total is not positive, the title shows only the label,
        // which also avoids dividing by zero.
        DecimalFormat _format2 = new DecimalFormat("0.00%");
        float e = this.values[0];
        if (e > 0 && this.total > 0.0) {
            titleView.setText(firstName + "\t" + _format2.format(e / (float) this.total));
        } else {
            titleView.setText(firstName);
        }

        // Shows the raw float, so 1234.5 prints as 1234.5 with no rounding, followed by a tab and
        // the unit.
        valueView.setText(String.valueOf(this.values[0]) + Html.fromHtml("<font color='#999999'>\t元</font>"));
        chart = (PieChartView) contentView.findViewById(R.id.chart);
        chart.setCenterVisible(true);
        chart.setColors(this.colors);
        chart.setValues(this.values);
        chart.setSpeed(lineWidth);
        chart.setTotal(100);
        chart.setPadding(20);
        chart.setAmount(this.total);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The radius is the screen width divided by 2.3 and truncated to an int, so a
        // 1080-pixel-wide screen gives 469.
        chart.setRadius((int) (metrics.widthPixels / 2.3));

        // 设置饼图事件监听
        chart.addListener(new StatisticsChartListener(this));

        // 默认选中第一项
        chart.selectSegment(0, true, true);
        // Added after the chart is fully set up; as child 0 it is the view onLayout positions.
        addView(contentView);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        selectedYear = currentYear;
        // Calendar.MONTH counts from zero, so March gives 2 + 1 = 3. The neighbouring months are
        // plain minus and plus one with no wrap, so January gives previousMonth 0 and December
        // gives nextMonth 13.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        selectedMonth = currentMonth;
        startMonth = currentMonth;
        previousMonth = currentMonth - 1;
        nextMonth = currentMonth + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        previousYear = selectedYear - 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the first child at the top-left with this view's full width and height (r - l by
        // b - t), whatever size the child measured.
        getChildAt(0).layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        for (int i = 0; i < getChildCount(); ++i) {
            final View childView = getChildAt(i);
            LayoutParams params = childView.getLayoutParams();

            // A positive width is an exact pixel size, match_parent takes exactly this view's
            // width and wrap_content allows up to it. Anything else, 0 included, becomes a zero
            // spec, which is UNSPECIFIED with size 0.
            int childMeasureWidth = params.width;
            if (childMeasureWidth > 0) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(
                        params.width, MeasureSpec.EXACTLY);
            } else if (childMeasureWidth == LayoutParams.MATCH_PARENT) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
            } else if (childMeasureWidth == LayoutParams.WRAP_CONTENT) {
                childMeasureWidth = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.AT_MOST);
            } else {
                childMeasureWidth = 0;
            }

            // Height follows the same rules as width, measured against this view's height.
            int childMeasureHeight = params.height;
            if (childMeasureHeight > 0) {
                childMeasureHeight = MeasureSpec.makeMeasureSpec(
                        params.height, MeasureSpec.EXACTLY);
            } else if (childMeasureHeight == LayoutParams.MATCH_PARENT) {
                childMeasureHeight = MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.EXACTLY);
            } else if (childMeasureHeight == LayoutParams.WRAP_CONTENT) {
                childMeasureHeight = MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.AT_MOST);
            } else {
                childMeasureHeight = 0;
            }
            childView.measure(childMeasureWidth, childMeasureHeight);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public StatisticsListener listener;

    public final void setListener(StatisticsListener listener) {
        this.listener = listener;
    }
}
