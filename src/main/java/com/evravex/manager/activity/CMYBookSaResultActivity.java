/*
 * Shows a booking-success screen whose only action, the detail link, forwards the identifier it
 * received to either an order detail page or a reception-center detail page and then closes
 * itself. Which page opens depends on which intent extra was passed in.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;

public class CMYBookSaResultActivity extends CMYActivity {
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.cmy_activity_book_result);
		initTitle(getString(R.string.cmy_str_book_success_title), this);
		findViewById(R.id.look_detail).setOnClickListener(this);

	}

	@Override
	public final void handleResponse(JsonObjectWrapper response) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.look_detail:
			// The payment id is checked first, so when both extras are present the order page wins
			// over the reception-center page.
			if (getIntent().hasExtra("unite_pay_id")) {// 联合支付ID

				String unitePayId = getIntent().getStringExtra(
						"unite_pay_id"); // 联合支付id
				Intent orderRet = new Intent();
				orderRet.putExtra("unite_pay_id",
						unitePayId);
				orderRet.setClass(mContext, CMYOrderInfoActivity.class);
				startNewActivity(orderRet);
			} else if (getIntent().hasExtra(
					"intent_receptioncenter_object")) { // 接车中心对象
				String serviceObj = getIntent()
						.getStringExtra(
								"intent_receptioncenter_object");
				Intent orderRet = new Intent();
				orderRet.putExtra(
						"intent_receptioncenter_object", serviceObj);
				orderRet.setClass(mContext, CMYReceptionInfoActivity.class);
				startNewActivity(orderRet);
			}else{
				ToastManager.getInstance().show(R.string.cmy_str_param_error);
			}
			// This runs after every branch, including the error toast, so going back from the
			// opened page skips this result screen.
			finish();
			break;
		}
	}
}
