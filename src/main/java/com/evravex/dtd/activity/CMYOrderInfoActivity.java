/*
 * Shows one order's details, keyed by the unite_pay_id extra, and picks the next step from its pay
 * status and case status. loadOrderInfo runs on every resume and every pull-up. It first uses an
 * OrderInfo left under "order_info" in the application data storage, removing it so it is used
 * once, and otherwise sends an orderDetail request. Each request sets the shared requestType
 * first, and onDataReceived and onTipShown branch on it: 41 binds the detail, 42 follows acceptCar
 * to the evaluation screen, and 402 follows CaseDetail to payment. bindOrderInfo maps the two
 * statuses to texts, an icon and button and footer visibility, then rebuilds the item list
 * adapter.
 */
package com.evravex.dtd.activity;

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

import com.evravex.common.c.JsonObject;
import com.evravex.common.d.StringUtils;
import com.evravex.dtd.a.CaseInfo;
import com.evravex.dtd.a.OrderInfo;
import com.evravex.dtd.adapter.EvaluationItemAdapter;
import com.evravex.dtd.adapter.EvaluationListener;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.f.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.view.CMYScrollViewWithListView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情实现
 * 
 */
public class CMYOrderInfoActivity extends CMYActivity implements
		EvaluationListener {
	private TextView orderIdView = null;
	private TextView dateView = null;
	private TextView statusView = null;
	private TextView moneyView = null;
	private TextView getCarDateView = null;
	private TextView getCarAddrView = null;
	private TextView setCarAddrView = null;
	private TextView carTypeView = null;
	/**
	 * Tip text whose top icon bindOrderInfo sets for each case status.
	 */
	private TextView actionTipView = null;
	private Button payButton = null;
	private Button addButton = null;
	private Button cctvButton = null;
	private Button callButton = null;
	/**
	 * Footer tap target; onClick decides what it does from the pay status and case status.
	 */
	private LinearLayout btnYesLayout = null;
	private LinearLayout footLayout = null;
	private LinearLayout orderInfoLayout = null;
	private RelativeLayout noDataLayout = null;
	private TextView noDataText = null;

	private ImageView userImage = null;
	private TextView saNameView = null;
	private TextView saNumView = null;

	/**
	 * Last order bound, from a detail response or a cached object; onClick and the acceptCar reply
	 * read its id and statuses.
	 */
	private OrderInfo orderInfo = null;
	private CMYScrollViewWithListView itemListView = null;

	/**
	 * Stays empty unless the launching intent carries unite_pay_id; loadOrderInfo shows an error
	 * dialog instead of loading while it is empty.
	 */
	private String unitePayId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_orderinfo);
		initTopBar();

		setupPullScrollView();
		// The pull-to-refresh wrapper hosts a ScrollView, and the inflated order layout becomes
		// its one direct child below.
		scrollView = (ScrollView) pullScrollView.getRefreshableView();
		titleText.setText(getStringRes(R.string.cmy_str_order_info));

		// 底部按钮
		footLayout = (LinearLayout) findViewById(R.id.foot);
		userImage = (ImageView) findViewById(R.id.img_user);
		saNameView = (TextView) findViewById(R.id.tv_sa_name);
		saNumView = (TextView) findViewById(R.id.tv_sa_num);
		actionTipView = (TextView) findViewById(R.id.order_info_tvshow);
		btnYesLayout = (LinearLayout) findViewById(R.id.layout_btnyes);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataText = (TextView) findViewById(R.id.text_nodatalayout);

		// 设置订单详情
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent so it can be added to the scroll view; the detail views are
		// looked up in this layout, not in the content view.
		View viewLayout = inflater.inflate(
				R.layout.layout_order_info, null);
		orderIdView = (TextView) viewLayout.findViewById(R.id.orderinfo_id);
		dateView = (TextView) viewLayout.findViewById(R.id.orderinfo_date);
		statusView = (TextView) viewLayout
				.findViewById(R.id.tv_orderinfo_statu);
		moneyView = (TextView) viewLayout
				.findViewById(R.id.tv_orderinfo_money);
		payButton = (Button) viewLayout.findViewById(R.id.btn_orderinfo_pay);
		getCarDateView = (TextView) viewLayout
				.findViewById(R.id.re_getcardate);
		getCarAddrView = (TextView) viewLayout
				.findViewById(R.id.re_getcaradd);
		setCarAddrView = (TextView) viewLayout
				.findViewById(R.id.re_setcaradd);
		carTypeView = (TextView) viewLayout.findViewById(R.id.re_cartype);
		addButton = (Button) viewLayout.findViewById(R.id.btn_orderinfo_add);
		cctvButton = (Button) viewLayout.findViewById(R.id.btn_orderinfo_cctv);
		callButton = (Button) viewLayout.findViewById(R.id.btn_orderinfo_callme);
		orderInfoLayout = (LinearLayout) viewLayout
				.findViewById(R.id.layout_orderinfo);
		itemListView = (CMYScrollViewWithListView) viewLayout
				.findViewById(R.id.order_item_listview);
		scrollView.addView(viewLayout);

		// No load happens here, because onResume follows onCreate and calls loadOrderInfo.
		if (getIntent().hasExtra("unite_pay_id")) {
			unitePayId = getIntent().getExtras().getString("unite_pay_id");
		}

		onInitBefore();
	}

	@Override
	protected final void onInitBefore() {
		callButton.setOnClickListener(this);
		btnYesLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		cctvButton.setOnClickListener(this);
	}

	@Override
	public final void onPullUpLoad() {
		super.onPullUpLoad();
		// 加载订单详情
		loadOrderInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads each time the screen returns, for example from the capture screen; a cached
		// order_info entry is used then, and otherwise a fresh detail request goes out.
		loadOrderInfo();
	}

	// 加载订单详情
	private void loadOrderInfo() {
		// Without an id no request can be built, so the user gets a dialog and the views keep
		// their layout state.
		if (TextUtils.isEmpty(unitePayId)) {
			showAppDialog(getStringRes(R.string.dtd_str_dataerror_noorderid));
		} else {
			// Removed right after reading, so a cached order is bound at most once and the next
			// load goes to the server.
			OrderInfo info = (OrderInfo) CMYApplication.getInstance()
					.getDataStorage().get("order_info");
			CMYApplication.getInstance().getDataStorage()
					.remove("order_info");

			if (info == null) {
				// Set before the call so the shared response handler routes the reply to case 41
				// in onDataReceived and a failure to the no-data view in onTipShown.
				requestType = 41;
				showProgress();
				RequestParams params = createRequestParams();
				params.put("unite_pay_id", unitePayId);
				ApiClient.request("orderDetail", params,
						responseHandler);
			} else {
				orderInfo = info;
				bindOrderInfo(orderInfo);
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.btn_orderinfo_callme:
			callPhone("");
			break;
		case R.id.btn_orderinfo_pay:
			// orderInfo is set by a completed detail request or a cached bind, so tapping before
			// either arrives throws.
			if (orderInfo.getPayStatus() == 0) {
				// Unpaid (pay status 0): the same button starts payment for this order's id.
				startOrderPay("订单详情", "订单支付", "", orderInfo.getUnitePayId());
			} else {
				// Paid with case status 7 opens evaluation; for other paid statuses nothing
				// happens, and bindOrderInfo hides the button then.
				if (orderInfo.getCaseStatus() == 7) {// 评价界面
					Intent intent = new Intent();
					intent.putExtra("unite_pay_id",
							orderInfo.getUnitePayId());
					startActivityWithIntent(CMYOrderEvaluationActivity.class,
							intent);
				}
			}

			break;
		case R.id.btn_orderinfo_add:
			showToast(getStringRes(R.string.dtd_str_noopen));
			break;
		case R.id.btn_orderinfo_cctv:
			showToast(getStringRes(R.string.dtd_str_noopen));
			break;
		case R.id.layout_btnyes: {
			// The footer acts only on paid orders; bindOrderInfo makes it visible only for case
			// status 1 or 6, the two handled here.
			if (orderInfo.getPayStatus() != 0) {
				if (orderInfo.getCaseStatus() == 1) {// 扫描二维码
					Intent intent = new Intent(CMYOrderInfoActivity.this,
							CMYCaptureActivity.class);
					// Leaves the order under order_info while CMYCaptureActivity runs; if the
					// entry is still there on resume, loadOrderInfo rebinds from it instead of
					// requesting.
					CMYApplication.getInstance().getDataStorage()
							.put("order_info", orderInfo);
					startActivity(intent);
				} else if (orderInfo.getCaseStatus() == 6) {
					// 提交
					requestType = 42;
					showProgress();
					RequestParams params = createRequestParams();
					params.put("unite_pay_id", orderInfo.getUnitePayId());
					ApiClient
							.request("acceptCar", params, responseHandler);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onTipShown(String message) {
		super.onTipShown(message);

		// Only a failed detail load (41) swaps the content for the no-data view; failures of 42 or
		// 402 leave the layout unchanged.
		if (requestType == 41) {
			orderInfoLayout.setVisibility(View.GONE);
			noDataText.setText(getStringRes(R.string.dtd_str_getdata_error));
			noDataLayout.setVisibility(View.VISIBLE);
			itemListView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onBackAction() {
		// From loadCaseDetail until another request changes requestType, back does not finish the
		// activity here.
		if (requestType != 402) {
			finish();
		}
	}

	@Override
	public final void onDataReceived(JsonObject response) {
		switch (requestType) {
		case 41: {
			JsonObject dataJson = response.getJsonObject("data");
			// Replaces orderInfo with the parsed data object, so later taps use the server copy.
			orderInfo = new OrderInfo(dataJson);

			bindOrderInfo(orderInfo);

			break;
		}
		case 42: {
			// 取车成功
			showToast(getStringRes(R.string.dtd_str_getcar_success));

			// Sends the id of the order bound when acceptCar was sent, then finishes, so back from
			// evaluation does not return here.
			Intent intent = new Intent();
			intent.putExtra("unite_pay_id",
					orderInfo.getUnitePayId());
			startActivityWithIntent(CMYOrderEvaluationActivity.class, intent);
			finish();
			break;
		}
		case 402:

			JsonObject detail = response
					.getJsonObject("data");
			// Stores the parsed CaseInfo under reinfo_obj, then starts payment with an empty order
			// id, unlike the pay button, which passes this order's id.
			CaseInfo caseInfo = new CaseInfo(detail);
			CMYApplication.getInstance().getDataStorage()
					.put("reinfo_obj", caseInfo);
			startOrderPay("订单详情", "订单支付", "", "");

			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void bindOrderInfo(OrderInfo orderInfo) {
		if (orderInfo == null) {
			orderInfoLayout.setVisibility(View.GONE);
			noDataText.setText(getStringRes(R.string.dtd_str_getdata_error));
			noDataLayout.setVisibility(View.VISIBLE);
			itemListView.setVisibility(View.GONE);
		} else {
			orderInfoLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			itemListView.setVisibility(View.VISIBLE);
		}
		orderIdView.setText("ID:" + "	" + orderInfo.getUnitePayId());
		if (!StringUtils.isEmpty(orderInfo.getDate())) {
			dateView.setText(orderInfo.getDate());
		}

		// Pay status 0 is checked before case status: only the amount and the pay button show, the
		// footer hides, and statusView gets the unpaid text; in the paid branch statusView is
		// hidden instead.
		if (orderInfo.getPayStatus() == 0) {
			statusView.setText(getStringRes(R.string.cmy_str_re_nopay));
			moneyView.setText("¥ " + orderInfo.getMoney());

			payButton.setVisibility(View.VISIBLE);
			footLayout.setVisibility(View.GONE);
		} else {

			// Status 7 reuses the pay button as the evaluation entry; onClick checks the same
			// status to pick evaluation over payment.
			if (orderInfo.getCaseStatus() == 7) {// 评价取车
				moneyView.setText(getStringRes(R.string.dtd_str_getcarpj));
				payButton.setVisibility(View.VISIBLE);
				payButton
						.setText(getStringRes(R.string.dtd_str_goevaluation));
				footLayout.setVisibility(View.GONE);
			} else {
				payButton.setVisibility(View.GONE);

				// Avatar and sa fields are filled for every paid status except 7.
				imageLoader.display(orderInfo.getPhotoUrl(), userImage,
						defaultAvatar);

				// An empty name gets a placeholder and the years line is hidden; otherwise the
				// years get the 年 suffix, so 3 gives the label followed by "3年".
				if (TextUtils.isEmpty(orderInfo.getSaName())) {
					saNameView
							.setText(getStringRes(R.string.dtd_str_distributionsa));
					saNumView.setVisibility(View.GONE);
				} else {
					saNameView.setText(orderInfo.getSaName());
					saNumView.setText(getStringRes(R.string.cmy_str_mymanager_content)
							+ orderInfo.getSaYears() + "年");
					saNumView.setVisibility(View.VISIBLE);
				}
				// Stays null for status 8 and for any status without a branch, which clears the
				// tip's top icon; such unmatched statuses also keep the footer and texts from an
				// earlier bind.
				Drawable drawable = null;
				if (orderInfo.getCaseStatus() == 0) {
					footLayout.setVisibility(View.GONE);
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_one));
					actionTipView
							.setText(getStringRes(R.string.cmy_str_sainfo_getcode));
					drawable = getResources().getDrawable(R.drawable.img_erweima);
				} else if (orderInfo.getCaseStatus() == 1) {
					// Status 1 shows the footer, and a tap on it opens CMYCaptureActivity.
					footLayout.setVisibility(View.VISIBLE);
					actionTipView
							.setText(getStringRes(R.string.cmy_str_sainfo_getcode));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_two));
					drawable = getResources().getDrawable(R.drawable.img_erweima);
				} else if (orderInfo.getCaseStatus() == 2) {
					footLayout.setVisibility(View.GONE);
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_three));
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getCaseStatus() == 3) {
					footLayout.setVisibility(View.GONE);
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_five));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getCaseStatus() == 4) {
					footLayout.setVisibility(View.GONE);
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_six));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getCaseStatus() == 5) {
					footLayout.setVisibility(View.GONE);
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_seven));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getCaseStatus() == 6) {
					// Status 6 shows the footer, and a tap on it sends acceptCar.
					footLayout.setVisibility(View.VISIBLE);
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_eight));
					drawable = getResources().getDrawable(
							R.drawable.img_getcar_success);
				} else if (orderInfo.getCaseStatus() == 8) {
					actionTipView.setText(getStringRes(R.string.dtd_str_getcar));
					moneyView.setText(getStringRes(R.string.cmy_str_sastatu_night));
					footLayout.setVisibility(View.GONE);
				}

				// Places the icon in the top slot; this relative-drawable call needs API 17, and
				// the NewApi suppression on the method covers it.
				actionTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						drawable, null, null);
			}

			statusView.setVisibility(View.GONE);
		}
		// Each car field falls back to the pending string when empty; only the date goes through
		// DateUtils.formatDate.
		if (!StringUtils.isEmpty(orderInfo.getCarDate())) {
			getCarDateView.setText(DateUtils.formatDate(orderInfo.getCarDate()));
		} else {
			getCarDateView.setText(getStringRes(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(orderInfo.getCarAddr())) {
			getCarAddrView.setText(orderInfo.getCarAddr());
		} else {
			getCarAddrView.setText(getStringRes(R.string.dtd_str_pending));
		}
		if (!StringUtils.isEmpty(orderInfo.getSetCarAddr())) {
			setCarAddrView.setText(orderInfo.getSetCarAddr());
		} else {
			setCarAddrView.setText(getStringRes(R.string.dtd_str_pending));
		}
		carTypeView.setText(orderInfo.getCarType());

		// 物品清单
		List items = new ArrayList();
		// Joins the two item lists, A first and then B, so 2 and 3 items give 5 rows.
		for (int i = 0; i < orderInfo.getItemsA().size(); i++) {
			items.add(orderInfo.getItemsA().get(i));
		}

		for (int i = 0; i < orderInfo.getItemsB().size(); i++) {
			items.add(orderInfo.getItemsB().get(i));
		}

		// A new adapter is built on every bind and replaces the old one; this activity is
		// registered as its EvaluationListener.
		EvaluationItemAdapter adapter = new EvaluationItemAdapter(context,
				items, true);
		itemListView.setAdapter(adapter);
		// Zero divider height and a cache color hint of 0 for the embedded list.
		itemListView.setDividerHeight(0);
		itemListView.setCacheColorHint(0);

		adapter.setListener(this);
	}

	@Override
	public final void loadCaseDetail(String caseCode) {
		// Fetches the case given by caseCode; tag 402 routes the reply to store a CaseInfo and
		// open payment, and stops onBackAction from finishing while the tag stays set.
		showProgress();
		requestType = 402;
		RequestParams params = createRequestParams();
		params.put("case_code", caseCode);
		ApiClient.request("CaseDetail", params, responseHandler);
	}
}
