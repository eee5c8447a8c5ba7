/*
 * Shows one order, found by the "unite_pay_id" intent extra, and offers actions based on its pay
 * status and status code: pay, open the evaluation screen, open the capture screen, or confirm car
 * acceptance. Each time the screen resumes, loadOrderInfo either takes an order left in the
 * application cache under "order_info" or requests "orderDetail" from ApiClient. Every outgoing
 * request first sets requestType, and the shared handleResponse and handleFailure callbacks switch
 * on that field to decide how to treat the reply. showOrderInfo fills the views and the item list,
 * and the list's adapter calls back into openCaseDetail.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.manager.R;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.reception.CMYServiceEvaluationActivity;
import com.evravex.manager.model.OrderInfo;
import com.evravex.manager.model.ReceptionInfo;
import com.evravex.manager.adapter.OrderItemAdapter;
import com.evravex.manager.adapter.OrderItemListener;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.DateUtils;
import com.evravex.common.view.CMYScrollViewWithListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OrderItemListener so the item adapter built in showOrderInfo can send item clicks to
 * openCaseDetail.
 */
public class CMYOrderInfoActivity extends CMYActivity implements OrderItemListener {
	private TextView orderIdView = null;
	private TextView orderDateView = null;
	private TextView orderStatusView = null;
	private TextView orderMoneyView = null;
	private TextView getCarDateView = null;
	private TextView getCarAddressView = null;
	private TextView setCarAddressView = null;
	private TextView carTypeView = null;
	private TextView orderInfoShowView = null;

	private Button payButton = null;
	private Button addButton = null;
	private Button cctvButton = null;
	private Button callMeButton = null;
	private LinearLayout btnYesLayout = null;
	private LinearLayout footLayout = null;
	private LinearLayout orderInfoLayout = null;
	private RelativeLayout noDataLayout = null;
	private TextView noDataText = null;

	private ImageView userImage = null;
	private TextView saNameView = null;
	private TextView saNumView = null;

