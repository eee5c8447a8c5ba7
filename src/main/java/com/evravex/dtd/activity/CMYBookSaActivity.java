/*
 * Screen for submitting an agency request for the current car. The intent extra
 * key_intent_select_type, from 1 to 4, picks the title and service tip and is sent as agency_type.
 * Phone and name are prefilled from preferences, and a text watcher enables submit only while the
 * phone passes PhoneUtils.isPhoneNumber. onStart refreshes the car header, and submitting sends
 * sendCase, whose casecode is handed to CMYBookSaResultActivity.
 */
package com.evravex.dtd.activity;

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

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.CarInfo;
import com.evravex.dtd.application.CMYApplication;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.util.FormatUtils;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

public class CMYBookSaActivity extends CMYActivity {
	private ImageView headerImage;

	private TextView carBrandText; // 品牌
	private TextView carModelText; // 车型

	private TextView serviceTypeText; // 服务类型
	private EditText serviceContentEdit; // 服务内容描述
	EditText userPhoneEdit; // 客户电话
	private EditText userNameEdit; // 客户姓名
	private Button submitButton;

	// 车代办类型
	private int agencyType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.cmy_activity_book_sa);

		initTopBar();

		headerImage = (ImageView) findViewById(R.id.main_plan_header_iv);
		carBrandText = (TextView) findViewById(R.id.plan_car_brand_name);
		carModelText = (TextView) findViewById(R.id.plan_car_model_name);
		serviceTypeText = (TextView) findViewById(R.id.sa_service_type);
		serviceContentEdit = (EditText) findViewById(R.id.sa_service_content);
		userPhoneEdit = (EditText) findViewById(R.id.sa_service_user_phone);
		userNameEdit = (EditText) findViewById(R.id.sa_service_user_name);
		submitButton = (Button) findViewById(R.id.bt_action);

		submitButton.setOnClickListener(this);
		findViewById(R.id.phone_action).setOnClickListener(this);
		// Without the extra, agencyType stays 0, so the title stays cmy_str_agent and the switch
		// below takes its default case.
		if (getIntent().hasExtra("key_intent_select_type"))
			agencyType = getIntent().getExtras().getInt("key_intent_select_type");

		titleText
				.setText(R.string.cmy_str_agent);

		findViewById(R.id.car_info_layout).setBackgroundColor(whiteColor);
		findViewById(R.id.phone_name_layout)
				.setBackgroundColor(whiteColor);
		findViewById(R.id.phone_button_layout).setBackgroundColor(
				whiteColor);
		findViewById(R.id.car_info_layout).setOnClickListener(this);

		// 根据车代办类型来设定title名字
		switch (agencyType) {
		// Types 1 to 4 each set a matching tip and title; other values keep the generic title and
		// the layout's tip.
		case 1:
			serviceTypeText.setText(R.string.cmy_str_agent_maintain_tip);
			titleText.setText(R.string.cmy_str_agent_maintain);
			break;
		case 2:
			serviceTypeText.setText(R.string.cmy_str_agent_regulate_tip);
			titleText.setText(R.string.cmy_str_agent_regulate);
			titleText.setText(R.string.cmy_str_agent_regulate);
			break;
		case 3:
			serviceTypeText.setText(R.string.cmy_str_agent_repair_tip);
			titleText.setText(R.string.cmy_str_agent_repair);
			break;
		case 4:
			serviceTypeText.setText(R.string.cmy_str_agent_insure_tip);
			titleText.setText(R.string.cmy_str_agent_insure);
			break;
		default:
			// do nothing
		}

		// 自动填写用户信息
		userPhoneEdit.setText((String) CMYApplication.getInstance().getPreferences()
				.get("user_phone", ""));
		userNameEdit.setText((String) CMYApplication.getInstance().getPreferences()
				.get("user_name", ""));

		// 客户电话改变事件
		userPhoneEdit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The watcher runs on each edit. The prefilled phone was set before the
						// watcher was attached, so the button keeps its layout state until the
						// first change.
						String text = userPhoneEdit.getText()
								.toString();
						if (PhoneUtils.isPhoneNumber(text)) {
							submitButton.setBackgroundResource(R.drawable.btn_login_orange);
							submitButton.setEnabled(true);
						} else {
							submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
							submitButton.setEnabled(false);
						}
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The car is read again on every start, so after returning from CMYSelectCarActivity the
		// header shows the current car.
		CarInfo CarInfo = CMYApplication.getInstance()
				.getCurrentCar();
		String plate = CarInfo.getPlate();
		// Brand, series and formatted plate are joined into one label, and the placeholder text is
		// used when the result is empty.
		String tempBrand = CarInfo.getBrand()
				+ CarInfo.getSeries()
				+ FormatUtils
						.format(plate);
		carBrandText
				.setText(StringUtils.isEmpty(tempBrand) ? getResources()
						.getString(R.string.cmy_str_guide_textshowcar) :
						tempBrand);
		String tempModel = CarInfo.getModelName();
		carModelText
				.setText(StringUtils.isEmpty(tempModel) ? getResources()
						.getString(R.string.cmy_str_guide_text) : tempModel);

		// The splash car image is used only when both brand and model are empty; otherwise the
		// car's image URL is loaded.
		if (StringUtils.isEmpty(tempBrand)
				&& StringUtils.isEmpty(tempModel)) {
			Drawable drawable = getResources().getDrawable(R.drawable.img_splash_car);
			headerImage.setImageDrawable(drawable);
		} else {
			imageLoader.displayImage(CarInfo.getImageUrl(),
					headerImage, imageOptions);
		}
	}

	@Override
	public final void onDataReceived(JsonObject JsonObject) {
		Intent intent = new Intent();
		// The case code travels under intent_receptioncenter_object, which the result screen
		// forwards to CMYReceptionInfoActivity; finishing removes the form from the back stack.
		String caseCode = JsonObject.optJSONObject("data").optString(
				"casecode");
		intent.putExtra("intent_receptioncenter_object", caseCode);
		startActivityWithIntent(CMYBookSaResultActivity.class, intent);
		finish();
	}

	@Override
	public final void onDataEmpty() {
		super.onDataEmpty();
		// An empty response re-enables the button with a gray background so the user can submit
		// again.
		submitButton.setBackgroundResource(R.drawable.button_gray_bg);
		submitButton.setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		String method = "";
		RequestParams requestParams = null;

		switch (view.getId()) {
		case R.id.car_info_layout:
			startActivityOf(CMYSelectCarActivity.class);
			break;
		case R.id.bt_action:
			// 1.检查车辆
			if (StringUtils.isEmpty(CMYApplication
					.getInstance().getCurrentCar().getCarId())) {
				ToastManager.getInstance()
						.show( R.string.cmy_str_book_car_none);
				return;
			}
			// 2.检查电话号码
			String phone = userPhoneEdit.getText().toString();
			// An empty phone and an invalid phone show different toasts.
			if (StringUtils.isEmpty(phone)) {
				// 不能为空
				ToastManager.getInstance().show(
						R.string.cmy_str_userphone_hint);
				return;
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				// 验证电话
				ToastManager.getInstance().show(
						R.string.cmy_str_error_no_phone1);
				return;
			}
			String tempContent = serviceContentEdit.getText().toString();

			// The button stays disabled while the request is pending; only onDataEmpty re-enables
			// it, and a data response finishes the screen.
			submitButton.setBackgroundResource(R.drawable.img_btn_noonclik);
			submitButton.setEnabled(false);

			// 发送网络请求
			method = "sendCase";
			requestParams = createRequestParams();
			requestParams.put("case_type", "7");
			// case_type is always "7", and agency_type carries the type chosen by the intent.
			requestParams.put("agency_type", Integer.valueOf(agencyType));
			requestParams.put("phone", phone);
			requestParams.put("contact", userNameEdit.getText().toString());
			if (StringUtils.isEmpty(tempContent)) {
				switch (agencyType) {
				case 2:
					break;
				case 1:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				tempContent = "";
			}
			// Empty content is sent as an empty string.
			requestParams.put("content", tempContent);
			ApiClient.request(method, requestParams, responseHandler);
			break;
		}
	}

}
