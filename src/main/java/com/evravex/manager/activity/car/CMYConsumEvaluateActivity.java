/*
 * Shows a consumption evaluation for the current car as a total amount, a pie chart and a coloured
 * legend. Mileage and purchase time from the intent are sent with the current car's RepoID as a
 * request tagged 28. Until the reply arrives, the pie shows three equal placeholder slices. The
 * reply handler sets the total and clears the legend. initConsumeCategoryView then turns each
 * detail's fractional percent into a rounded percentage in mPieChartItems and adds one legend row
 * per detail. The same index picks the colour for a legend row and its slice.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.chart.PieChartView;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.ConsumEvaluate;
import com.evravex.manager.request.car.CMYConsumServiceEvalutionRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYConsumEvaluateBean;
import com.evravex.manager.response.car.CMYConsumeDetailBean;
import com.evravex.manager.utils.ManagerBase;

import java.math.BigDecimal;

public class CMYConsumEvaluateActivity extends BaseActivity<ConsumEvaluate> {

    /**
     * Stays 0 when the intent lacks "key_intent_km"; null-checking only that key leaves the
     * purchase time null too.
     */
    private int              mMileage;

    private String           mCarBuyTime;

    private LinearLayout     mConsumLayout;

    private LayoutInflater   mInflater;

    /**
     * Only three colours exist; legend rows beyond the third reuse them in turn.
     */
    private final String[]   mConsumeColors = { "#eb5b26", "#96cb25", "#fcca1d" };

    /**
     * Holds three placeholder values at first, then is replaced by an array sized to the reply's
     * detail count, where index i matches legend row i.
     */
    private float[]          mPieChartItems = null;

    private PieChartView     mPieChart;

    private TextView         mTotalMoneyTv;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mInflater = getLayoutInflater();
        // Built before onRefresh and onResume use it.
        mController = new ConsumEvaluate(getLayoutInflater(), this, container);
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("key_intent_km")) {
            mMileage = intent.getIntExtra("key_intent_km", 0);
            mCarBuyTime = intent.getStringExtra("key_intent_time");
        } else {
            showEmptyIntentError();
        }
        initActionBar(R.string.cmy_str_consumevalution, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mTotalMoneyTv = (TextView) getElemetView(R.id.consum_money_tv);
        mConsumLayout = (LinearLayout) getElemetView(R.id.consum_layout);
        mPieChart = (PieChartView) getElemetView(R.id.parbar_view);

        // The total shows 0 until the tag-28 reply replaces it.
        mTotalMoneyTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_price_with_symbol,
                                               0));
        initPieView();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager().getCurrentCar();
        CMYConsumServiceEvalutionRequest request = new CMYConsumServiceEvalutionRequest(
                mCarBuyTime, mMileage + "", archives.RepoID);
        mController.dispatchRequest("v4/car/consume-evaluate", request, 28);
    }

    private void initPieView() {
        mPieChart.setCenterVisible(false);
        // 初始化
        mPieChartItems = new float[3];
        // Three equal values give one placeholder slice per colour before real data arrives.
        mPieChartItems[0] = mPieChartItems[1] = mPieChartItems[2] = 1;
        mPieChart.setTotal(3);
        mPieChart.setValues(mPieChartItems);
        mPieChart.setColors(mConsumeColors);
        mPieChart.setSpeed(2);

        mPieChart.setTotal(100);
        mPieChart.setPadding(0);
        mPieChart.setAmount(100);
        mPieChart.setRingWidth(0);// 线圈宽度;
        mPieChart.setMode(2);
        int w = ManagerBase.getScreenWidth();
        // For example, a screen 1080 px wide gives (int)(1080 / 3.2) = 337.
        mPieChart.setRadius((int) (w / 3.2)); // 设置扫描半径，单位像素
        mPieChart.selectSegment(0, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CMYApplication.getInstance().getCarManager()
            .bindCarView(mContext, mController.createContentView(), null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessageDelegate(int i, Object obj) {
        switch (i) {
            case 28:
                if (null != obj) {
                    // Clearing first keeps repeated replies from stacking legend rows.
                    mConsumLayout.removeAllViews();
                    CMYConsumEvaluateBean bean = JsonUtils.fromJson(obj.toString(),
                                                                    CMYConsumEvaluateBean.class);
                    mTotalMoneyTv
                        .setText(UiHelper.getHtml(getResources(), R.string.cmy_str_price_with_symbol,
                                                  bean.totalConsume));
                    // The sum adds the rounded percentages. When it is zero (an empty list or all
                    // zeros), the chart keeps its earlier values while the legend already shows
                    // the new rows.
                    float sum = 0;
                    mPieChartItems = new float[bean.consumeDetail.size()];
                    sum = initConsumeCategoryView(bean, sum);
                    if (sum != 0) {
                        // The chart total is the truncated sum, e.g. 99.99 becomes 99.
                        mPieChart.setTotal((int) sum);
                        mPieChart.setValues(mPieChartItems);
                        // The slices take the legend's colours, reused in turn like its rows.
                        String[] sliceColors = new String[mPieChartItems.length];
                        for (int k = 0; k < sliceColors.length; k++) {
                            // Colours repeat every three slices, e.g. four slices take colours 0,
                            // 1, 2, 0.
                            sliceColors[k] = mConsumeColors[k % mConsumeColors.length];
                        }
                        mPieChart.setColors(sliceColors);
                        mPieChart.selectSegment(0, false, false);
                    }
                } else {
                    // A null reply shows the controller's empty state for tag 28 and leaves the
                    // chart as it was.
                    mController.showEmpty(28, "\u6682\u65e0\u6570\u636e");
                }
                // Tag 28 is always consumed; other tags return false.
                return true;
            default:
                break;
        }
        return false;
    }

    private float initConsumeCategoryView(CMYConsumEvaluateBean bean, float sum) {
        for (int i = 0; i < bean.consumeDetail.size(); i++) {
            CMYConsumeDetailBean detailBean = bean.consumeDetail.get(i);
            // The percent field must parse as a float and holds a fraction. Scaling by 100 and
            // rounding half-up to two decimals turns "0.1234" into 12.34.
            float percent = Float.parseFloat(detailBean.percent);
            percent = percent * 100;
            BigDecimal bigDecimal = new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP);
            mPieChartItems[i] = bigDecimal.floatValue();
            sum = sum + mPieChartItems[i];
            View view = mInflater.inflate(R.layout.item_pie_bottom, null);
            view.findViewById(R.id.consum_iv).setBackgroundColor(Color.parseColor(mConsumeColors[i % mConsumeColors.length]));
            TextView tv = (TextView) view.findViewById(R.id.consum_tv);
            // The legend text is the name followed directly by the rounded value and a percent
            // sign, e.g. name + "12.34%".
            tv.setText(detailBean.name + mPieChartItems[i] + "%");
            mConsumLayout.addView(view);
        }
        return sum;
    }
}
