/*
 * Shows the result of a payment and offers the next step. afterOnCreate reads the result, price,
 * notify URL and unite pay id from the intent extras before calling initView, because initView
 * builds the screen from paySuccess. A success shows the success layout and turns the check button
 * into a way back to the main screen. A failure shows the fail layout, where repay starts
 * payByAlipay again and check waits before checking the order. launchPayResult lets later code
 * switch the outcome and rebuild the view.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.controller.model.commerce.PayResult;

public class CMYPayResultActivity extends CMYPayActivity<PayResult>{
	private boolean paySuccess;

	@Override
	protected final void initView() {
		initActionBar(paySuccess?R.string.cmy_str_pay_success:R.string.cmy_str_pay_fail, this);
		
		// The two result layouts are exclusive: exactly one is visible for any value of
		// paySuccess.
		findViewById(R.id.pay_result_fail_layout).setVisibility(paySuccess?View.GONE:View.VISIBLE);
		findViewById(R.id.pay_result_success_layout).setVisibility(paySuccess?View.VISIBLE:View.GONE);
		
		findViewById(R.id.pay_result_repay).setOnClickListener(this);
		findViewById(R.id.pay_result_check).setOnClickListener(this);
		
		if(paySuccess){
			TextView orderCheck = (TextView) findViewById(R.id.pay_result_check);
			// On success the check button is relabelled, and onClick sends it to the main screen
			// instead of the order check.
			orderCheck.setText(R.string.cmy_str_login_head_back);
		}
	}
	
	public final void onResponse(JsonObjectWrapper jsonObject) {}
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PayResult(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Extras are read only when a pay result is present; without it every field keeps its
		// default and the screen shows failure.
		if(intent.hasExtra("key_intent_pay_result")){
			Bundle bundle=intent.getExtras();
			if(intent.hasExtra("key_intent_pay_result")){
				String result=(String) bundle.get("key_intent_pay_result");
				// Only the exact string "success" sets paySuccess; any other value leaves it
				// false.
				if(result.equals("success")){
					paySuccess=true;
				}
			}
			if(intent.hasExtra("key_total_price")){
				payPrice=bundle.getDouble("key_total_price");
			}
			if(intent.hasExtra("key_intent_notify_url")){
				notify_url = bundle.getString("key_intent_notify_url");
			}
			if(intent.hasExtra("key_intent_unitepayid")){
				unite_pay_id = bundle.getString("key_intent_unitepayid");
			}
		}
		
		initView();
	}

	@Override
	protected void onBalanceSelected(boolean selected) {
	}

	@Override
	public void launchPayResult(boolean payOk) {
		// Rebuilding the view with the new outcome swaps the layouts, the title and the check
		// button's role.
		paySuccess = payOk;
		initView();
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_result_repay:
			// Repay reuses the pay id and price taken from the intent, so it retries the same
			// payment.
			payByAlipay(unite_pay_id, payPrice);
			break;
		case R.id.pay_result_check:
			if(paySuccess){
				Intent intent=new Intent(mContext,CMYMainActivity.class);
				// CLEAR_TOP together with SINGLE_TOP returns to the existing main activity and
				// removes the screens above it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			}else{
				// Without a unite pay id there is no order to look up, so only a toast is shown.
				if(TextUtils.isEmpty(unite_pay_id)){
					showToast(R.string.dtd_str_nodorderlooklist);
				}else{
					// The progress dialog stays up for the 3000 ms delay before
					// DelayedCheckRunnable runs.
					startProgressDialog();
					// give the server time to register the payment before checking the order
					payHandler.postDelayed(new DelayedCheckRunnable(this), 3000);
				}
				break;
			}
		}
	}

	public final void openOrderList() {	
		startNewActivity(CMYMineOrderActivity.class);
	}
	
	/**
	 * Passes the pay id under the same extra key this screen reads, then closes the result screen.
	 */
	public final void openOrderInfo(String unitePayId){
		Intent intent=new Intent();
		intent.putExtra("key_intent_unitepayid", unitePayId);
		intent.setClass(mContext, CMYOrderDetailActivity.class);
		startNewActivity(intent);
		finish();
	}
}
