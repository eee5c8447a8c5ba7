/*
 * Shows one message passed through the application storage under "msg_details": its title, content
 * and formatted time. Messages whose type is not "1" get an action button. For type "2", the
 * button fetches an order; for type "3", a case; for type "5", it opens the payload as a web page.
 * The order and case replies are stored for the next screen, which is chosen from their status
 * fields.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.http.ApiClient;
import com.evravex.dtd.model.CaseInfo;
import com.evravex.dtd.model.Message;
import com.evravex.dtd.model.OrderInfo;
import com.evravex.dtd.util.DateUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

/**
 * 消息详情
 */
public class CMYMessageDetailActivity extends CMYActivity {

	private TextView messageTitleText = null;
	private TextView contentText = null;
	private TextView timeText = null;

	private Message message = null;

	private Button actionButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_messagedetail);

		message = (Message) CMYApplication.getInstance().getStorage().get("msg_details");
		// The message is removed right after it is read, so a later launch without a fresh put
		// gets null and closes.
		CMYApplication.getInstance().getStorage().remove("msg_details");

		if (message == null) {
			this.showToast(getStringRes(R.string.cmy_str_error_appfack));

			// Returning here skips the view setup, which would otherwise use the null message.
			this.finish();
			return;
		}

		initTopBar();

		titleText.setText(getStringRes(R.string.cmy_str_msgdetail));

		messageTitleText = (TextView) findViewById(R.id.cmy_msgdetail_title);
		contentText = (TextView) findViewById(R.id.cmy_msgdetail_context);
		timeText = (TextView) findViewById(R.id.cmy_msgdetail_time);

		actionButton = (Button) findViewById(R.id.messagedetail_btn);

		timeText.setText(DateUtils.formatTime(message.getTime()));
		contentText.setText(message.getContent());
		messageTitleText.setText(message.getTitle());

		// The button's default visibility comes from the layout; this code only ever makes it
		// visible.
		if (!message.getType().equals("1")) {
			actionButton.setVisibility(View.VISIBLE);
		}

		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.messagedetail_btn:
			// 订单
			if (message.getType().equals("2")) {
				// The order is requested only when the content is non-empty, although the request
				// itself sends the payload as unite_pay_id.
				if (TextUtils.isEmpty(message.getContent())) {

					showToast(getStringRes(R.string.cmy_str_error_lookorder));
				} else {
					requestType = 36;
					showProgress();

					RequestParams params = createRequestParams();
					params.put("unite_pay_id", message.getPayload());

					ApiClient.request("orderDetail", params, responseHandler);
				}
			}
			else if (message.getType().equals("3")) {
				requestType = 37;
				showProgress();

				RequestParams params = createRequestParams();
				// For a case message, the payload is sent as the case code.
				params.put("case_code", message.getPayload());

				ApiClient.request("CaseDetail", params, responseHandler);
			}
			else if (message.getType().equals("5")) {
				Intent intent = new Intent();

				intent.putExtra("key_intent_share", true);
				intent.putExtra("key_intent_title", message.getTitle());
				// The payload is passed to the web screen as its URL, with sharing turned on.
				intent.putExtra("key_intent_url", message.getPayload());

				startActivityWithIntent(CMYWebActivity.class, intent);
			}
			break;
		}
	}

	@Override
	public final void onDataReceived(JsonObject result) {

		switch (requestType) {
		case 37:
			JsonObject caseData = result.getJsonObject("data");
			CaseInfo caseDetailsBean = new CaseInfo(caseData);

			int caseType = 0;

			// Status "0" maps to 1. Otherwise, an audit flag of "1" maps to 2; if not, a pay flag
			// of "1" maps to 3 and "0" maps to 4. For example, status "2", audit "0" and pay "0"
			// give 4 and open the not-paid screen. Any other pay flag leaves 0, and no screen
			// opens.
			if (caseDetailsBean.getStatus().equals("0")) {
				caseType = 1;
			} else {
				if (caseDetailsBean.getAuditFlag().equals("1")) {
					caseType = 2;
				} else {
					if (caseDetailsBean.getPayFlag().equals("1")) {
						caseType = 3;
					}

					if (caseDetailsBean.getPayFlag().equals("0")) {
						caseType = 4;
					}
				}
			}

			Intent intent = new Intent();
			// The case is passed to whichever screen opens through storage, not through the
			// intent.
			CMYApplication.getInstance().getStorage().put("intent_lanuch__object", caseDetailsBean);

			if (caseType == 1 || caseType == 2) {
				startActivityWithIntent(CMYReceptionInfoActivity.class, intent);
			} else if (caseType == 3) {
				startActivityWithIntent(CMYReceptionInfoPayActivity.class, intent);
			} else if (caseType == 4) {
				startActivityWithIntent(CMYReceptionInfoNotPayActivity.class, intent);
			}

			break;
		case 36:
			JsonObject data = result.getJsonObject("data");
			OrderInfo orderInfo = new OrderInfo(data);

			// The whole order goes through storage, and only its unite_pay_id travels in the
			// intent.
			CMYApplication.getInstance().getStorage().put("order_info", orderInfo);

			Intent orderIntent = new Intent();
			orderIntent.putExtra("unite_pay_id", orderInfo.getUnitePayId());

			// Status 7 or 8 opens the evaluation screen; every other status opens the order info
			// screen.
			if (orderInfo.getStatus() == 7 || orderInfo.getStatus() == 8) {
				startActivityWithIntent(CMYOrderEvaluationActivity.class, orderIntent);
			} else {
				startActivityWithIntent(CMYOrderInfoActivity.class, orderIntent);
			}

			break;
		}
	}

}