	/**
	 * The order on screen, set from the cache in loadOrderInfo or from a request 41 reply, and
	 * read later by onClick and by the request 42 reply.
	 */
	private OrderInfo orderInfo = null;
	private CMYScrollViewWithListView orderItemListView = null;
	/**
	 * Stays empty unless the "unite_pay_id" extra is present, in which case loadOrderInfo only
	 * shows a toast and sends no request.
	 */
	private String orderId = "";
	private ScrollView scrollView = null;
	/**
	 * 41 is order detail, 42 is accept car, 402 is case detail; the value is set before each
	 * request, so whatever value holds when a reply arrives decides how that reply is read.
	 */
	private int requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_orderinfo);
		initTitle(getString(R.string.cmy_str_order_info), this);
		scrollView = (ScrollView) findViewById(R.id.orderinfo_scroll);

		footLayout = (LinearLayout) findViewById(R.id.foot);
		userImage = (ImageView) findViewById(R.id.img_user);
		saNameView = (TextView) findViewById(R.id.tv_sa_name);
		saNumView = (TextView) findViewById(R.id.tv_sa_num);
		orderInfoShowView = (TextView) findViewById(R.id.order_info_tvshow);
		btnYesLayout = (LinearLayout) findViewById(R.id.layout_btnyes);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataText = (TextView) findViewById(R.id.text_nodatalayout);
		ScrollView parentView = scrollView;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_order_info, null);
		orderIdView = (TextView) view.findViewById(R.id.orderinfo_id);
		orderDateView = (TextView) view.findViewById(R.id.orderinfo_date);
		orderStatusView = (TextView) view.findViewById(R.id.tv_orderinfo_statu);
		orderMoneyView = (TextView) view.findViewById(R.id.tv_orderinfo_money);
		payButton = (Button) view.findViewById(R.id.btn_orderinfo_pay);
		getCarDateView = (TextView) view.findViewById(R.id.re_getcardate);
		getCarAddressView = (TextView) view.findViewById(R.id.re_getcaradd);
		setCarAddressView = (TextView) view.findViewById(R.id.re_setcaradd);
		carTypeView = (TextView) view.findViewById(R.id.re_cartype);
		addButton = (Button) view.findViewById(R.id.btn_orderinfo_add);
		cctvButton = (Button) view.findViewById(R.id.btn_orderinfo_cctv);
		callMeButton = (Button) view.findViewById(R.id.btn_orderinfo_callme);
		orderInfoLayout = (LinearLayout) view
				.findViewById(R.id.layout_orderinfo);
		orderItemListView = (CMYScrollViewWithListView) view
				.findViewById(R.id.order_item_listview);
		parentView.addView(view);
		// Without this extra, orderId keeps its empty default.
		if (getIntent().hasExtra("unite_pay_id")) {
			orderId = getIntent().getExtras().getString("unite_pay_id");
		}

		// Every button and the yes layout route to this activity's onClick, which tells them apart
		// by view id.
		initListeners();
	}

	protected final void initListeners() {
		callMeButton.setOnClickListener(this);
		btnYesLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		cctvButton.setOnClickListener(this);
	}

	public final void onRefresh() {
		// Uses the same load path as onResume, so a cached order is used if present and a network
		// request is made otherwise.
		loadOrderInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the order each time the screen comes back,
		// for example after the pay or capture screens close.
		loadOrderInfo();
	}

	/**
	 * 加载订单详情
	 */
	private void loadOrderInfo() {
		if (TextUtils.isEmpty(orderId)) {
			showToast(
					getString(R.string.dtd_str_dataerror_noorderid));
		} else {
			// The cache entry is used only once: it is read and then removed, so an order stored
			// by the layout_btnyes branch is shown once without a request, and later resumes fetch
			// it again.
			OrderInfo orderInfo1 = (OrderInfo) CMYApplication.getInstance()
					.getCache().get("order_info");
			CMYApplication.getInstance().getCache().remove("order_info");
			if (null == orderInfo1) {
				// order detail request
				requestType = 41;
				startProgressDialog();
				RequestParams params = new RequestParams();
				// The id goes back to the server under the same key it arrived under in the
				// intent.
				params.put("unite_pay_id", orderId);
				ApiClient.request("orderDetail", params, responseHandler);
			} else {
				orderInfo = orderInfo1;
				showOrderInfo(orderInfo1);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_action_back:
			finish();
			break;

		case R.id.btn_orderinfo_pay:
			// orderInfo is set in onResponse for request 41 or from a cached order in loadOrderInfo,
			// so this and the layout_btnyes branch rely on an order having been loaded first.
			if (orderInfo.getPayStatus() == 0) {
				// An unpaid order (payStatus 0) opens the pay screen with its id; among paid
				// orders only status 7 opens evaluation, and any other status does nothing here.
				startNewActivity(new Intent(mContext, CMYOrderPayActivity.class).putExtra("key_intent_unitepayid", orderInfo.getOrderId()));
			} else {
				if (orderInfo.getStatus() == 7) {
					Intent intent = new Intent();
					intent.putExtra("key_intent_data", orderInfo.getCaseInfo());
					intent.setClass(mContext, CMYServiceEvaluationActivity.class);
					startNewActivity(intent);
				}
			}
			break;
		case R.id.btn_orderinfo_add:
			showToast(getString(R.string.dtd_str_noopen));
			break;

		case R.id.btn_orderinfo_cctv:
			showToast(getString(R.string.dtd_str_noopen));
			break;

		case R.id.btn_orderinfo_callme:
			launchTel("");
			break;

		case R.id.layout_btnyes:
			// Acts only on paid orders. Status 1 caches the order and opens capture, status 5
			// sends acceptCar, and any other status is ignored.
			if (orderInfo.getPayStatus() != 0) {
				if (orderInfo.getStatus() == 1) {
					Intent intent = new Intent(this, CMYCaptureActivity.class);
					// Storing the order before capture lets loadOrderInfo show it on return
					// without a request.
					CMYApplication.getInstance().getCache()
							.put("order_info", orderInfo);
					startActivity(intent);
				} else if (orderInfo.getStatus() == 5) {
					// accept car request
					requestType = 42;
					startProgressDialog();
					RequestParams params = new RequestParams();
					params.put("unite_pay_id", orderInfo.getOrderId());
					ApiClient.request("acceptCar", params, responseHandler);
				}
			}
			break;
		}
	}

	@Override
	public final void handleFailure(String error) {
		// Only a failed order detail request changes the screen; failures of 42 and 402 leave the
		// views unchanged.
		if (requestType == 41) {
			orderInfoLayout.setVisibility(View.GONE);
			noDataText
					.setText(getString(R.string.dtd_str_getdata_error));
			noDataLayout.setVisibility(View.VISIBLE);
			orderItemListView.setVisibility(View.GONE);
		}
	}

	public final void exitIfNotCaseDetail() {
		// Closes the screen unless the last request set was the case detail request.
		if (requestType != 402) {
			finish();
		}
	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
		switch (requestType) {
		case 41:
			JsonObjectWrapper data = response.getJsonObject("data");
			// Replacing orderInfo here means later button clicks act on the freshly loaded order.
			orderInfo = new OrderInfo(data);
			showOrderInfo(orderInfo);
			break;
		case 42:
			// After the car is accepted, evaluation opens with the order's case info and this
			// screen finishes.
			showToast(getString(R.string.dtd_str_getcar_success));
			Intent intent = new Intent();
			intent.putExtra("key_intent_data", orderInfo.getCaseInfo());
			intent.setClass(mContext, CMYServiceEvaluationActivity.class);
			startNewActivity(intent);
			finish();
			break;
		case 402:
			JsonObjectWrapper result = response.getJsonObject("data");
			ReceptionInfo reinfo = new ReceptionInfo(result);
			// The reception info is stored in the app cache before the pay screen starts, and its
			// unite pay id is passed as the intent extra.
			CMYApplication.getInstance().getCache()
					.put("reinfo_obj", reinfo);
			startNewActivity(new Intent(mContext, CMYOrderPayActivity.class).putExtra("key_intent_unitepayid", reinfo.getUnitePayId()));
			break;
		}
	}

	/**
	 * 显示订单详情
	 */
	@SuppressLint("NewApi")
	private void showOrderInfo(OrderInfo orderInfo) {
		// A null order switches to the same no-data views that handleFailure uses for a failed
		// request 41.
		if (null == orderInfo) {
			orderInfoLayout.setVisibility(View.GONE);
			noDataText
					.setText(getString(R.string.dtd_str_getdata_error));
			noDataLayout.setVisibility(View.VISIBLE);
			orderItemListView.setVisibility(View.GONE);
		} else {
			orderInfoLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			orderItemListView.setVisibility(View.VISIBLE);
		}

		orderIdView.setText("ID:\t" + orderInfo.getOrderId());
		if (!StringUtils.isEmpty(orderInfo.getOrderDate())) {
			orderDateView.setText(orderInfo.getOrderDate());
		}

		// Unpaid orders show the unpaid text, the amount and the pay button, with the footer
		// hidden.
		if (orderInfo.getPayStatus() == 0) {
			orderStatusView
					.setText(getString(R.string.cmy_str_re_nopay));
			orderMoneyView.setText("¥ " + orderInfo.getMoney());
			payButton.setVisibility(View.VISIBLE);
			footLayout.setVisibility(View.GONE);
		} else {
			// For a paid order with status 7, the pay button is relabelled for evaluation, and
			// onClick's btn_orderinfo_pay branch then opens the evaluation screen.
			if (orderInfo.getStatus() == 7) {
				orderMoneyView.setText(getString(R.string.dtd_str_getcarpj));
				payButton.setVisibility(View.VISIBLE);
				payButton.setText(getString(R.string.dtd_str_goevaluation));
				footLayout.setVisibility(View.GONE);
			} else {
				payButton.setVisibility(View.GONE);
				CMYApplication.getInstance().getImageLoaderManager().display(mContext,
						orderInfo.getImageUrl(),
						userImage);
				// An empty advisor name shows a placeholder and hides the years line; otherwise,
				// work years of 3 give the content string followed by "3年".
				if (TextUtils.isEmpty(orderInfo.getSaName())) {
					saNameView
							.setText(getString(R.string.dtd_str_distributionsa));
					saNumView.setVisibility(View.GONE);
				} else {
					saNameView.setText(orderInfo.getSaName());
					saNumView
							.setText(getString(R.string.cmy_str_mymanager_content)
									+ orderInfo.getWorkYears() + "年");
					saNumView.setVisibility(View.VISIBLE);
				}
				// Stays null for statuses 7 and 8 and for any code with no branch, so the call
				// after the chain clears the top icon in those cases.
				Drawable drawable = null;
				if (orderInfo.getStatus() == 0) {
					footLayout.setVisibility(View.GONE);
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_one));
					orderInfoShowView
							.setText(getString(R.string.cmy_str_sainfo_getcode));
					drawable = getResources().getDrawable(
							R.drawable.img_erweima);
				} else if (orderInfo.getStatus() == 1) {
					// The footer is visible for statuses 1, 5, 6 and 7, but onClick's
					// layout_btnyes branch acts only on 1 and 5.
					footLayout.setVisibility(View.VISIBLE);
					orderInfoShowView
							.setText(getString(R.string.cmy_str_sainfo_getcode));
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_two));
					drawable = getResources().getDrawable(
							R.drawable.img_erweima);
				} else if (orderInfo.getStatus() == 2) {
					footLayout.setVisibility(View.GONE);
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_three));
					orderInfoShowView.setText(getString(R.string.dtd_str_getcar));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getStatus() == 3) {
					footLayout.setVisibility(View.GONE);
					orderInfoShowView
							.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_five));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getStatus() == 4) {
					footLayout.setVisibility(View.GONE);
					orderInfoShowView
							.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView.setText(getString(R.string.cmy_str_sastatu_six));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getStatus() == 5) {
					footLayout.setVisibility(View.VISIBLE);
					orderInfoShowView
							.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_seven));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getStatus() == 6) {
					footLayout.setVisibility(View.VISIBLE);
					orderInfoShowView
							.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_eight));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getStatus() == 7) {
					orderInfoShowView.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView
							.setText(getString(R.string.cmy_str_sastatu_getcar));
					footLayout.setVisibility(View.VISIBLE);
				} else if (orderInfo.getStatus() == 8) {
					orderInfoShowView.setText(getString(R.string.dtd_str_getcar));
					orderMoneyView.setText(getString(R.string.cmy_str_sastatu_night));
					footLayout.setVisibility(View.GONE);
				}
				// The relative variant places drawables by start and end for right-to-left
				// layouts; it needs API 17, hence the NewApi suppression on this method.
				orderInfoShowView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						drawable, null, null);
			}
			// The status text is hidden for every paid order; only unpaid orders show it.
			orderStatusView.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(orderInfo.getCarDate())) {
			// The car date is shown as formatted by DateUtils to the minute, and an empty date or
			// address shows the pending string.
			getCarDateView.setText(DateUtils.formatTimestampMinute(orderInfo.getCarDate()));
		} else {
			getCarDateView.setText(getString(R.string.dtd_str_pending));
		}

		if (!StringUtils.isEmpty(orderInfo.getGetCarAddress())) {
			getCarAddressView.setText(orderInfo.getGetCarAddress());
		} else {
			getCarAddressView.setText(getString(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(orderInfo.getSetCarAddress())) {
			setCarAddressView.setText(orderInfo.getSetCarAddress());
		} else {
			setCarAddressView.setText(getString(R.string.dtd_str_pending));
		}
		carTypeView.setText(orderInfo.getCarType());

		// Regular items come first, then extra items, in one list; a new adapter is built on every
		// load, so the list is replaced, not updated.
		List datas = new ArrayList<>();
		for (int i = 0; i < orderInfo.getItemList().size(); i++) {
			datas.add(orderInfo.getItemList().get(i));
		}
		for (int i = 0; i < orderInfo.getExtraItemList().size(); i++) {
			datas.add(orderInfo.getExtraItemList().get(i));
		}
		OrderItemAdapter adapter = new OrderItemAdapter(mContext, datas, true);
		orderItemListView.setAdapter(adapter);
		orderItemListView.setDividerHeight(0);
		// A zero cache colour hint is transparent, so the parent background stays visible while
		// the list scrolls.
		orderItemListView.setCacheColorHint(0);
		// Item clicks from this adapter reach openCaseDetail through this activity.
		adapter.setListener(this);
	}

	@Override
	public final void openCaseDetail(String case_code) {
		startProgressDialog();
		// case detail request
		requestType = 402;
		RequestParams params = new RequestParams();
		params.put("case_code", case_code);
		ApiClient.request("CaseDetail", params, responseHandler);
	}
}
