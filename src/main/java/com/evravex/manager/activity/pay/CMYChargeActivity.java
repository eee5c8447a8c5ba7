package com.evravex.manager.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.activity.stats.ClickStatistics;
import com.evravex.common.json.ImageEvent;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastHelper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYPayActivity;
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
		// Unlike the other screens, the layout is set after super.onCreate and initView is called
		// explicitly here.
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

		// The amount field starts unfocusable so the keyboard does not open on entry. Tapping it
		// enables focus.
		amountInput.setFocusable(false);
		String charge = amountInput.getText().toString();
		// Puts the cursor after any preset amount text.
		amountInput.setSelection(charge.length());

		defaultPayTypeView.setSelected(true);
		findViewById(R.id.charge_pay_expand_arrow_iv).setVisibility(View.GONE);

		// 默认支付方式
		payType = 1;
	}

	//------------------------------------------------------------------------------------------
	/** ========================== 点击事件 ========================= */
	//------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.charge_nextBtn:
			ClickStatistics.onEvent(context, "click_chongzhi");

			String amount = amountInput.getText().toString();

			if (StringUtils.isEmpty(amount)) {
				ToastHelper.getInstance().show(R.string.pay_recharge_not_null);
				return;
			} else if (Double.parseDouble(amount) <= 0) {
				ToastHelper.getInstance().show(R.string.pay_charge_not_zero);
				return;
			}
			
			// 储值订单生成
			CMYRechargeGenerateRequest params = new CMYRechargeGenerateRequest(amount);
			// Step one creates the recharge order under tag 107. Its response triggers the payment
			// request.
			sendRequest("v1/member/recharge", params, 107);
			break;
		case R.id.charge_amount_et:
			amountInput.setFocusable(true);
			amountInput.setFocusableInTouchMode(true);
			amountInput.requestFocus();
			amountInput.requestFocusFromTouch();
			break;
		}
	}
	
	@Override
	public final void onDataLoaded(ImageEvent v) {
		ImageEvent data = v.getJsonObject("data");
		
		switch (requestTag) {
		// Tag 107 returns UnitePayID. It is sent with the selected pay type code as request 108.
		case 107:
			unitePayId = data.getString("UnitePayID");
			CMYRechargePayRequest params = new CMYRechargePayRequest(unitePayId, payTypeCodes[payType]);
			sendRequest("v1/order/recharge-pay", params, 108);
			break;
		// Tag 108 returns payDetail. notifyUrl and waitPayMoney are stored before the chosen
		// payment flow starts.
		case 108:
			ImageEvent payDetail = data.getJsonObject("payDetail");
			notifyUrl = payDetail.optString("notifyUrl");
			waitPayMoney = Double.parseDouble(payDetail.getString("WaitPayMoney"));

			// 按所选支付方式发起支付
			if (payType == 1) {
				startPay();
			} else if (payType == 2) {
				startPayWithMode(payDetail.optString("corePayData"), "00");
			} else if (payType == 3) {
				startPayWithData(payDetail.optString("corePayData"));
			}
			break;
		}
	}

	@Override
	public final void onLoadingChanged(boolean v) {
	}
}
