/*
 * Lets the user type a car model that was not found and send it as feedback. Optional intent
 * extras prefill the text and set the title, and a text watcher keeps the submit button enabled
 * only while the field is non-empty. A successful reply sets a flag, so the next tap on the same
 * button closes the screen instead of sending again.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.evravex.manager.R;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;
import com.evravex.common.json.JsonObject;

/**
 * 添加车款信息
 */
public class CMYAddCarInfoActivity extends CMYActivity {
	EditTextWithDelete carNameInput = null;
	Button submitButton = null;
	private boolean submitted = false;
	private String carInfo = "";
	private String carTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_addcarinfo);
		Intent intent = this.getIntent();
		if (intent.hasExtra("key_intent_car_info")) {
			carInfo = intent.getExtras().getString("key_intent_car_info");

		}
		if (intent.hasExtra("key_intent_car_title")) {
			carTitle = intent.getExtras().getString("key_intent_car_title");
		}

		initTitleBar();
		// Without a title extra, the title falls back to the no-car-type string.
		if (TextUtils.isEmpty(carTitle)) {
			titleView.setText(getStr(R.string.dtd_str_nohava_cartype));

		} else {
			titleView.setText(carTitle);
		}
		carNameInput = (EditTextWithDelete) findViewById(R.id.cmy_addcar_name);
		submitButton = (Button) findViewById(R.id.cmy_submit_button);
		// With no prefill the button starts disabled, because the watcher only reacts to later
		// edits.
		if (!TextUtils.isEmpty(carInfo)) {
			carNameInput.setText(carInfo);
			// The cursor is placed after the prefilled text so typing continues at the end.
			carNameInput.setSelection(carInfo.length());
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
		}
		delayInit(500);
		carNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					submitButton.setEnabled(true);
					submitButton.setBackgroundResource(R.drawable.button_gray_bg);

				} else {
					submitButton.setEnabled(false);
					submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
				}
			}
		});

		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cmy_submit_button:
			if (submitted) {// 已经提交成功 直接finish
				finish();
			} else {
				// This local shadows the carInfo field and holds the current text; empty input
				// shows an error instead of sending.
				String carInfo = carNameInput.getText().toString();
				if (TextUtils.isEmpty(carInfo)) {
					showError(getStr(R.string.cmy_str_error_feekback));
				} else {
					showLoading();
					RequestParams params = newParams();
					params.put("content", carInfo);
					// The typed text goes out as content of a feedback request, after the loading
					// indicator is shown.
					ApiClient.request("sendFeedback", params, responseHandler);
				}

			}
			break;
		}

	}

	@Override
	public final void onExit() {
		super.onExit();
		finish();

	}

	@Override
	public final void onResult(JsonObject jsonResult) {
		// Set before the message so any later tap on submit finishes the screen.
		submitted = true;
		showMessage(getStr(R.string.cmy_str_feetback_carsu));
	}

}
