/*
 * Top-up screen built on the payment base class. The user types an amount and doRecharge sends it.
 * The order id, notify URL and price in the reply then drive either the Alipay path or the bank
 * payment path, depending on which payment choice is selected. Alipay is selected by default and
 * the balance option is hidden.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.common.json.JsonObject;
import com.evravex.common.view.ToastManager;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CMYChargeActivity extends CMYPayActivity {
	
	private Button payButton = null;
	private EditTextWithDelete chargeInput = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_charge);
		initViews() ;
		payButton.setOnClickListener(this);	
		chargeInput.setOnClickListener(this);
		
	}
	
	@Override
	protected final void initViews()
	{
		super.initViews();
		initTopBar();
		titleText.setText(R.string.cmy_str_charge) ;
		
		payButton = (Button) findViewById(R.id.charge_btn);
		chargeInput = (EditTextWithDelete) findViewById(R.id.charge_number);
		// The amount field stays unfocusable until it is tapped; its click handler then turns
		// focus on.
		chargeInput.setFocusable(false) ;
		
		String input = chargeInput.getText().toString();
		// Puts the cursor after any text the layout already holds.
		chargeInput.setSelection(input.length());
		alipayRb.setSelected(true) ;
		findViewById(R.id.balance_layout).setVisibility(View.GONE) ;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
		// Only one of the two payment choices stays selected, and the reply handler reads it to
		// choose the payment path.
		case R.id.alipay_layout:
		case R.id.alipay_rb:
			alipayRb.setSelected(true) ;
			zhpayRb.setSelected(false) ;
			break ;
		case R.id.zhpay_layout:
		case R.id.zhpay_rb:
			alipayRb.setSelected(false) ;
			zhpayRb.setSelected(true) ;
			break ;
		case R.id.charge_btn:
			String input = chargeInput.getText().toString() ;
			// Empty and non-numeric input get the same toast, and "0" or "-5" get the limit toast.
			// "12.5" is sent as price "12.5", and "10" is sent as "10.0".
			if (input.equals("")) {
				ToastManager.getInstance().show(R.string.cmy_str_error_input_money);
				return ;
			}
			double totalPrice;
			try {
				totalPrice = Double.parseDouble(input);
			} catch (NumberFormatException e) {
				ToastManager.getInstance().show(R.string.cmy_str_error_input_money);
				return ;
			}
			if (totalPrice <= 0) {
				ToastManager.getInstance().show(R.string.dtd_str_charge_limit) ;
				return ;
			} 
			showProgress() ;
			RequestParams params = createRequestParams();
			params.put("price", String.valueOf(totalPrice)) ;
			ApiClient.request("doRecharge", params, responseHandler);
			break ;
		case R.id.charge_number:
			chargeInput.setFocusable(true);
			chargeInput.setFocusableInTouchMode(true);
			chargeInput.requestFocus();
			chargeInput.requestFocusFromTouch();
			break ;
		}
	}
	
	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		JSONObject jsonObject2 = jsonObject.getJSONObject("data");
		try {
			// These inherited fields come from the server reply, so the payment uses the server's
			// price, not the typed one.
			notifyUrl = jsonObject2.getString("notify_url");
			unitePayId = jsonObject2.getString("order_id") ;
			totalPrice = Double.parseDouble(jsonObject2.getString("price"));
			
			if(alipayRb.isSelected())
				startAlipayPay();
			else
				startBankPay(unitePayId, "4");
		} catch (JSONException e1) {
			// A missing field stops here before any payment starts.
			e1.printStackTrace();
		}
		
	}
	
}
