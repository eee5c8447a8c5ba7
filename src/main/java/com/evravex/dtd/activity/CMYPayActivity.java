/*
 * Base class for payment screens. It holds the price, pay id, notify URL, chosen payMethod and
 * payState that subclasses fill in and read, binds the balance, Alipay and third payment radios,
 * and launches Alipay payment. payMethod 0 is balance, 1 is Alipay and 2 is the third option.
 * Subclasses must set totalPrice, notifyUrl and unitePayId before calling startAlipayPay, because
 * the order string is built from them.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.evravex.alipay.AlipayChecker;
import com.evravex.alipay.AlipayTask;
import com.evravex.alipay.SignUtils;
import com.evravex.common.json.JsonData;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;

import java.util.List;

/**
 * <h1>付款相关Activity基类</h1>
 * 
 * <p>
 * 会使用到的相关界面{@link CMYOrderPayActivity CMYOrderPayActivity}
 * 提供余额、支付宝等支付方式的选择
 * </p>
 */
public class CMYPayActivity extends CMYActivity {
	protected RadioButton balanceRb;
	protected RadioButton alipayRb;
	protected RadioButton zhpayRb;
	/**
	 * 付款总价
	 */
	protected double totalPrice;
	protected String notifyUrl;
	protected String unitePayId;
	protected String fromSource;

	/**
	 * 是否余额充足
	 */
	protected int balanceSufficient = 0;
	/**
	 * 支付方式
	 */
	protected int payMethod = 0;

	protected String productName = "";
	protected String productDesc = "";
	/**
	 * 支付状态，用于区分当前的支付情况
	 */
	protected String[] payStates = {"1", "2","3","4"};
	/**
	 * Defaults to "1"; subclasses overwrite it for their payment type.
	 */
	protected String payState = payStates[0];

	static String getRechargeSuccessText(CMYPayActivity activity) {
		return activity.getResString(R.string.cmy_str_mine_czsuccess);
	}

	static String getPayCancelText(CMYPayActivity activity) {
		return activity.getResString(R.string.cmy_str_mine_payquxiao);
	}

	/**
	 * Binds both each radio and its surrounding layout, so a tap on either selects that method;
	 * index 0 (balance) starts selected.
	 */
	protected void initViews() {
		findViewById(R.id.balance_rb).setOnClickListener(this);
		findViewById(R.id.balance_layout).setOnClickListener(this);
		findViewById(R.id.alipay_rb).setOnClickListener(this);
		findViewById(R.id.alipay_layout).setOnClickListener(this);
		findViewById(R.id.zhpay_rb).setOnClickListener(this);
		findViewById(R.id.zhpay_layout).setOnClickListener(this);
		balanceRb = (RadioButton) findViewById(R.id.balance_rb);
		alipayRb = (RadioButton) findViewById(R.id.alipay_rb);
		zhpayRb = (RadioButton) findViewById(R.id.zhpay_rb);
		payRadios = new RadioButton[] { balanceRb, alipayRb,zhpayRb };
		/**
		 * 初始化 Activity时默认选择为余额支付
		 */
		for (int i = 0; i < payRadios.length; i++)
			payRadios[i].setSelected(i==0);
	}
	private RadioButton[] payRadios;

	@SuppressLint("HandlerLeak")
	protected Handler payHandler = new PayHandler(this);

	@Override
	public void onDataReceived(JsonData json) {
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
	}

	/**
	 * Uses the app order format on a background thread when the Alipay client is installed.
	 * Otherwise it builds, signs and URL-encodes the order, appends sign and sign_type, and pays
	 * through AlipayTask with payHandler only if AlipayChecker passes.
	 */
	protected final void startAlipayPay() {

	    
	    // 检查是否安装了支付宝客户端
        boolean flag=false;
        // getInstalledPackages(0) lists every installed package, which is searched with a
        // case-insensitive name match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
            	flag=true;
                break;
            }
        }

        if (flag) {
            String orderInfo = PhoneUtils.buildOrderInfoApp(
                    productName, productDesc, totalPrice, notifyUrl, unitePayId);
            AlipayOrderThread orderThread = new AlipayOrderThread(this, orderInfo);
            orderThread.start();
        } else {
        	String orderInfo = PhoneUtils.buildOrderInfo(
                    productName, productDesc, totalPrice, notifyUrl, unitePayId);
            String sign = SignUtils.sign(orderInfo, "");
            sign = PhoneUtils.encodeUrl(sign);
            // 完整的符合支付宝标准的订单信息
            orderInfo += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
            AlipayChecker checker = new AlipayChecker(this);
            if (checker.check()) {
                // 开始进行支付调用
                AlipayTask aliTask = new AlipayTask();
                if (!TextUtils.isEmpty(orderInfo)) {
                    aliTask.pay(orderInfo, payHandler, this);
                }
            }
        }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.balance_layout:
		case R.id.balance_rb:
			// Balance cannot be selected while balanceSufficient is 0, and payMethod keeps its
			// value; subclasses set this flag after comparing price with balance.
			if (balanceSufficient==0)showToast("");
			else {
				payMethod = 0;
				balanceRb.setSelected(true);
				alipayRb.setSelected(false);
				zhpayRb.setSelected(false);
			}
			break;
		case R.id.alipay_layout:
		case R.id.alipay_rb:
			// Alipay and the third option can always be selected.
			payMethod = 1;
			balanceRb.setSelected(false);
			alipayRb.setSelected(true);
			zhpayRb.setSelected(false);
			break;
      case R.id.zhpay_layout:
       case R.id.zhpay_rb:
        payMethod = 2;
        balanceRb.setSelected(false);
        alipayRb.setSelected(false);
        zhpayRb.setSelected(true);
        break;
		default:
			break;
		}
	}
}
