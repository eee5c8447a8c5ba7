/*
 * Shows one order's details and lets the user rate and review it, or share the app once the order
 * is already reviewed. loadOrderDetail uses an OrderInfo left in the application cache under
 * "order_info" or, if there is none, requests "orderDetail" for the unite_pay_id extra.
 * requestType records which request is in flight, so handleResponse can tell apart the detail
 * reply (0), the review submission (1) and the case lookup started by openCaseDetail (2).
 * showOrderDetail sets canSubmit from the order status, and that flag decides whether the button
 * submits a review or opens the share screen.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.activity.pay.CMYOrderPayActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.adapter.OrderItemAdapter;
import com.evravex.manager.adapter.OrderItemListener;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.reception.CMYReceptionInfo;
import com.evravex.manager.model.OrderInfo;
import com.evravex.manager.http.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.common.view.CMYScrollViewWithListView;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CMYOrderEvaluationActivity extends com.evravex.manager.activity.CMYActivity implements
		OrderItemListener {
	/**
	 * Stays empty unless the starting intent carries unite_pay_id; it is sent with both the detail
	 * request and the review.
	 */
	private String payId = ""; // 订单id
	private TextView idText = null;
	private TextView dateText = null;
	private TextView timeText = null;
	private TextView contentText = null;
	RatingBar projectRating = null; // 项目评价
	RatingBar serviceRating = null; // 服务评价
	private EditText contentEdit = null;
	private Button submitButton = null;
	private CMYScrollViewWithListView itemListView = null;
	private ScrollView scrollView4 = null;
	/**
	 * True makes the button submit a review and false makes it open sharing; showOrderDetail sets
	 * it for status 7 or 8.
	 */
	private boolean canSubmit = true;
	/**
	 * 0 for the detail request, 1 for the review submission, 2 for the case lookup; handleResponse
	 * and launchBack both read it.
	 */
	int requestType;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.cmy_activity_evaluationorder);

		if (this.getIntent().hasExtra("unite_pay_id")) {
			payId = this.getIntent().getExtras().getString("unite_pay_id");
		}
		initTitle(getString(R.string.dtd_str_serviceevaluation), this);
		idText = (TextView) this.findViewById(R.id.tv_id);
		dateText = (TextView) this.findViewById(R.id.tv_date);
		timeText = (TextView) this.findViewById(R.id.tv_time);
		contentText = (TextView) this.findViewById(R.id.tv_content);
		projectRating = (RatingBar) this
				.findViewById(R.id.orderinfo_ratingbar_project);
		serviceRating = (RatingBar) this
				.findViewById(R.id.orderinfo_ratingbar_sa);

		scrollView4 = (ScrollView) this.findViewById(R.id.orderinfoe_scorllview);

		itemListView = (CMYScrollViewWithListView) this
				.findViewById(R.id.order_item_listview);
		contentEdit = (EditText) this.findViewById(R.id.et_content);
		submitButton = (Button) this.findViewById(R.id.btn_gosubmit);

		// A cached order fills the screen at once, with no request sent.
		this.loadOrderDetail();

		submitButton.setOnClickListener(this);

	}

	private void loadOrderDetail() {
		// 获取另外一个activity传过来的Application中的数据
		OrderInfo orderInfo = (OrderInfo) CMYApplication.getInstance().getCache()
				.get("order_info");
		// The entry is removed right after it is read, so it is used once; a later call, such as
		// the reload after a review, goes to the server.
		CMYApplication.getInstance().getCache().remove("order_info");

		if (orderInfo == null) {
			this.requestType = 0;
			this.startProgressDialog();
			RequestParams params = new RequestParams();
			params.put("unite_pay_id", payId);
			ApiClient.request("orderDetail", params, this.responseHandler);
		} else {
			this.showOrderDetail(orderInfo);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.top_action_back:
			this.finish();
			break;
		case R.id.btn_gosubmit:
			if (canSubmit == true) {
				String content = contentEdit.getText().toString(); // 评论内容
				float service_score = projectRating.getRating(); // 项目评价分数
				float sa_score = serviceRating.getRating(); // 服务评价分数

				// An empty review text only shows a toast; ratings alone are not sent.
				if (TextUtils.isEmpty(content) == true) {
					this.showToast(getString(R.string.dtd_str_inputevaluation));
					return;
				} else {
					this.requestType = 1;
					this.startProgressDialog();

					RequestParams params = new RequestParams();
					// The project bar's value goes out as service_score and the service bar's as
					// sa_score.
					params.put("sa_score", String.valueOf(sa_score));
					params.put("service_score", String.valueOf(service_score));
					params.put("content", content);
					params.put("unite_pay_id", payId);

					ApiClient.request("orderReport", params, this.responseHandler);
				}
			} else // 按钮是分享
			{
				// Fixed share extras, including the download URL resource, are handed to
				// CMYShareActivity.
				Intent intent = new Intent(this, CMYShareActivity.class);
				intent.putExtra(
						"key_intent_share_title",
						"优途助手养车神器");
				intent.putExtra(
						"key_intent_share_content",
						"优途助手养车神器，足不出户帮你代办保养，维修，保险，违章等等...你也下载试试！");
				intent.putExtra("key_intent_share_url",
						this.getString(R.string.app_download_url));
				intent.putExtra("key_intent_share_channel",
						"0,1,2,3");
				this.startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void handleResponse(JsonObjectWrapper result) {

		switch (this.requestType) {
		case 1: // 提交评价
			// After a successful review, asks StatisticsManager to finish the screen registered
			// under CMYOrderInfoActivity's class name, then reloads, this time from the server
			// because the cache entry is gone.
			StatisticsManager.getInstance().finishActivity(com.evravex.manager.activity.CMYOrderInfoActivity.class.getName());
			this.showToast(getString(R.string.dtd_str_evaluationsuccess));
			this.loadOrderDetail();
			break;
		case 0: // 请求订单详情
			// The "data" object of the reply becomes the OrderInfo shown.
			JsonObjectWrapper obj = result.getJsonObject("data");
			OrderInfo orderInfo = new OrderInfo(obj);
			this.showOrderDetail(orderInfo);
			break;
		case 2:
			JsonObjectWrapper obj1 = result.getJsonObject("data");
			// The case reply is parsed into CMYReceptionInfo, left in the cache under
			// "reinfo_obj", and the payment screen opens with an empty unite pay id.
			CMYReceptionInfo reinfo = JsonUtils.fromJson(obj1.toString(), CMYReceptionInfo.class);
			this.launchLogin();
			CMYApplication.getInstance().getCache()
					.put("reinfo_obj", reinfo);
			this.startNewActivity(new Intent(this, CMYOrderPayActivity.class).putExtra("key_intent_unitepayid", ""));
			break;
		default:
			break;
		}

	}

	@Override
	public final void launchBack() {
		// Finishes the screen unless the last request was a case lookup.
		if (this.requestType != 2)
			this.finish();
	}

	/**
	 * Fills the header, then sets the rating controls by status: 7 makes them editable, 8 shows
	 * the stored scores read-only with the review text. Any other status leaves the controls and
	 * canSubmit as they were.
	 */
	private void showOrderDetail(OrderInfo orderInfo) {
		idText.setText("ID:\t" + orderInfo.getOrderId());
		dateText.setText(orderInfo.getOrderDate());

		timeText.setText("本次服务共为您节约"
				+ DateUtils.formatTime(orderInfo.getSavedTime()) + "!");

		if (orderInfo.getStatus() == 7) // 待评价状态
		{
			canSubmit = true;

			projectRating.setIsIndicator(false);
			serviceRating.setIsIndicator(false);

			projectRating
					.setOnRatingBarChangeListener(new ProjectRatingListener(this));

			serviceRating
					.setOnRatingBarChangeListener(new SaRatingListener(this));

			submitButton
					.setText(getString(R.string.dtd_str_submitevaluation));
			contentEdit.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
		} else if (orderInfo.getStatus() == 8) // 已评价状态
		{
			canSubmit = false;

			contentEdit.setFocusable(false);
			// getServiceScore goes to projectRating and getSaScore to serviceRating, the same
			// pairing used when submitting.
			projectRating.setRating(orderInfo.getServiceScore());
			projectRating.setIsIndicator(true);
			serviceRating.setRating(orderInfo.getSaScore());
			serviceRating.setIsIndicator(true);
			contentText.setText(orderInfo.getContent());
			contentText.setVisibility(View.VISIBLE);
			contentEdit.setVisibility(View.GONE);

			submitButton.setText(getString(R.string.dtd_str_share));
		}

		// Regular items come first, then extra items, all in one adapter.
		List items = new ArrayList();
		for (int i = 0; i < orderInfo.getItemList().size(); i++)
			items.add(orderInfo.getItemList().get(i));

		for (int i = 0; i < orderInfo.getExtraItemList().size(); i++) {
			items.add(orderInfo.getExtraItemList().get(i));
		}
		OrderItemAdapter itemAdapter = new OrderItemAdapter(
				this.mContext, items, true);

		itemListView.setAdapter(itemAdapter);
		itemListView.setDividerHeight(0);
		itemListView.setCacheColorHint(0);

		// Item callbacks come back to openCaseDetail on this activity.
		itemAdapter.setListener(this);
		// Scrolls back to the top once the list has been replaced.
		scrollView4.smoothScrollTo(0, 0);

	}

	@Override
	public final void openCaseDetail(String caseCode) {
		this.startProgressDialog();
		// Marking requestType 2 routes the reply to the payment branch of handleResponse and keeps
		// launchBack from finishing the screen.
		this.requestType = 2;
		RequestParams params = new RequestParams();
		params.put("case_code", caseCode);
		ApiClient.request("CaseDetail", params, this.responseHandler);
	}
}
