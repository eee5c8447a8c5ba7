/*
 * Base for payment screens. It holds the amount, callback address, order id, source screen and
 * selected pay type, wires the four pay-method rows, and launches Alipay, UnionPay or a web
 * payment page. setSelectPay keeps exactly one radio selected and calls onBalanceSelected only
 * when the balance option gains or loses selection. The web payment page is opened for result with
 * request code 115. UnionPay results come back through onActivityResult and are forwarded to
 * launchPayResult.
 */
package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.evravex.alipay.AlipayChecker;
import com.evravex.alipay.AlipayPayer;
import com.evravex.alipay.SignUtils;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.util.DeviceUtil;
import com.unionpay.UPPayAssistEx;

/**
 * 支付类
 */
public abstract class CMYPayActivity<ModelViewController> extends CMYLocationActivity<ModelViewController> {
	
	/** 余额支付 */
	protected RadioButton balanceRadio;
	/** 支付宝支付 */
	protected RadioButton alipayRadio;
	/** 众行优付支付 */
	protected RadioButton zhpayRadio;
	/** 银联支付 */
	protected RadioButton uppayRadio;
	/** 支付金额 */
	protected double payPrice;
	/** 回调地址 */
	protected String notify_url;
	/** 订单 */
	protected String unite_pay_id;
	/** 从哪里进入支付页面 */
	protected String fromSource;
	
	/**
	 * Ordered balance, Alipay, UnionPay, then the other web pay, so each index equals the
	 * mSelectedPayType value that onClick sets.
	 */
	private RadioButton[] radioButtons;
	/** 余额 0, 支付宝 1 ,银联2 ,众行优付3 ,兴业银行4 */
	protected int mSelectedPayType = 0;
	/** 各支付方式上传的PayType, 余额由调用方传"10" */
	protected String[] mOrderPayTypes = { "10", "1", "2", "3", "4" };
	/** 支付方式名字 的统计log */
	protected String[] payTypeNames = { "", "", "",
			"" };
	/** 商品名称 ,商品id */
	protected String goodsName = "", goodsId = "";
	/** 商品类型统计log */
	protected String[] goodTypeNames = { "", "", "", "" };
	/** 商品类型code码 */
	protected String[] goodTypeCodes = { "1", "2", "3", "4" };
	/** 商品类型 */
	protected String goodType = "1";
	
