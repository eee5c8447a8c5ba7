/*
 * Shows one car's exam report summary. onCreate binds the views, shows progress and sends a
 * "testReport" request with the base request params. onDataReceived fills the car and score views,
 * and onDataEmpty swaps in the no-data layout. The two buttons open the detailed report and the
 * repair scheme screens.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.CMYJSONObject;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.ExamReport;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.manager.R;

/**
 * 体检报告的展示
 */
public class CMYExamReportActivity extends CMYActivity{
	private ImageView carImage = null;
	private TextView carBrand = null;
	private TextView carType = null;
	private TextView carBuyTime = null;
	private TextView carMileage = null;
	private TextView textDate = null;
	private TextView textScore = null;
	private TextView textContent = null;

	private Button lookDetailsButton = null;
	private Button lookSchemeButton = null;
	
	private ScrollView scrollView3 = null;
	private RelativeLayout noDataLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_examreport);
		initTopBar();
		titleText.setText(getResString(R.string.examination_report));
		carImage = (ImageView)findViewById(R.id.car_img);
		carBrand = (TextView)findViewById(R.id.car_brand);
		carType = (TextView)findViewById(R.id.car_type);
		carBuyTime =(TextView)findViewById(R.id.car_buy_time);
		carMileage = (TextView)findViewById(R.id.car_mileage);
		textDate = (TextView)findViewById(R.id.text_date);
		textScore = (TextView)findViewById(R.id.text_score);
		textContent = (TextView)findViewById(R.id.text_content);
		lookDetailsButton = (Button)findViewById(R.id.btn_lookdetails);
		lookSchemeButton = (Button)findViewById(R.id.btn_lookScheme);
		scrollView3 =(ScrollView)findViewById(R.id.scrollview);
		noDataLayout =(RelativeLayout )findViewById(R.id.notdata_layout);
		showProgress();
		ApiClient.request("testReport", createRequestParams(), responseHandler);
		// Listeners are attached only after every findViewById above, so both button fields are
		// already bound when setOnClickListener runs.
		onInitBefore();
	}
	
	@Override
	protected final void onInitBefore() {
		lookDetailsButton.setOnClickListener(this);
		lookSchemeButton.setOnClickListener(this);
	}
	
	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		// The report scroll view and the no-data layout are kept mutually exclusive: exactly one
		// of them is visible after either callback.
		scrollView3.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_lookdetails://查看详细报告
			startActivityOf(CMYExamReportDetailsActivity.class);
			break;
		case R.id.btn_lookScheme://查看维修方案
			startActivityOf(CMYCarSchemeActivity.class);
			break;
		}
	}
	
	@Override
	public final void onDataReceived(CMYJSONObject result)  {
		// Visibility is set back on each successful response, so a screen that earlier showed the
		// empty state shows the report again.
		scrollView3.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		ExamReport model = new ExamReport(result.getObject("data"));
		// Brand, series and year are joined with tabs and the year gets the 款 suffix, e.g. brand
		// A, series B, year 2015 gives "A\tB\t2015款".
		carBrand.setText(model.getBrand()+"\t"+model.getSeries()+"\t"+model.getYear()+"款");
		carType.setText(model.getModelName());
		// The image is loaded only for a non-empty URL; otherwise carImage keeps whatever the
		// layout gives it.
		if(!TextUtils.isEmpty(model.getImageUrl())){
			imageLoader.displayImage(model.getImageUrl(), carImage, displayOptions);
		}
		// Only the first eight characters of the formatted date are shown, so formatDate must
		// return at least eight characters or substring throws.
		carBuyTime.setText(DateUtils.formatDate(model.getBuyTime()).substring(0, 8));
		carMileage.setText(FormatUtils.formatMileage(String.valueOf(model.getMileage())));
		// With no exam time the date view keeps its layout text instead of showing an empty date.
		if(!TextUtils.isEmpty(model.getExamTime()))
			textDate.setText("全车体检时间："+model.getExamTime()+"（有效期1年）");
		textScore.setText("本次体检得分\t"+model.getScore()+"分");
		textContent.setText(model.getSummary());
	}
}
