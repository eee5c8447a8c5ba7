package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evravex.alipay.AlipayChecker;
import com.evravex.alipay.AlipayPayer;
import com.evravex.alipay.Result;
import com.evravex.alipay.SignUtils;
import com.evravex.manager.R;
import com.unionpay.UPPayAssistEx;

/**
 * 支付类: base of the pay screens. It keeps the chosen pay type (0 balance, 1 Alipay, 2 UnionPay,
 * 3 Zh pay, 4 XY bank), hands the pay data of the server to the matching channel and reports the
 * outcome through launchPayResult.
 */
public abstract class CMYPayActivity<ModelViewController> extends CMYLocationActivity<ModelViewController> {

	/** 订单统一支付ID */
	protected String unite_pay_id;
	/** 回调地址 */
	protected String notify_url;
	/** 余额 0, 支付宝 1, 银联 2, 众行优付 3, 兴业银行 4 */
	protected int mSelectedPayType = 0;
	/** PayType code sent for each pay type; balance is sent as "10" by the callers. */
	protected String[] mOrderPayTypes = { "10", "ALPAY", "UMPAY", "ZHPAY", "XYPAY" };

	private static final int[] PAY_LAYOUTS = { R.id.balance_layout, R.id.alipay_layout,
			R.id.uppay_layout, R.id.zhpay_layout, R.id.lmk_layout };
	private static final int[] PAY_RADIOS = { R.id.balance_rb, R.id.alipay_rb, R.id.uppay_rb,
			R.id.zhpay_rb };

	@SuppressLint("HandlerLeak")
	private final Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Alipay answers what = 1 with its result string; 9000 means paid, a cancel leaves
			// the user on the pay screen.
			Result.resultString = (String) msg.obj;
			Result.parseResult();
			if (Result.resultString != null && Result.resultString.contains("resultStatus={9000}")) {
				launchPayResult(true);
			} else {
				showToast(Result.getResultMessage());
			}
		}
	};

	/** Called when the balance option is chosen or left. */
	protected abstract void onBalanceSelected(boolean selected);

	/** Opens the result of a payment. */
	public abstract void launchPayResult(boolean payOk);

	/** Binds the pay type rows of the layout. */
	protected void initView() {
		for (int id : PAY_LAYOUTS) {
			View view = getElemetView(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
		for (int id : PAY_RADIOS) {
			View view = getElemetView(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	/** 选择支付的方式 0表示余额支付 */
	protected void setSelectPay(int index) {
		mSelectedPayType = index;
		for (int i = 0; i < PAY_RADIOS.length; i++) {
			View radio = getElemetView(PAY_RADIOS[i]);
			if (radio != null) {
				radio.setSelected(i == index);
			}
		}
		onBalanceSelected(index == 0);
	}

	/** 支付宝支付 */
	protected void payByAlipay(String unitePayId, double payMoney) {
		String orderInfo = "out_trade_no=\"" + unitePayId + "\"&total_fee=\"" + payMoney
				+ "\"&notify_url=\"" + notify_url + "\"";
		orderInfo += "&sign=\"" + SignUtils.sign(orderInfo, "") + "\"&sign_type=\"RSA\"";
		if (new AlipayChecker(this).check()) {
			new AlipayPayer().pay(orderInfo, payHandler, this);
		}
	}

	/** 银联支付: the plugin answers in onActivityResult with pay_result. */
	protected void launchAPKPay(String tn, String mode) {
		UPPayAssistEx.startPay(this, null, null, tn, mode);
	}

	/** 众行优付: its pay page reports success by closing with RESULT_OK (request 115). */
	protected void launchZhPay(String payUrl, boolean orderPaid, String unitePayId, int orderType,
			String orderId) {
		launchPayPage(payUrl, unitePayId, orderType, orderId);
	}

	/** 兴业银行支付, the same way as launchZhPay. */
	protected void launchXyBank(String payUrl, boolean orderPaid, String unitePayId, int orderType,
			String orderId) {
		launchPayPage(payUrl, unitePayId, orderType, orderId);
	}

	private void launchPayPage(String payUrl, String unitePayId, int orderType, String orderId) {
		if (TextUtils.isEmpty(payUrl)) {
			showToast(R.string.cmy_str_try_again);
			return;
		}
		Intent intent = new Intent(mContext, CMYWebActivity.class);
		intent.putExtra("key_intent_url", payUrl);
		intent.putExtra("key_intent_pay_type", orderType);
		intent.putExtra("key_intent_result_ok", true);
		intent.putExtra("key_intent_unitepayid", unitePayId);
		intent.putExtra("key_intent_id", orderId);
		startNewActivityForResult(intent, 115, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		for (int i = 0; i < PAY_LAYOUTS.length; i++) {
			if ((id == PAY_LAYOUTS[i] || (i < PAY_RADIOS.length && id == PAY_RADIOS[i])) && v.isEnabled()) {
				setSelectPay(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnionPay: success / fail / cancel; a cancel stays on the pay screen.
		if (data != null && data.hasExtra("pay_result")) {
			String result = data.getStringExtra("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				launchPayResult(true);
			} else if ("fail".equalsIgnoreCase(result)) {
				launchPayResult(false);
			}
		}
	}
}
