/*
 * Shows the sales consultant stored on an order next to the consultant found from a scanned code,
 * and lets the user confirm car delivery once both are shown. onCreate takes the OrderInfo from
 * the application cache and the code from the "erweima_code" extra, fills the system column, and
 * sends getSaInfo with requestType 0. Replies come back through the shared responseHandler to
 * onDataReceived, which uses requestType to tell the consultant lookup (0) from the deliveryCar
 * confirmation (1). onTipShown undoes what a successful lookup enables, so the submit button is
 * usable only after a getSaInfo reply fills the scanned column.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.dtd.model.OrderInfo;
import com.evravex.dtd.model.SaInfo;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

/**
 * 销售顾问信息
 */
public class CMYSaInfoActivity extends CMYActivity {

	private ScrollView scrollView = null;
	private OrderInfo orderInfo = null;
	private TextView orderIdText = null;
	private TextView orderDateText = null;
	private TextView statusText = null;
	private TextView phoneText = null;
	private TextView saShowText = null;
	private TextView systemNameText = null;
	private TextView systemSexText = null;
	private TextView systemAgeText = null;
	private TextView erweimaNameText = null;
	private TextView erweimaSexText = null;
	private TextView erweimaAgeText = null;
	private TextView systemWorkAgeText = null;
	private TextView erweimaWorkAgeText = null;
	private TextView systemWorkNumText = null;
	private TextView erweimaWorkNumText = null;
	private TextView compareText = null;
	private Button submitButton = null;
	private ImageView systemImage = null;
	private ImageView erweimaImage = null;
	private String erweimaCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_sainfo);
		// 接受数据
		orderInfo = (OrderInfo) CMYApplication.getInstance().getCache().get("order_info");
		// The entry is removed as soon as it is read, so the cached order is used by one screen
		// only; a later onCreate that finds nothing goes down the null path below.
		CMYApplication.getInstance().getCache().remove("order_info");
		if (orderInfo == null) {
			// With no order the dialog is shown here, but the views are still bound and the
			// activity only finishes at the check further down; every use of orderInfo in this
			// method sits inside that check's else branch.
			showAppDialog(getStr(R.string.cmy_str_error_appfack));
		}
		if (getIntent().hasExtra("erweima_code")) {
			// When the extra is missing, erweimaCode keeps its initial value, and the getSaInfo
			// request below is still sent if an order exists.
			erweimaCode = getIntent().getExtras().getString("erweima_code");
		} else {
			showAppDialog(getStr(R.string.cmy_str_error_appfack));
		}
		// 标题
		initTopBar();
		titleText.setText(getStr(R.string.dtd_str_yzcarmanager));
		// 初始化View
		orderIdText = (TextView) findViewById(R.id.orderinfo_id);
		orderDateText = (TextView) findViewById(R.id.orderinfo_date);
		statusText = (TextView) findViewById(R.id.tv_orderinfo_statu);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		saShowText = (TextView) findViewById(R.id.tv_sashow);
		scrollView = (ScrollView) findViewById(R.id.sainfo_ScrollView);
		systemNameText = (TextView) findViewById(R.id.tvname_system);
		systemSexText = (TextView) findViewById(R.id.tvsex_system);
		systemAgeText = (TextView) findViewById(R.id.tvage_system);
		systemWorkAgeText = (TextView) findViewById(R.id.system_tv_workage);
		erweimaNameText = (TextView) findViewById(R.id.tvname_erweima);
		erweimaSexText = (TextView) findViewById(R.id.tvsex_erweima);
		erweimaAgeText = (TextView) findViewById(R.id.tvage_erweima);
		erweimaWorkAgeText = (TextView) findViewById(R.id.erweima_tv_workage);
		systemWorkNumText = (TextView) findViewById(R.id.work_num_system);
		erweimaWorkNumText = (TextView) findViewById(R.id.work_num_erweima);
		compareText = (TextView) findViewById(R.id.tv_systemanderweima);
		submitButton = (Button) findViewById(R.id.btn_submit);
		systemImage = (ImageView) findViewById(R.id.img_systeminfo);
		erweimaImage = (ImageView) findViewById(R.id.img_erweima);
		// The button starts disabled with the inactive background; only the requestType 0 branch
		// of onDataReceived enables it, so deliveryCar cannot be sent before the scanned
		// consultant is loaded.
		submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		submitButton.setEnabled(false);
		// 判断是否传递数据
		if (orderInfo == null) {
			finish();
		} else {
			/** 显示数据 **/
			if (orderInfo.getStatus() == 7) {
				// Each status from 0 to 8 maps to one string, with 7 tested first; a status
				// outside that range matches no branch and leaves statusText as the layout set it.
				statusText.setText(getStr(R.string.dtd_str_getcarpj));
			} else if (orderInfo.getStatus() == 0) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_one));
			} else if (orderInfo.getStatus() == 1) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_two));
			} else if (orderInfo.getStatus() == 2) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_three));
			} else if (orderInfo.getStatus() == 3) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_five));
			} else if (orderInfo.getStatus() == 4) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_six));
			} else if (orderInfo.getStatus() == 5) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_seven));
			} else if (orderInfo.getStatus() == 6) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_eight));
			} else if (orderInfo.getStatus() == 8) {
				statusText.setText(getStr(R.string.cmy_str_sastatu_night));
			}
			// 头像
			imageLoader.displayImage(orderInfo.getImageUrl(), systemImage, displayOptions);
			// 姓名
			systemNameText.setText((orderInfo.getName()));
			// 性别
			if (orderInfo.getSex() == 1) {
				// Only sex code 1 shows male; every other value, 0 included, shows female.
				systemSexText.setText((getStr(R.string.cmy_str_male)));
			} else {
				systemSexText.setText((getStr(R.string.cmy_str_female)));
			}
			// 订单ID
			orderIdText.setText("ID:" + "\t" + orderInfo.getOrderId());
			// 年龄
			systemAgeText.setText(orderInfo.getAge() + "岁");
			// 工作年限
			systemWorkAgeText.setText(orderInfo.getWorkAge() + "年");
			// 工号
			systemWorkNumText.setText(orderInfo.getWorkNum());
			// 日期
			if (!StringUtils.isEmpty(orderInfo.getDate())) {
				orderDateText.setText((orderInfo.getDate()));
			}
			scrollView.smoothScrollTo(0, 0);
			// 获取销售顾问信息
			requestType = 0;
			// requestType has to be set before the request goes out, because onDataReceived reads
			// it when the reply arrives to choose its branch; a second request sent before the
			// first reply would overwrite it.
			showProgress();
			RequestParams params = createRequestParams();
			// sa_id carries the scanned code and unite_pay_id ties the lookup to this order's id.
			params.put("sa_id", erweimaCode);
			params.put("unite_pay_id", orderInfo.getOrderId());
			ApiClient.request("getSaInfo", params, responseHandler);
		}// 判断是否传递数据结束
		// These listeners are attached even when orderInfo is null and finish() has already been
		// called.
		phoneText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 上一页
		case R.id.top_action_back:
			finish();
			break;
		// 确认已提车
		case R.id.btn_submit:
			// orderInfo is non-null here, because the button can only have been enabled after the
			// order was found and a getSaInfo reply arrived.
			requestType = 1;
			showProgress();
			RequestParams params = createRequestParams();
			params.put("unite_pay_id", orderInfo.getOrderId());
			ApiClient.request("deliveryCar", params, responseHandler);
			break;
		// 顾问电话
		case R.id.tv_phone:
			callPhone("");
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject object) {
		switch (requestType) {
		case 0:
			// The "data" member is read as a string and handed to the SaInfo constructor, which
			// parses it.
			SaInfo sa = new SaInfo(object.getString("data"));
			scrollView.smoothScrollTo(0, 0);
			// 头像
			imageLoader.displayImage(sa.getImageUrl(), erweimaImage, displayOptions);
			// 姓名
			erweimaNameText.setText(sa.getName());
			// 性别
			if (sa.getSex() == 1) {
				erweimaSexText.setText((getStr(R.string.cmy_str_male)));
			} else {
				erweimaSexText.setText((getStr(R.string.cmy_str_female)));
			}
			// 年龄
			erweimaAgeText.setText(sa.getAge() + "岁");
			// 工作年限
			erweimaWorkAgeText.setText(sa.getWorkAge() + "年");
			// 工号
			erweimaWorkNumText.setText(sa.getWorkNum());
			// Enabling the button here is what allows the deliveryCar request to be sent from
			// onClick.
			submitButton.setBackgroundResource(R.drawable.button_gray_bg);
			submitButton.setEnabled(true);
			saShowText.setText(getStr(R.string.dtd_str_showyessa));
			compareText.setText(getStr(R.string.dtd_str_systemanderweima));

			break;
		case 1:
			// A successful delivery confirmation only shows a dialog; the screen stays open and
			// the button stays enabled.
			showAppDialog(getStr(R.string.dtd_str_sagetcarissuccess));
			break;
		}
	}

	@Override
	public final void onTipShown(String tip) {
		super.onTipShown(tip);
		// Whenever a tip is shown, the button goes back to disabled and both texts switch to their
		// alternate strings, reversing what the requestType 0 branch set.
		submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		submitButton.setEnabled(false);
		saShowText.setText(getStr(R.string.dtd_str_shownosa));
		compareText.setText(getStr(R.string.dtd_str_systemanderweima_error));
	}

	@Override
	public final void onBackAction() {
		finish();
	}

}
