/*
 * Shows the success or failure of a payment, read from Intent extras; success also sets an
 * application-wide flag. Price, notify URL and pay id are copied from the extras so the repay
 * button can restart Alipay. On success the second button returns to the main screen. On failure
 * it opens the order after a delay when a pay id is known, and shows a dialog otherwise.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.json.JsonData;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.manager.R;

/**
 * <h1>支付成功、失败提醒页</h1>
 * <p>
 * 需要通过Intent数据来区分支付结果
 * </p>
 */
public class CMYPayResultActivity extends CMYPayActivity {

	/** 是否支付成功 */
	private boolean paySucceeded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_pay_result);
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_pay_result")) {
			Bundle bundle = intent.getExtras();
			// The result extra is cast to String; any value other than "success" leaves
			// paySucceeded false.
			if (intent.hasExtra("key_intent_pay_result")&& ((String) bundle.get("key_intent_pay_result")).equals("success")) {
				paySucceeded = true;
				CMYApplication.getInstance().setFlag(true);
			}
			if (intent.hasExtra("key_total_price")) {
				this.totalPrice = bundle.getDouble("key_total_price");
			}
			if (intent.hasExtra("key_notify_url")) {
				this.notifyUrl = bundle.getString("key_notify_url");
			}
			if (intent.hasExtra("unite_pay_id")) {
				this.unitePayId = bundle.getString("unite_pay_id");
			}
		}
		initViews();
	}

	/**
	 * 页面初始化工作
	 */
	@Override
	protected final void initViews() {
		// Does not call super.initViews, and repay always goes through Alipay regardless of
		// payMethod.
		initTopBar();
		titleText.setText(paySucceeded ? R.string.cmy_str_pay_success
				: R.string.cmy_str_pay_fail);
		findViewById(R.id.pay_result_fail_layout).setVisibility(paySucceeded ? View.GONE : View.VISIBLE);
		findViewById(R.id.pay_result_success_layout).setVisibility(paySucceeded ? View.VISIBLE : View.GONE);
		findViewById(R.id.pay_result_repay).setOnClickListener(this);
		findViewById(R.id.pay_result_check).setOnClickListener(this);
		if (paySucceeded)
			((TextView) findViewById(R.id.pay_result_check)).setText(R.string.cmy_str_login_head_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_result_repay:
			startAlipayPay();
			break;
		case R.id.pay_result_check:
			// 查看详情
			if (paySucceeded) {
	            Intent intent=new Intent(context, CMYMainActivity.class);//将intent的flag改为flag_activity_clear_top
	            // CLEAR_TOP with SINGLE_TOP reuses a running main activity and closes the
	            // activities above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
	            finish();
			} else {
			    // 查看订单
			    if (TextUtils.isEmpty(unitePayId)) {
			        showAppDialog(getResString(R.string.dtd_str_nodorderlooklist));
			    }else {
			        showProgress();
			        // Shows progress and runs the task after 3000 ms.
			        handler.postDelayed(new DelayedOrderInfoTask(this), 3000);
			    }
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onBackAction() {
		// Back opens the order list instead of only closing this page.
		startActivityOf(CMYOrderActivity.class);
	}

	@Override
	public final void onDataReceived(JsonData json) {
	}

	 /**
	  * Opens the order detail for the given pay id and closes this result page.
	  */
	 public final void openOrderInfo(String unitePayId) {
        Intent intent = new Intent();
        intent.putExtra("unite_pay_id", unitePayId);
        startActivityWithIntent(CMYOrderInfoActivity.class, intent);
        finish();
	}
}
