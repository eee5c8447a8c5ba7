/*
 * Builds the pay-scan screen by combining the shared button base layout with the scan layout
 * through createScrollView, and forwards all loaded data.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class PayScan extends BaseViewController {

	public PayScan(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
		super(layoutInflater, messageHandler, parentView);
	}

	@Override
	public View createContentView() {
		return createScrollView(R.layout.activity_base_sv_button, R.layout.layout_pay_scan);
	}

	@Override
	public void onDataLoaded(int id, JsonObjectWrapper data) {
		// Every request id reaches sendResult unchanged, and the Object cast fixes the wrapper's
		// static type.
		sendResult(id,(Object) data);
	}

}
