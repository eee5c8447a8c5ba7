/*
 * Compares a chosen order's assigned advisor with the advisor whose id arrives in the
 * "erweima_code" extra, and lets the user confirm car handover. onCreate takes the OrderInfo from
 * the application cache, fills the left column, and requests getSaInfo with the advisor id and
 * order id. A good reply fills the right column and enables submit; a failure keeps submit
 * disabled and shows the mismatch text. Submit sends deliveryCar, and requestType (0 for the
 * lookup, 1 for the handover) tells handleResponse which reply arrived.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.model.OrderInfo;
import com.evravex.manager.model.SaInfo;
import com.evravex.manager.http.ApiClient;
import com.loopj.android.http.RequestParams;

/**
 * 功能：已选SA 订单信息
 */
public class CMYSaInfoActivity extends CMYActivity {

	private ScrollView scrollView = null;
	private OrderInfo orderInfo = null;
	private TextView orderIdView = null;
	private TextView orderDateView = null;
	private TextView orderStatusView = null;
	private TextView phoneView = null;
	private TextView saStatusView = null;
	private TextView systemNameView = null;
	private TextView systemSexView = null;
	private TextView systemAgeView = null;
	private TextView erweimaNameView = null;
	private TextView erweimaSexView = null;
	private TextView erweimaAgeView = null;
	private TextView systemWorkAgeView = null;
	private TextView erweimaWorkAgeView = null;
	private TextView systemWorkNumView = null;
	private TextView erweimaWorkNumView = null;
	private TextView systemAndErweimaView = null;
	private Button submitButton = null;
	private ImageView systemImage = null;
	private ImageView erweimaImage = null;
	private String erweimaCode = "";
	private int requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_sainfo);
		// The cache entry is removed right after it is read, so it is consumed once; a recreated
		// screen finds null and finishes.
		orderInfo = (OrderInfo) CMYApplication.getInstance().getCache().get("order_info");
		CMYApplication.getInstance().getCache().remove("order_info");
		// A missing order only shows the error dialog at this point; the views are still looked
		// up, and the screen finishes further down.
		if (orderInfo == null) {
			showDialogToast(getString(R.string.cmy_str_error_appfack));
		}
		// Without the extra, erweimaCode stays "" and that empty value is what gets sent as sa_id.
		if (getIntent().hasExtra("erweima_code")) {
			erweimaCode = getIntent().getExtras().getString("erweima_code");
		} else {
			showDialogToast(getString(R.string.cmy_str_error_appfack));
		}

		initTitle(getString(R.string.dtd_str_yzcarmanager), this);
		orderIdView = (TextView) findViewById(R.id.orderinfo_id);
		orderDateView = (TextView) findViewById(R.id.orderinfo_date);
		orderStatusView = (TextView) findViewById(R.id.tv_orderinfo_statu);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		saStatusView = (TextView) findViewById(R.id.tv_sashow);
		scrollView = (ScrollView) findViewById(R.id.sainfo_ScrollView);
		systemNameView = (TextView) findViewById(R.id.tvname_system);
		systemSexView = (TextView) findViewById(R.id.tvsex_system);
		systemAgeView = (TextView) findViewById(R.id.tvage_system);
		systemWorkAgeView = (TextView) findViewById(R.id.system_tv_workage);
		erweimaNameView = (TextView) findViewById(R.id.tvname_erweima);// 二维码
		erweimaSexView = (TextView) findViewById(R.id.tvsex_erweima);
		erweimaAgeView = (TextView) findViewById(R.id.tvage_erweima);
		erweimaWorkAgeView = (TextView) findViewById(R.id.erweima_tv_workage);
		systemWorkNumView = (TextView) findViewById(R.id.work_num_system);
		erweimaWorkNumView = (TextView) findViewById(R.id.work_num_erweima);
		systemAndErweimaView = (TextView) findViewById(R.id.tv_systemanderweima);
		submitButton = (Button) findViewById(R.id.btn_submit);
		systemImage = (ImageView) findViewById(R.id.img_systeminfo);// 头像
		erweimaImage = (ImageView) findViewById(R.id.img_erweima);

		// Submit starts disabled with the inactive background and is enabled only after a
		// successful advisor lookup.
		submitButton
				.setBackgroundResource(R.drawable.img_btn_noonclik);
		submitButton.setEnabled(false);
		if (orderInfo == null) {
			finish();
		} else {
			// Each status from 0 to 8 maps to one string. Any other value leaves the view with its
			// layout text.
			int orderStatus = orderInfo.getStatus();
			if (orderStatus == 7) {
				orderStatusView.setText(getString(R.string.dtd_str_getcarpj));
			} else if (orderStatus == 0) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_one));
			} else if (orderStatus == 1) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_two));
			} else if (orderStatus == 2) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_three));
			} else if (orderStatus == 3) {
				orderStatusView
						.setText(getString(R.string.cmy_str_sastatu_five));
			} else if (orderStatus == 4) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_six));
			} else if (orderStatus == 5) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_seven));
			} else if (orderStatus == 6) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_eight));
			} else if (orderStatus == 8) {
				orderStatusView.setText(getString(R.string.cmy_str_sastatu_night));
			}
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, orderInfo.getHeadUrl(), systemImage);
			systemNameView.setText(orderInfo.getSaName());
			// Sex value 1 shows male and every other value shows female; the advisor column below
			// follows the same rule.
			if (orderInfo.getSex() == 1) {
				systemSexView.setText(getString(R.string.cmy_str_male));
			} else {
				systemSexView.setText(getString(R.string.cmy_str_female));
			}
			orderIdView.setText("ID:\t" + orderInfo.getOrderId());
			// Numbers get a unit suffix by concatenation; for example, age 30 shows "30岁" and work
			// age 5 shows "5年".
			systemAgeView.setText(String.valueOf(orderInfo.getAge()) + "岁");
			systemWorkAgeView.setText(orderInfo.getWorkAge() + "年");
			systemWorkNumView.setText(orderInfo.getWorkNum());
			// The date is set only when it is non-empty, otherwise the layout text stays.
			if (!StringUtils.isEmpty(orderInfo.getOrderDate())) {
				orderDateView.setText(orderInfo.getOrderDate());
			}
			scrollView.smoothScrollTo(0, 0);
			// Tags the upcoming getSaInfo reply as case 0 for handleResponse.
			requestType = 0;
			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("sa_id", erweimaCode);
			params.put("unite_pay_id", orderInfo.getOrderId());
			ApiClient.request("getSaInfo", params, responseHandler);
		}
		phoneView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this screen checks its own view ids.
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.top_action_back) {
			finish();
		} else if (viewId == R.id.btn_submit) {
			// Tags the reply as case 1 before deliveryCar is sent for this order.
			requestType = 1;
			startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("unite_pay_id", orderInfo.getOrderId());
			ApiClient.request("deliveryCar", params, responseHandler);
		} else if (viewId == R.id.tv_phone) {
			launchTel("");
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		switch (requestType) {
		case 0:
			// Builds SaInfo from "data". This is the only place where submit gets the active gray
			// background and becomes enabled.
			SaInfo sa = new SaInfo(response.getObject("data"));
			scrollView.smoothScrollTo(0, 0);
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, sa.getHeadUrl(), erweimaImage);
			erweimaNameView.setText(sa.getName());
			if (sa.getSex() == 1) {
				erweimaSexView.setText(getString(R.string.cmy_str_male));
			} else {
				erweimaSexView.setText(getString(R.string.cmy_str_female));
			}
			erweimaAgeView.setText(String.valueOf(sa.getAge()) + "岁");
			erweimaWorkAgeView.setText(sa.getWorkAge() + "年");
			erweimaWorkNumView.setText(sa.getWorkNum());
			submitButton
					.setBackgroundResource(R.drawable.button_gray_bg);
			submitButton.setEnabled(true);
			saStatusView.setText(getString(R.string.dtd_str_showyessa));
			systemAndErweimaView
					.setText(getString(R.string.dtd_str_systemanderweima));
			break;
		case 1:
			// A successful handover only shows a dialog; this method does not close the screen.
			showDialogToast(getString(R.string.dtd_str_sagetcarissuccess));
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleFailure(String msg) {
		// Runs for any failed request, including deliveryCar, and resets submit and both status
		// texts to the no-match state.
		submitButton
				.setBackgroundResource(R.drawable.img_btn_noonclik);
		submitButton.setEnabled(false);
		saStatusView.setText(getString(R.string.dtd_str_shownosa));
		systemAndErweimaView
				.setText(getString(R.string.dtd_str_systemanderweima_error));
	}

	public final void onFinish() {
		finish();
	}
}
