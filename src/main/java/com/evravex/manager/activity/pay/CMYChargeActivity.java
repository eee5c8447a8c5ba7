/*
 * Runs a stored-value recharge in two server steps and then hands off to a payment channel. A tap
 * on the next button checks the typed amount and sends it as request 107. The 107 reply gives the
 * UnitePayID, which is sent with the chosen pay type as request 108. The 108 reply supplies the
 * notify URL, the sum still to pay and the channel data, and the selected pay type decides which
 * payment launcher runs. launchPayResult then opens the result screen with the pay id and notify
 * URL gathered along the way.
 */
package com.evravex.manager.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYPayActivity;
import com.evravex.manager.activity.CMYPayResultActivity;
import com.evravex.manager.controller.model.commerce.OrderPay;
import com.evravex.manager.request.pay.CMYRechargeGenerateRequest;
import com.evravex.manager.request.pay.CMYRechargePayRequest;
import com.evravex.manager.view.EditTextWithDelete;

/**
 * 储值界面
 */
public class CMYChargeActivity extends CMYPayActivity {

	/** 充值按钮 */
	private Button rechargeButton = null;
	/** 充值输入框 */
	private EditTextWithDelete amountInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs before the layout is set here, so initView is called explicitly
		// after setContentView to find the views that the listeners below need.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);

		initView();
		rechargeButton.setOnClickListener(this);
		amountInput.setOnClickListener(this);
	}

	//------------------------------------------------------------------------------------------
	/** ========================== 初始化布局 ========================= */
	//------------------------------------------------------------------------------------------

	@Override
	public final void initView() {
		super.initView();

		initActionBar(2131231139, this);

		// 初始化控件
		rechargeButton = (Button) findViewById(R.id.charge_nextBtn);
		amountInput = (EditTextWithDelete) findViewById(R.id.charge_amount_et);

		// The field starts unfocusable and only becomes focusable when it is tapped in onClick.
		// The cursor is placed at the end of any preset text.
		amountInput.setFocusable(false);
		String charge = amountInput.getText().toString();
		amountInput.setSelection(charge.length());

		// Alipay is marked by default to match setSelectPay(1) below; pay type 1 is the branch in
		// the 108 reply that calls payByAlipay.
		alipayRadio.setSelected(true);
		findViewById(R.id.charge_pay_expand_arrow_iv).setVisibility(View.GONE);

		// 默认支付方式
		setSelectPay(1);
	}

	//------------------------------------------------------------------------------------------
	/** ========================== 点击事件 ========================= */
	//------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.charge_nextBtn:
			PageAnalytics.recordContextEvent(mContext, "click_chongzhi");

			String amount = amountInput.getText().toString();

			// Empty text and any amount that parses to 0 or less stop here. "" gets the not-null
			// toast, while "0", "-5" or "abc" (parsed as 0) get the not-zero toast.
			if (StringUtils.isEmpty(amount)) {
				ToastManager.getInstance().show(R.string.pay_recharge_not_null);
				return;
			} else if (parseAmount(amount) <= 0) {
				ToastManager.getInstance().show(R.string.pay_charge_not_zero);
				return;
			}
			
			// 储值订单生成
			CMYRechargeGenerateRequest params = new CMYRechargeGenerateRequest(amount);
			// The raw text, not the parsed number, goes into the request, so "10.0" is sent
			// exactly as typed.
			mController.sendRequest("v1/member/recharge", params, 107);
			break;
		case R.id.charge_amount_et:
			// Tapping the field reverses the setFocusable(false) from initView and moves focus
			// into it for typing.
			amountInput.setFocusable(true);
			amountInput.setFocusableInTouchMode(true);
			amountInput.requestFocus();
			amountInput.requestFocusFromTouch();
			break;
		}
	}
	
	@Override
	public final boolean handleMessageDelegate(int requestTag, Object v) {
		JsonObjectWrapper data = (JsonObjectWrapper) v;
		
		switch (requestTag) {
		case 107:
			// unite_pay_id is kept in a field because the 108 branch and launchPayResult both read
			// it later.
			unite_pay_id = data.getString("UnitePayID");
			// mSelectedPayType indexes mOrderPayTypes, so it must be a valid index into that
			// array.
			CMYRechargePayRequest params = new CMYRechargePayRequest(unite_pay_id, mOrderPayTypes[mSelectedPayType]);
			mController.sendRequest("v1/order/recharge-pay", params, 108);
			break;
		case 108:
			JsonObjectWrapper payDetail = data.getJsonObject("payDetail");
			notify_url = payDetail.optString("notifyUrl");
			// WaitPayMoney arrives as text and is parsed, so "25.50" becomes 25.5, which only the
			// Alipay branch uses.
			payPrice = Double.parseDouble(payDetail.getString("WaitPayMoney"));

			// 按所选支付方式发起支付
			if (mSelectedPayType == 1) {
				payByAlipay(unite_pay_id, payPrice);
			} else if (mSelectedPayType == 2) {
				launchAPKPay(payDetail.optString("corePayData"), "00");
			} else if (mSelectedPayType == 3) {
				launchZhPay(payDetail.optString("corePayData"), false, unite_pay_id, 4, "");
			}
			break;
		default:
			// Any other tag returns false, which reports the message as not handled here.
			return false;
		}
		return true;
	}

	public final void onLoadingChanged(boolean v) {
	}

	/** Parses the entered amount, returning 0 when the text is not a valid number. */
	private static double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			// Non-numeric text maps to 0, so the caller's <= 0 check rejects it with the not-zero
			// toast.
			return 0;
		}
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The OrderPay controller is built here; onClick and handleMessageDelegate send every
		// request through mController.
		mController = new OrderPay(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void onBalanceSelected(boolean selected) {
	}

	/** The recharge's pay result screen. */
	@Override
	public void launchPayResult(boolean payOk) {
		Intent intent = new Intent(mContext, CMYPayResultActivity.class);
		intent.putExtra("key_intent_pay_result", payOk ? "success" : "fail");
		intent.putExtra("key_intent_notify_url", notify_url);
		intent.putExtra("key_intent_type", 4);
		intent.putExtra("key_intent_unitepayid", unite_pay_id);
		startNewActivity(intent);
		// Only a successful payment closes this screen. After a failure it stays beneath the
		// result screen.
		if (payOk) {
			finish();
		}
	}
}
