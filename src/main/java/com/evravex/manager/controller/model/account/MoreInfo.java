/*
 * Inflates the more-info layout as a plain content view and forwards every loaded response,
 * unparsed and with its request id, to sendResult.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class MoreInfo extends BaseViewController {


	public MoreInfo(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
		super(layoutInflater, messageHandler, parentView);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_moreinfo);
	}

	@Override
	public void onDataLoaded(int id, JsonObjectWrapper data) {
		// There is no switch on id, so each response reaches sendResult unchanged, as an Object.
		sendResult(id, (Object) data);
	}


}
