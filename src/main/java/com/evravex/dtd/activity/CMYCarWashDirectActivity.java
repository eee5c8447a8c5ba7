/*
 * Booking form for a wash card. It takes the card from the application cache, shows its logo,
 * title and use count, and prefills the contact phone and name from the account. The submit button
 * checks the phone and sends doBespokeVipProduct with the card's vip buy id, the phone and the
 * contact name. On reply type 85 it opens the result screen with the returned pay id. The cache
 * entry is the one the detail screen puts there just before starting this screen.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.StringUtils;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.model.WashCardItem;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.CMYBookSaResultActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

/**
 * Booking screen for a wash card. It reads the card from the transfer cache and submits a contact
 * phone and name.
 */
public class CMYCarWashDirectActivity extends CMYActivity {

	private ImageView logoImage;
	private TextView titleText3;
	private TextView countText;
	/**
	 * Null when the cache held no card; the form still shows in that case.
	 */
	private String vipBuyId;

	private EditText phoneInput;
	private EditText nameInput;
	private Button actionButton;
	private int requestType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_car_wash_direct);
		
		logoImage = (ImageView)findViewById(R.id.logo);
		titleText3 = (TextView)findViewById(R.id.title);
		countText = (TextView)findViewById(R.id.count);
		actionButton = (Button)findViewById(R.id.bt_action);
		
		findViewById(R.id.phone_action).setOnClickListener(this);
		findViewById(R.id.bt_action).setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.sa_service_user_phone);
		nameInput = (EditText) findViewById(R.id.sa_service_user_name);

		// Prefills the contact fields from the account, empty when none is stored.
		phoneInput.setText(CMYApplication.getInstance().getAccountManager().getPhone());
		nameInput.setText(CMYApplication.getInstance().getAccountManager().getUserName());

		initTitle(R.string.cmy_str_car_wash, this);
	
		// Same key the detail screen uses, both for its own input and for handing the card on.
		WashCardItem washCard =  (WashCardItem) CMYApplication.getInstance().getCache().get("key_intent_select_type");
		
		if(washCard != null){

			vipBuyId = washCard.getVipBuyId();
			// No logo is requested when the URL is empty.
			if(!TextUtils.isEmpty(washCard.getLogoUrl()))
				CMYApplication.getInstance().getImageLoaderManager().displayImage(mContext, washCard.getLogoUrl(), logoImage);

			titleText3.setText(washCard.getTitle());
			
			countText.setText("可使用次数："+washCard.getCount()+"次");
			// The white background is set only when a card was found.
			findViewById(R.id.phone_name_layout).setBackgroundColor(getResources().getColor(R.color.cmy_white)) ;
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.phone_action:
			launchTel("");
			break;
		case R.id.bt_action:
			String phone = phoneInput.getText().toString() ;
			// The empty check comes first so the user sees the prompt for a phone number, not a
			// format error.
			if (StringUtils.isEmpty(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_userphone_hint);
				return ;
			}
			if (!AppUtils.isPhoneNumber(phone)) {
				ToastManager.getInstance().show(R.string.cmy_str_error_no_phone1);
				return ;
			}
			startProgressDialog() ;
			// requestType must be set before the request, because handleResponse switches on it
			// when the reply arrives.
			requestType = 85 ;
			RequestParams params = new RequestParams() ;
			params.put("vip_buy_id", vipBuyId);
			params.put("phone", phone) ;
			// Only the phone is checked, so an empty name is sent as an empty string.
			params.put("contact", nameInput.getText().toString()) ;
			ApiClient.request("doBespokeVipProduct", params, responseHandler) ;
			break;
		}		
	}


	@Override
	public final void handleResponse(JsonObjectWrapper jsonObject) {
		
		switch (requestType) {
		case 85:
			Intent intent = new Intent();
			// Calling finish() afterwards removes the form, so going back from the result screen
			// skips it.
			intent.putExtra("unite_pay_id", jsonObject.optJSONObject("data").optString("unite_pay_id"));
			intent.setClass(mContext, CMYBookSaResultActivity.class);
			startNewActivity(intent);
			finish();
			break;
		}

	}

}
