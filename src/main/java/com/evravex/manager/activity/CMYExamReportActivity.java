/*
 * Loads a vehicle examination report and shows it. onCreate binds the views, shows the loading
 * state and sends the "testReport" request with the shared response callback. onResponse makes the
 * report area visible and fills it from the reply's "data" object, while showNoData swaps the
 * report area for the empty-state layout. The two buttons only open further screens: the detailed
 * report and the car scheme.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.model.ExamReportInfo;
import com.evravex.manager.net.ApiClient;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.util.DateUtil;

public class CMYExamReportActivity extends CMYActivity {
     
	private ImageView carImage = null;
	private TextView carBrandView = null;
	private TextView carTypeView = null;
	private TextView buyTimeView = null;
	private TextView mileageView = null;
	private TextView dateView = null;
	private TextView scoreView = null;
	private TextView contentView = null;
	private Button detailsButton = null;
	private Button schemeButton = null;
	private ScrollView scrollView = null;
	private RelativeLayout notDataLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_examreport);
		setupTitleBar();
		titleView.setText(getStringById(R.string.examination_report));
		
		carImage = (ImageView) findViewById(R.id.car_img);
		carBrandView = (TextView) findViewById(R.id.car_brand);
		carTypeView = (TextView) findViewById(R.id.car_type);
		buyTimeView = (TextView) findViewById(R.id.car_buy_time);
		mileageView =(TextView) findViewById(R.id.car_mileage);
		dateView = (TextView) findViewById(R.id.text_date);
		scoreView = (TextView) findViewById(R.id.text_score);
		contentView = (TextView) findViewById(R.id.text_content);
		
		detailsButton = (Button) findViewById(R.id.btn_lookdetails);
		schemeButton = (Button) findViewById(R.id.btn_lookScheme);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		notDataLayout = (RelativeLayout) findViewById(R.id.notdata_layout);
		showLoading();
		ApiClient.request("testReport", createParams(),responseCallback);
		bindListeners();
	}
	
	@Override
	protected final void bindListeners() {
		detailsButton.setOnClickListener(this);
		schemeButton.setOnClickListener(this);
	}

	@Override
    public final void showNoData() {
		super.showNoData();
		// The report area and the empty-state layout are shown one at a time; onResponse reverses
		// these two settings.
		scrollView.setVisibility(View.GONE);
		notDataLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.btn_lookdetails:
			openActivity(CMYExamReportDetailsActivity.class);
			break;
		case R.id.btn_lookScheme:
			openActivity(CMYCarSchemeActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResponse(JsonObject result) {
		scrollView.setVisibility(View.VISIBLE);
		notDataLayout.setVisibility(View.GONE);
		ExamReportInfo reportInfo = new ExamReportInfo(result.getJsonObject("data"));
		// Brand, series and year are joined with tab characters, and the year gets the "款" suffix,
		// so brand A, series B and year value Y give "A\tB\tY款".
		carBrandView.setText(reportInfo.getBrand()+"\t"+reportInfo.getSeries()+"\t"+reportInfo.getYear()+"款");
		carTypeView.setText(reportInfo.getModel());
		// The image loads only when a URL is present; otherwise the image view keeps what the
		// layout gives it.
		if (!TextUtils.isEmpty(reportInfo.getImageUrl())) {
			imageLoader.displayImage(reportInfo.getImageUrl(), carImage, displayOptions);
		}
		// Only the first eight characters of the formatted buy time are shown, so formatShortDate
		// must return at least eight characters or substring throws.
		buyTimeView.setText(DateUtil.formatShortDate(reportInfo.getBuyTime()).substring(0, 8));
		// The mileage is turned into a string first because the formatter takes text.
		mileageView.setText(CarNameFormatter.formatMileage(String.valueOf(reportInfo.getMileage())));
		// With no inspection date, the date line keeps its layout text.
		if (!TextUtils.isEmpty(reportInfo.getInspectionDate())) {
			dateView.setText("全车体检时间："+reportInfo.getInspectionDate()+"（有效期1年）");
		}
		scoreView.setText("本次体检得分\t"+reportInfo.getScore()+"分");
		contentView.setText(reportInfo.getContent());
	}

}
