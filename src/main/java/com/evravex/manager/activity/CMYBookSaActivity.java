/*
 * Booking form for an after-sales service: the intent's select type chooses which service the
 * screen is for, and the phone and contact name are prefilled. onStart rebuilds the car header
 * from the application's current car each time the screen becomes visible, so a car picked in the
 * select-car screen appears on return. Submitting posts a case with the car model and contact
 * data; the button stays disabled while the request is out and is re-enabled on failure. Success
 * opens the result screen with the returned case code and closes this one, and destroying the
 * screen asks the car manager to reload the current car.
 */
package com.evravex.manager.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.response.car.CMYCarArchives;
import com.evravex.manager.util.CarNameFormatter;
import com.evravex.manager.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 预约售后
 */
public class CMYBookSaActivity extends CMYActivity {
	private ImageView headerImage;
	private TextView brandText;
	private TextView modelText;
	private TextView serviceTypeText;
	private EditText contentInput;
	EditText phoneInput;
	private EditText contactInput;
	// 提交预约
	private Button submitButton;
	// 预约类型
	// 1保养，2年检，3维修，4保险
	private int agencyType = 0;
	/**
	 * White background colour applied in onCreate to the car, phone/name and button sections.
	 */
	private int layoutColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_book_sa);
		initTitle("", this);
		layoutColor = getResources().getColor(R.color.white);
		headerImage = (ImageView) findViewById(R.id.main_plan_header_iv);
		brandText = (TextView) findViewById(R.id.plan_car_brand_name);
		modelText = (TextView) findViewById(R.id.plan_car_model_name);
		serviceTypeText = (TextView) findViewById(R.id.sa_service_type);
		contentInput = (EditText) findViewById(R.id.sa_service_content);
		phoneInput = (EditText) findViewById(R.id.sa_service_user_phone);
		contactInput = (EditText) findViewById(R.id.sa_service_user_name);
		submitButton = (Button) findViewById(R.id.bt_action);
		submitButton.setOnClickListener(this);
		findViewById(R.id.phone_action).setOnClickListener(this);
		// Without the extra, agencyType stays 0, no case below matches, and the generic agent
		// title remains.
		if (getIntent().hasExtra("key_intent_select_type")) {
			agencyType = getIntent().getExtras().getInt("key_intent_select_type");
		}
		actionBar.setTitle(R.string.cmy_str_agent);
		findViewById(R.id.car_info_layout).setBackgroundColor(layoutColor);
		findViewById(R.id.phone_name_layout).setBackgroundColor(layoutColor);
		findViewById(R.id.phone_button_layout).setBackgroundColor(layoutColor);
		findViewById(R.id.car_info_layout).setOnClickListener(this);
		switch (agencyType) {
		case 1:
			serviceTypeText.setText(R.string.cmy_str_agent_maintain_tip);
			actionBar.setTitle(R.string.cmy_str_agent_maintain);
			break;
		case 2:
			serviceTypeText.setText(R.string.cmy_str_agent_regulate_tip);
			actionBar.setTitle(R.string.cmy_str_agent_regulate);
			actionBar.setTitle(R.string.cmy_str_agent_regulate);
			break;
		case 3:
			serviceTypeText.setText(R.string.cmy_str_agent_repair_tip);
			actionBar.setTitle(R.string.cmy_str_agent_repair);
			break;
		case 4:
			serviceTypeText.setText(R.string.cmy_str_agent_insure_tip);
			actionBar.setTitle(R.string.cmy_str_agent_insure);
			break;
		}

		// The prefill happens before the watcher is attached, so it does not change the button's
		// state; only later edits do.
		phoneInput.setText(CMYApplication.getInstance().getAccountManager().getPhone());
		contactInput.setText((String) CMYApplication.getInstance().getPreferences().get("user_name", ""));
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = s.toString();
				// The button is enabled only while the text passes AppUtils.isPhoneNumber.
				if (AppUtils.isPhoneNumber(phone)) {
					submitButton.setBackgroundResource(R.drawable.button_gray_bg);
					submitButton.setEnabled(true);
				} else {
					submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
					submitButton.setEnabled(false);

				}

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		CMYCarArchives item = CMYApplication.getInstance().getCarInfo();
		String name = item.CarInfo.CarYearName;
		// The header name is built only when a car model is set, joining brand, series and the
		// formatted year suffix; with no model it is empty and the guide text is shown instead.
		name = StringUtils.isEmpty(item.CarModel) ? "" : item.CarInfo.CarBrandName + item.CarInfo.CarSeriesName + CarNameFormatter.formatNameSuffix(name);
		brandText.setText(StringUtils.isEmpty(name) ? getResources().getString(R.string.cmy_str_guide_textshowcar) : name);
		String model = item.CarInfo.CarModelName;
		modelText.setText(StringUtils.isEmpty(model) ? getResources().getString(R.string.cmy_str_guide_text) : model);
		// The placeholder car image is used only when both name and model are empty; otherwise the
		// brand logo is loaded.
		if (StringUtils.isEmpty(name) && StringUtils.isEmpty(model)) {
			Drawable drawable = getResources().getDrawable(R.drawable.img_splash_car);
			headerImage.setImageDrawable(drawable);
		} else {
			String logo = item.CarInfo.CarBrandLogo;
			CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, logo, headerImage);

		}
	}

	/**
	 * 预约
	 */
	@Override
	public final void handleResponse(JsonObjectWrapper result) {
		Intent intent = new Intent();
		// Passes data.casecode from the reply to the result screen, then finishes so back does not
		// return to the filled form.
		JSONObject jsonObject = result.optJSONObject("data");
		intent.putExtra("intent_receptioncenter_object", jsonObject.optString("casecode"));
		intent.setClass(mContext, CMYBookSaResultActivity.class);
		startNewActivity(intent);
		finish();
	}

	/**
	 * 让按钮可以点击
	 */
	@Override
	public final void handleFailure(String message) {
		super.handleFailure(message);
		// Restores the button that the submit path disabled, so the user can retry.
		submitButton.setBackgroundResource(R.drawable.button_gray_bg);
		submitButton.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.car_info_layout://选择车款
			startNewActivity(CMYSelectCarActivity.class);
			break;
		case R.id.bt_action:
			// A car model is required first; then the phone must be non-empty and valid, and each
			// failure shows its own toast.
			if (!StringUtils.isEmpty(CMYApplication.getInstance().getCarInfo().CarModel)) {
				String phone = phoneInput.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					ToastManager.getInstance().show(R.string.cmy_str_userphone_hint);
				} else if (!AppUtils.isPhoneNumber(phone)) {
					ToastManager.getInstance().show(R.string.cmy_str_error_no_phone1);
				} else {
					String content = contentInput.getText().toString();
					// Disabled before the request so a second submit can't start while one is
					// pending; handleFailure re-enables it and success closes the screen.
					submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
					submitButton.setEnabled(false);
					RequestParams params = new RequestParams();
					// case_type is always sent as "7", while agency_type carries the service
					// chosen from the intent.
					params.put("case_type", "7");
					params.put("agency_type", Integer.valueOf(agencyType));
					params.put("phone", phone);
					params.put("contact", contactInput.getText().toString());
					if (StringUtils.isEmpty(content)) {
						switch (agencyType) {
						case 1:
							content = "";
							break;
						case 3:
							content = "";
							break;
						case 4:
							content = "";
							break;
						}
					}
					params.put("content", content);
					// The car model is read from the application at send time, so a car changed in
					// the select screen is the one sent.
					params.put("car_model", CMYApplication.getInstance().getCarInfo().CarModel);
					ApiClient.request("sendCase", params, responseHandler);
				}
			} else {
				ToastManager.getInstance().show(R.string.cmy_str_book_car_none);
			}
			break;

		}
	}

	protected final void onFinishCleanup() {
		CMYApplication.getInstance().getCarManager().reloadCurrentCar();
	}

	/** The screen's cleanup runs when it is closed. */
	@Override
	protected void onDestroy() {
		// Cleanup runs before super.onDestroy and reloads the current car in the car manager.
		onFinishCleanup();
		super.onDestroy();
	}

}
