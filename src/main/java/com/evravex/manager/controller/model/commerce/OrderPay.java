/*
 * Builds the order-pay screen from two layouts through createScrollView and forwards loaded
 * responses to sendResult with their request ids.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class OrderPay extends BaseViewController {

	public OrderPay(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
		super(layoutInflater, messageHandler, parentView);
	}

	@Override
	public View createContentView() {
		return createScrollView(R.layout.activity_order_pay,R.layout.layout_order_pay);
	}
	@Override
	public void onDataLoaded(int id, JsonObjectWrapper data) {
		// Ids 75 and 215 and the default branch all send the raw wrapper, so every id yields the
		// same result. Handling one id differently needs a change in its own case.
		switch (id) {
			case 75:
			case 215:
				sendResult(id,(Object) data);
				break;

			default:
				sendResult(id,(Object) data);
		}

	}
}
