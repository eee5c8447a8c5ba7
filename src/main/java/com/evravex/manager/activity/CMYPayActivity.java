package com.evravex.manager.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.evravex.alipay.AlipayChecker;
import com.evravex.alipay.AlipayPayer;
import com.evravex.alipay.SignUtils;
import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;
import com.evravex.manager.util.DeviceUtil;

/**
 * 支付类
 */
public class CMYPayActivity extends UnionPayActivity {
	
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
	protected String notifyUrl;
	/** 订单 */
	protected String unitePayId;
	/** 从哪里进入支付页面 */
	protected String fromSource;
	
	private RadioButton[] radioButtons;
	/** 是否允许余额支付 */
	protected int balanceEnabled = 0;
	/** 余额 0, 支付宝 1 ,众行优付2 ,银联3 */
	protected int payType = 0;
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
	
	@SuppressLint("HandlerLeak")
	protected Handler payHandler = new PayHandler(this);
	
	@Override
	protected void initViews() {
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
		radioButtons = new RadioButton[] { balanceRadio, alipayRadio,zhpayRadio,uppayRadio };
		selectPayType(0);
	}
	
	@Override
	public void onResponse(JsonObject json) {
		
	}
	
	@Override
	public final void refreshData() {
		super.refreshData();
		
	}
	
	/** 开始支付 */
	protected final void startPay() {
		boolean isUpGoodTag = DeviceUtil.isUpGoodTag(context);
		String resultInfo = null;
		if (isUpGoodTag) {
			resultInfo = DeviceUtil.buildUpGoodOrderInfo(goodsName,
					goodsId, payPrice, notifyUrl,
					unitePayId);
		} else {
			resultInfo = DeviceUtil.buildOrderInfo(goodsName,
					goodsId, payPrice, notifyUrl,
					unitePayId);
			String sign = DeviceUtil.encode(SignUtils.sign(
					resultInfo, ""));
			resultInfo += "&sign=\"" + sign
					+ "\"&sign_type=\"RSA\"";
		}
		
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
	
	/** 选择支付的方式 0表示余额支付 */
	protected final void selectPayType(int index) {
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setSelected(index == i);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.balance_layout:
			case R.id.balance_rb:
				if(balanceEnabled == 0){
					showToast("");
					return ;
				};
				payType = 0;
				selectPayType(payType);
				break;
			case R.id.alipay_layout:
			case R.id.alipay_rb:
				payType = 1;
				selectPayType(payType);
				break;
			case R.id.zhpay_layout:
			case R.id.zhpay_rb:
				payType = 2;
				selectPayType(payType);
				break;
			case R.id.uppay_layout:
			case R.id.uppay_rb:
				payType = 3;
				selectPayType(payType);
				break;
			default:
				break;
		}
	}
	
}
