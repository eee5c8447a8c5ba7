/*
 * Combines the shared button base layout with the order-detail layout through createScrollView and
 * forwards every loaded response unchanged to sendResult.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class OrderDetail extends BaseViewController {

	public OrderDetail(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
		super(layoutInflater, messageHandler, parentView);
	}

	@Override
	public View createContentView() {
		return createScrollView(R.layout.activity_base_sv_button, R.layout.activity_order_detail);
	}

	@Override
	public void onDataLoaded(int id, JsonObjectWrapper data) {
		// All ids take this one path. The wrapper is sent as an Object and is parsed, if at all,
		// by the receiver.
		sendResult(id, (Object) data);
	}

}
