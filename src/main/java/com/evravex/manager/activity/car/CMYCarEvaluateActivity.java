/*
 * Shows a service evaluation for the current car: a total count, a "beat percent" line and one
 * coloured bar per service category. beforeOnCreate reads mileage and purchase time from the
 * intent and builds the controller. afterOnCreate binds the views, shows zero placeholders and
 * calls onRefresh, which sends both values with the current car's RepoID as a request tagged 27.
 * handleMessageDelegate parses the reply, fills the two texts and sorts the details. getPerLength
 * then turns that sorted list into a pixel-per-count scale, and initServiceCategoryView rebuilds
 * the bars with it.
 */
package com.evravex.manager.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.common.activity.tracking.UiHelper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.view.ServiceEvaluateController;
import com.evravex.manager.request.car.CMYConsumServiceEvalutionRequest;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.response.car.CMYCarServiceEvaluateBean;
import com.evravex.manager.response.car.CMYEvaluateDetailBean;
import com.evravex.manager.utils.ManagerBase;

import java.util.Collections;
import java.util.List;

public class CMYCarEvaluateActivity extends BaseActivity<ServiceEvaluateController> {

    private LinearLayout mContainerLayout;

    private TextView     mTotalCountTv;

    private TextView     mPercentTv;

    /**
     * Bar backgrounds picked as colors[i % 5], so the sixth category reuses the first colour, the
     * seventh the second, and so on.
     */
    private final int[]  colors = { R.color.cmy_service_linebg_orange,
        R.color.cmy_service_linebg_yellow, R.color.cmy_service_linebg_lightyellow,
        R.color.cmy_service_linebg_lightgreen, R.color.cmy_service_linebg_skyblue };

    /**
     * Set only when the intent carries "key_intent_km"; otherwise it stays null and onRefresh
     * still sends it.
     */
    private String       mBuyTime;

    /**
     * Stays 0 when the intent lacks "key_intent_km", since the else branch only reports the error.
     */
    private int          mMileage;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller must exist before afterOnCreate calls onRefresh and before onResume calls
        // createContentView on it.
        mController = new ServiceEvaluateController(getLayoutInflater(), this, container);
        Intent intent = getIntent();
        // Only the mileage key is checked; the purchase time is read with it and is null if the
        // sender omitted it.
        if (null != intent && intent.hasExtra("key_intent_km")) {
            mMileage = intent.getIntExtra("key_intent_km", 0);
            mBuyTime = intent.getStringExtra("key_intent_time");
        } else {
            showEmptyIntentError();
        }
        initActionBar(R.string.cmy_str_serviceevalution, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mContainerLayout = (LinearLayout) getElemetView(R.id.service_container_layout);
        mTotalCountTv = (TextView) getElemetView(R.id.service_count_tv);
        mPercentTv = (TextView) getElemetView(R.id.service_percent_tv);
        // Placeholder values (0 and "0%") shown until the tag-27 reply replaces them.
        mTotalCountTv.setText(UiHelper.getHtml(getResources(), R.string.cmy_str_html_with_service,
                                               0));
        mPercentTv.setText(UiHelper.getHtml(getResources(),
                                            R.string.cmy_str_html_with_country_driver, "0%"));
        onRefresh();
    }

    @Override
    public void onRefresh() {
        CMYCarArchives archives = CMYApplication.getInstance().getCarManager().getCurrentCar();
        // Mileage goes out as text built by concatenation, e.g. 12000 becomes "12000".
        CMYConsumServiceEvalutionRequest request = new CMYConsumServiceEvalutionRequest(mBuyTime,
                mMileage + "", archives.RepoID);
        // Tag 27 is the value handleMessageDelegate switches on to recognise this reply.
        mController.dispatchRequest("v4/car/service-evaluate", request, 27);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the car view is rebound each time the screen comes back.
        CMYApplication.getInstance().getCarManager()
            .bindCarView(mContext, mController.createContentView(), null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessageDelegate(int i, Object obj) {
        // Tag 27 returns true even when the body or parsed bean is null; every other tag returns
        // false.
        switch (i) {
            case 27:
                if (null != obj) {
                    CMYCarServiceEvaluateBean bean = JsonUtils.fromJson(obj.toString(),
                                                                        CMYCarServiceEvaluateBean.class);
                    if (null != bean) {
                        mTotalCountTv
                            .setText(UiHelper.getHtml(getResources(),
                                                      R.string.cmy_str_html_with_service,
                                                      bean.totalCount));
                        mPercentTv.setText(UiHelper.getHtml(getResources(),
                                                            R.string.cmy_str_html_with_country_driver,
                                                            bean.beatPercent + "%"));
                        List<CMYEvaluateDetailBean> detailList = bean.evaluateDetail;
                        // The bean instance serves as the Comparator, so the order comes from its
                        // compare method; rows are numbered 1, 2, 3 in that order.
                        Collections.sort(detailList, new CMYEvaluateDetailBean());// 排序
                        initServiceCategoryView(detailList, getPerLength(detailList));
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    // 服务评价 项目数据
    private void initServiceCategoryView(List<CMYEvaluateDetailBean> detailList, int perLength) {
        // Clearing first makes a repeated reply replace the rows instead of appending to them.
        mContainerLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int len = CMYCarEvaluateActivity.this.getResources()
            .getDimensionPixelSize(R.dimen.margin_padding);
        for (int i = 0; i < detailList.size(); i++) {
            View view = inflater.inflate(R.layout.layout_progress_layout, null);
            TextView disTv = (TextView) view.findViewById(R.id.progress_dis_tv);
            TextView countTv = (TextView) view.findViewById(R.id.progress_count_tv);
            View proView = view.findViewById(R.id.progress_pro);
            CMYEvaluateDetailBean detailBean = detailList.get(i);
            // The label pairs the 1-based rank with the category name through the format string.
            disTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_format_str_point_str,
                                                      i + 1, detailBean.ServiceCategoryName));
            // Bar width is the scale times the count, e.g. perLength 5 and count 12 give 60 px; a
            // zero product falls back to 10 px so the bar stays visible.
            int len1 = perLength * detailBean.count;
            int width = len1 == 0 ? 10 : len1;
            // Height is fixed at 10 px; margins on both sides use the same padding dimension.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 10);
            params.leftMargin = len;
            params.rightMargin = len;
            proView.setLayoutParams(params);
            proView.setBackgroundResource(colors[i % 5]);
            countTv.setText(UiHelper.getFormattedString(mContext, R.string.cmy_format_str_times,
                                                        detailBean.count));
            mContainerLayout.addView(view);
        }
    }

    /**
     * Returns pixels per count unit: screen width minus four paddings and 60 px per character of
     * the longest name, divided by the highest count, or by 100 when every count is 0. Example:
     * width 1080, padding 20, longest name 4 characters, max count 10 give (1080 − 80 − 240) / 10
     * = 76, with integer division truncating.
     */
    private int getPerLength(List<CMYEvaluateDetailBean> detailList) {
        int maxCount = 0;
        int maxTxtLength = 0;
        for (CMYEvaluateDetailBean bean : detailList) {
            if (bean.count > maxCount) {
                maxCount = bean.count;
            }
            int currentTextLength = bean.ServiceCategoryName.length();
            if (currentTextLength > maxTxtLength) {
                maxTxtLength = currentTextLength;
            }
        }
        int nWidth = ManagerBase.getScreenWidth();
        int pad = this.getResources().getDimensionPixelSize(R.dimen.margin_padding);
        return (nWidth - 4 * pad - 60 * maxTxtLength) / (maxCount == 0 ? 100 : maxCount);
    }
}
