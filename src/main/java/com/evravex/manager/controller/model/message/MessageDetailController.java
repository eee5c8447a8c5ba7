/*
 * Uses the message detail layout as its plain content view and passes each loaded response to the
 * handler unchanged, under the same what code. This controller does no filtering, parsing or error
 * reporting.
 */
package com.evravex.manager.controller.model.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class MessageDetailController extends BaseViewController {

	public MessageDetailController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_message_detail);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
