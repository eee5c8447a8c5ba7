/*
 * Shows a result page after a quote is completed, offering a button that opens the detail for the
 * order passed in "key_intent_id". Pressing back also calls launchMain, so the user lands on the
 * main screen instead of the previous page.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.order.CMYOrderDetailActivity;
import com.evravex.manager.controller.model.quote.QuoteResultController;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 完善报价完成页面
 */
public class CMYQuoteResultActivity extends BaseActivity<QuoteResultController> {

	private String mOrderId;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new QuoteResultController(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_str_perfect_quote_title, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// mOrderId stays null when the extra is missing, which leaves the check button without
		// effect.
		if (null != intent && intent.hasExtra("key_intent_id")) {
			mOrderId = intent.getStringExtra("key_intent_id");
		}

		Button checkBtn = (Button) getElemetView(R.id.result_check_btn);
		checkBtn.setOnClickListener(this);
	}

	@Override
	public boolean handleMessageDelegate(int what, Object body) {

		return false;
	}

	@Override
	public void launchBack() {
		super.launchBack();
		launchMain();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.result_check_btn:
				if (StringFormatUtils.isNotEmpty(mOrderId)) {
					Intent intent = new Intent();
					intent.putExtra("key_intent_id", mOrderId);
					// The unite pay id is sent as an empty string, so the detail page receives
					// only the order id.
					intent.putExtra("key_intent_unitepayid", "");
					intent.setClass(mContext, CMYOrderDetailActivity.class);
					startNewActivity(intent);
					// This page is finished after the detail opens, so going back from the detail
					// does not return here.
					finish();
				}
				break;
			default:
				break;
		}
	}
}
