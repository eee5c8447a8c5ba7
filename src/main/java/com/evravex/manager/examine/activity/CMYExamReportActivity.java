/*
 * Shows a vehicle inspection report. onCreate finds the form views and requests "testReport", and
 * a failure swaps the scroll content for the empty view. A response fills the photo, header,
 * subtitle, date, mileage, inspection time, score and remark from an ExamReport. The two buttons
 * open the detailed report and the car-scheme screen.
 */
package com.evravex.manager.examine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.examine.model.ExamReport;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.util.DistanceFormatter;
import com.evravex.manager.utils.DateUtils;
import com.loopj.android.http.RequestParams;

/**
 * 体检报告
 */
public class CMYExamReportActivity extends CMYActivity {
    private ImageView photoView = null;
    private TextView headerView = null;
    private TextView subtitleView = null;
    private TextView dateView = null;
    private TextView mileageView = null;
    private TextView inspectTimeView = null;
    private TextView scoreView = null;
    private TextView remarkView = null;
    private Button detailsButton = null;
    private Button schemeButton = null;
    private ScrollView contentScroll = null;
    private RelativeLayout emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_scroll_activity_form);
        initTitle(R.string.cmy_check_report, this);
        photoView = (ImageView) findViewById(R.id.cmy_report_photo);
        // Found by a numeric id; this is the header line that handleResponse fills with brand,
        // series and model.
        headerView = (TextView) findViewById(2131361819);
        subtitleView = (TextView) findViewById(R.id.cmy_report_subtitles);
        dateView = (TextView) findViewById(2131361912);
        mileageView = (TextView) findViewById(R.id.cmy_report_mileage);
        inspectTimeView = (TextView) findViewById(R.id.cmy_report_inspecttime);
        scoreView = (TextView) findViewById(R.id.cmy_report_score);
        remarkView = (TextView) findViewById(R.id.cmy_report_remark);
        detailsButton = (Button) findViewById(R.id.cmy_report_details);
        schemeButton = (Button) findViewById(R.id.cmy_report_scheme);
        contentScroll = (ScrollView) findViewById(R.id.scrollView);
        emptyView = (RelativeLayout) findViewById(R.id.cmy_emptyview);
        detailsButton.setOnClickListener(this);
        schemeButton.setOnClickListener(this);
        ApiClient.request("testReport", new RequestParams(), responseHandler);
    }

    @Override
    public final void handleFailure(String message) {
        contentScroll.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cmy_report_details:
                startNewActivity(CMYExamReportDetailsActivity.class);
                break;
            case R.id.cmy_report_scheme:
                startNewActivity(CMYCarSchemeActivity.class);
                break;
        }
    }

    @Override
    public final void handleResponse(JsonObjectWrapper jsonObject) {
        // Any response shows the report again, undoing what handleFailure hid.
        contentScroll.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        ExamReport report = new ExamReport(jsonObject.getObject("data"));
        // Brand, series and model names are separated by tabs, and the model name gets the 款
        // suffix.
        headerView.setText(report.getBrandName() + "\t" + report.getSeriesName() + "\t" + report.getModelName() + "款");
        subtitleView.setText(report.getSubtitle());
        // The photo is loaded only when a URL is present, so an empty one leaves the image view as
        // laid out.
        if (!TextUtils.isEmpty(report.getPhotoUrl())) {
            CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, report.getPhotoUrl(), photoView);
        }
        // Keeps the first eight characters of the formatted date, so that string must be at least
        // eight characters long or substring throws.
        dateView.setText(DateUtils.toChineseDate(report.getDate()).substring(0, 8));
        // The mileage is turned into a string before DistanceFormatter formats it.
        mileageView.setText(DistanceFormatter.format(String.valueOf(report.getMileage())));
        // Without an inspection time, the view keeps its layout text. Otherwise it shows the time
        // with a note that the inspection is valid for one year.
        if (!TextUtils.isEmpty(report.getInspectTime())) {
            inspectTimeView.setText("全车体检时间：" + report.getInspectTime()
                            + "（有效期1年）"
            );
        }
        // The score follows a tab and gets the 分 suffix.
        scoreView.setText("本次体检得分\t" + report.getScore()
                + "分"
        );
        remarkView.setText(report.getRemark());
    }
}
