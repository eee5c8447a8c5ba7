package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.data.JsonObject;
import com.evravex.manager.R;

/**
 * Shows the outcome of a payment and offers a retry or a follow-up; pay state such as price,
 * notify URL and unite pay id is read from the intent into fields shared with the parent pay
 * activity.
 */
public class CMYPayResultActivity extends CMYPayActivity{
	private boolean paySuccess;

	@Override
	protected final void initViews() {
		initTitleBar();
		titleView.setText(paySuccess?R.string.cmy_str_pay_success:R.string.cmy_str_pay_fail);
		
		findViewById(R.id.pay_result_fail_layout).setVisibility(paySuccess?View.GONE:View.VISIBLE);
		findViewById(R.id.pay_result_success_layout).setVisibility(paySuccess?View.VISIBLE:View.GONE);
		
		findViewById(R.id.pay_result_repay).setOnClickListener(this);
		findViewById(R.id.pay_result_check).setOnClickListener(this);
		
		// On success the check button leaves for the main screen instead of checking an order, so
		// its label is changed to match.
		if(paySuccess){
			TextView orderCheck = (TextView) findViewById(R.id.pay_result_check);
			orderCheck.setText(R.string.cmy_str_login_head_back);
		}
	}
	
	@Override
	public final void onResponse(JsonObject jsonObject) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_pay_result);
		
		Intent intent = getIntent();
		// Any value other than exactly "success" leaves paySuccess false, so a missing or
		// unexpected result shows the failure layout.
		if(intent.hasExtra("key_intent_pay_result")){
			Bundle bundle=intent.getExtras();
			if(intent.hasExtra("key_intent_pay_result")){
				String result=(String) bundle.get("key_intent_pay_result");
				if(result.equals("success")){
					paySuccess=true;
				}
			}
			if(intent.hasExtra("key_total_price")){
				payPrice=bundle.getDouble("key_total_price");
			}
			if(intent.hasExtra("key_notify_url")){
				notifyUrl = bundle.getString("key_notify_url");
			}
			if(intent.hasExtra("unite_pay_id")){
				unitePayId = bundle.getString("unite_pay_id");
			}
		}
		
		// Must run after the extras are read, because the title and layouts depend on paySuccess.
		initViews();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_result_repay:
			startPay();
			break;
		case R.id.pay_result_check:
			// CLEAR_TOP with SINGLE_TOP returns to an existing main screen and drops the screens
			// above it rather than stacking a new one.
			if(paySuccess){
				Intent intent=new Intent(context,CMYMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			}else{
				// Without a unite pay id there is no order to look up, so only a toast is shown.
				if(TextUtils.isEmpty(unitePayId)){
					showToast(getResString(R.string.dtd_str_nodorderlooklist));
				}else{
					showLoading();
					// give the server time to register the payment before checking the order
					handler.postDelayed(new DelayedCheckRunnable(this), 3000);
				}
				break;
			}
		}
	}

	@Override
	public final void openOrderList() {	
		openActivity(CMYOrderActivity.class);
	}
	
	/**
	 * Passes the unite pay id on to the order detail screen and closes this result screen so back
	 * does not return here.
	 */
	public final void openOrderInfo(String unitePayId){
		Intent intent=new Intent();
		intent.putExtra("unite_pay_id", unitePayId);
		openActivity(CMYOrderInfoActivity.class,intent);
		finish();
	}
}
