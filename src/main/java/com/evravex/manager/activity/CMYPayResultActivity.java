package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.controller.model.commerce.PayResult;

/**
 * Shows the outcome of a payment and offers a retry or a follow-up; the unite pay id comes from
 * the pay screen's intent.
 */
public class CMYPayResultActivity extends BaseActivity<PayResult> {
	private boolean paySuccess;
	private String unitePayId;

	private void initViews() {
		initActionBar(paySuccess?R.string.cmy_str_pay_success:R.string.cmy_str_pay_fail, this);
		
		getElemetView(R.id.pay_result_fail_layout).setVisibility(paySuccess?View.GONE:View.VISIBLE);
		getElemetView(R.id.pay_result_success_layout).setVisibility(paySuccess?View.VISIBLE:View.GONE);
		
		getElemetView(R.id.pay_result_repay).setOnClickListener(this);
		getElemetView(R.id.pay_result_check).setOnClickListener(this);
		
		// On success the check button leaves for the main screen instead of checking an order, so
		// its label is changed to match.
		if(paySuccess){
			TextView orderCheck = (TextView) getElemetView(R.id.pay_result_check);
			orderCheck.setText(R.string.cmy_str_login_head_back);
		}
	}
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new PayResult(getLayoutInflater(), this, container);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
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
			if(intent.hasExtra("key_intent_unitepayid")){
				unitePayId = bundle.getString("key_intent_unitepayid");
			}
		}
		
		// Must run after the extras are read, because the title and layouts depend on paySuccess.
		initViews();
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
			// The pay screen stays open after a failed payment, so a retry goes back to it.
			finish();
			break;
		case R.id.pay_result_check:
			// CLEAR_TOP with SINGLE_TOP returns to an existing main screen and drops the screens
			// above it rather than stacking a new one.
			if(paySuccess){
				Intent intent=new Intent(mContext,CMYMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			}else{
				// Without a unite pay id there is no order to look up, so only a toast is shown.
				if(TextUtils.isEmpty(unitePayId)){
					showToast(R.string.dtd_str_nodorderlooklist);
				}else{
					openOrderList();
				}
				break;
			}
		}
	}

	public final void openOrderList() {	
		startNewActivity(CMYMineOrderActivity.class);
		finish();
	}
}