	/**
	 * Passed to AlipayPayer.pay as the handler for the payment result.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler payHandler = new PayHandler(this);
	
	/**
	 * Must run before setSelectPay, which indexes radioButtons. The closing call selects balance
	 * and, because no radio is selected yet, triggers onBalanceSelected(true).
	 */
	protected void initView() {
		// balance_layout
		findViewById(R.id.balance_rb)
				.setOnClickListener(this);
		findViewById(R.id.balance_layout).setOnClickListener(
				this);
		// pay_layout
		findViewById(R.id.alipay_rb).setOnClickListener(this);
		findViewById(R.id.alipay_layout).setOnClickListener(this);
		findViewById(R.id.zhpay_rb).setOnClickListener(this);
		findViewById(R.id.zhpay_layout).setOnClickListener(this);
		findViewById(R.id.uppay_rb).setOnClickListener(this);
		findViewById(R.id.uppay_layout).setOnClickListener(this);
		
		balanceRadio = (RadioButton) findViewById(R.id.balance_rb);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_rb);
		zhpayRadio = (RadioButton) findViewById(R.id.zhpay_rb);
		uppayRadio = (RadioButton) findViewById(R.id.uppay_rb);
		radioButtons = new RadioButton[] { balanceRadio, alipayRadio,uppayRadio,zhpayRadio };
		setSelectPay(0);
	}
	
	public void onResponse(JsonObjectWrapper json) {
		
	}
	
	/** 选中或离开余额支付 */
	protected abstract void onBalanceSelected(boolean selected);
	
	/** 支付结果跳转 */
	public abstract void launchPayResult(boolean payOk);
	
	/** 开始支付 */
	protected final void payByAlipay(String unitePayId, double payPrice) {
		// The tag chooses between two order-string builders; only the second path appends an RSA
		// signature and its sign type.
		boolean isUpGoodTag = DeviceUtil.isUpGoodTag(mContext);
		String resultInfo = null;
		if (isUpGoodTag) {
			resultInfo = DeviceUtil.buildUpGoodOrderInfo(goodsName,
					goodsId, payPrice, notify_url,
					unitePayId);
		} else {
			resultInfo = DeviceUtil.buildOrderInfo(goodsName,
					goodsId, payPrice, notify_url,
					unitePayId);
			String sign = DeviceUtil.encode(SignUtils.sign(
					resultInfo, ""));
			resultInfo += "&sign=\"" + sign
					+ "\"&sign_type=\"RSA\"";
		}
		
		// The tagged path pays on a separate PayThread. The other path pays only if
		// AlipayChecker.check passes and the order string is not empty.
		if (isUpGoodTag) {
			// 开启一个线程来调用支付宝支付接口
			PayThread payThread = new PayThread(this, resultInfo);
			payThread.start();
		} else {
			AlipayChecker aliPay = new AlipayChecker(this);
			// 是否快捷安装支付宝
			if (aliPay.check()) {
				AlipayPayer ph = new AlipayPayer();
				if (!TextUtils.isEmpty(resultInfo))
					ph.pay(resultInfo, payHandler, this);
			}
		}
	}
	
	/** 银联支付 */
	protected void launchAPKPay(String tn, String mode) {
		// Starts the UnionPay plugin with the transaction number and mode; its result returns
		// through onActivityResult with a pay_result extra.
		UPPayAssistEx.startPay(this, null, null, tn, mode);
	}
	
	/** 众行优付: 支付页面以RESULT_OK关闭后查询支付结果(115) */
	protected void launchZhPay(String payUrl, boolean orderPaid, String unitePayId, int orderType, String orderId) {
		// The web page gets the URL, order type, order id and unified-pay id, with
		// key_intent_result_ok set to true.
		Intent intent = new Intent(mContext, CMYWebActivity.class);
		intent.putExtra("key_intent_url", payUrl);
		intent.putExtra("key_intent_pay_type", orderType);
		intent.putExtra("key_intent_result_ok", true);
		intent.putExtra("key_intent_unitepayid", unitePayId);
		intent.putExtra("key_intent_id", orderId);
		startNewActivityForResult(intent, 115, true);
	}
	
	/** 兴业银行支付 */
	protected void launchXyBank(String payUrl, boolean orderPaid, String unitePayId, int orderType, String orderId) {
		// Uses the same web payment page as launchZhPay.
		launchZhPay(payUrl, orderPaid, unitePayId, orderType, orderId);
	}
	
	/** 选择支付的方式 0表示余额支付 */
	protected final void setSelectPay(int index) {
		mSelectedPayType = index;
		// 余额支付被选中或离开时才通知
		boolean balanceChanged = balanceRadio.isSelected() != (index == 0);
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setSelected(index == i);
		}
		if (balanceChanged) {
			onBalanceSelected(index == 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.balance_layout:
			case R.id.balance_rb:
				// A disabled balance row shows a toast and leaves the current selection unchanged.
				if(!v.isEnabled()){
					showToast("");
					return ;
				};
				mSelectedPayType = 0;
				setSelectPay(mSelectedPayType);
				break;
			case R.id.alipay_layout:
			case R.id.alipay_rb:
				mSelectedPayType = 1;
				setSelectPay(mSelectedPayType);
				break;
			case R.id.zhpay_layout:
			case R.id.zhpay_rb:
				mSelectedPayType = 3;
				setSelectPay(mSelectedPayType);
				break;
			case R.id.uppay_layout:
			case R.id.uppay_rb:
				mSelectedPayType = 2;
				setSelectPay(mSelectedPayType);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联控件返回 pay_result: success / fail / cancel(留在支付页面)
		if (data != null && data.hasExtra("pay_result")) {
			String result = data.getStringExtra("pay_result");
			if ("success".equalsIgnoreCase(result) || "fail".equalsIgnoreCase(result)) {
				launchPayResult("success".equalsIgnoreCase(result));
			}
		}
	}
	
}
