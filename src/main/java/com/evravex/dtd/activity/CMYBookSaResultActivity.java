/*
 * Confirmation screen after a booking. Tapping look_detail opens CMYOrderInfoActivity when the
 * launching intent carries unite_pay_id, otherwise CMYReceptionInfoActivity when it carries
 * intent_receptioncenter_object, otherwise it shows a parameter-error toast. The screen finishes
 * after any of these outcomes.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;

public class CMYBookSaResultActivity extends CMYActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_book_result);
		initTopBar();

		findViewById(R.id.look_detail).setOnClickListener(this);
		titleText
				.setText(R.string.cmy_str_book_success_title);
	}

	@Override
	public final void onDataReceived(JsonObject JsonObject) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.look_detail:
			// 联合支付id
			if (getIntent().hasExtra("unite_pay_id")) {
				String unite_pay_id = getIntent().getStringExtra(
						"unite_pay_id");
				intent.putExtra("unite_pay_id", unite_pay_id);
				startActivityWithIntent(CMYOrderInfoActivity.class, intent);
			} else if (getIntent().hasExtra("intent_receptioncenter_object")) {
				String caseCode = getIntent().getStringExtra(
						"intent_receptioncenter_object");
				intent.putExtra("intent_receptioncenter_object", caseCode);
				startActivityWithIntent(CMYReceptionInfoActivity.class, intent);
			} else {
				ToastManager.getInstance().show( R.string.cmy_str_param_error);
			}
			// Finishing here runs on every outcome, including the error toast.
			finish();
			break;
		}
	}
}
