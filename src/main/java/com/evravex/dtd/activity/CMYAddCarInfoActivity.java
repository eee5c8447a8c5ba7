/*
 * Lets the user enter a car name, optionally prefilled and titled from intent extras, and posts it
 * as content through the sendFeedback API. Any reply sets submitted and shows an app dialog. After
 * that, the submit button just closes the screen.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evravex.common.data.JsonObject;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public class CMYAddCarInfoActivity extends CMYActivity {

	EditTextWithDelete carNameInput = null;
	Button submitButton = null;

	
	private boolean submitted = false;
	private String title = "";
	private String carData = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_addcarinfo);
		Intent intent = getIntent();
		// Both extras are optional. A missing key leaves the "" default, which selects the
		// resource title and an empty input.
		if (intent.hasExtra("key_intent_car_info")) {
			carData = intent.getExtras().getString("key_intent_car_info");
		}
		if (intent.hasExtra("key_intent_car_title")) {
			title = intent.getExtras().getString("key_intent_car_title");
		}

		initTopBar();
		if (TextUtils.isEmpty(title)) {
			titleText.setText(getResString(R.string.dtd_str_nohava_cartype));
		} else {
			titleText.setText(title);
		}
		carNameInput = (EditTextWithDelete) findViewById(R.id.cmy_addcar_name);
		submitButton = (Button) findViewById(R.id.cmy_submit_button);

		// With no prefilled text, the submit button starts disabled with the greyed background.
		if (!TextUtils.isEmpty(carData)) {
			carNameInput.setText(carData);
			carNameInput.setSelection(carData.length());
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		}
		setDelayTime(500);
		carNameInput.addTextChangedListener(new CarNameWatcher(this));
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, so back and close still hide the keyboard and finish.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cmy_submit_button:
			// Once a reply has arrived, a second tap closes the screen instead of sending again.
			if (submitted) {
				finish();
				break;
			}
			String str = carNameInput.getText().toString();
			// Empty input shows a toast and sends no request.
			if (TextUtils.isEmpty(str)) {
				showToast(getResString(R.string.cmy_str_error_feekback));
				break;
			}

			showProgress();
			RequestParams localRequestParams = createRequestParams();
			localRequestParams.put("content", str);
			ApiClient.request("sendFeedback", localRequestParams, responseHandler);

			break;
		}
	}

	@Override
	public final void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		// Set on any reply, because no error check happens here.
		this.submitted = true;
		showAppDialog(getResString(R.string.cmy_str_feetback_carsu));
	}
}
