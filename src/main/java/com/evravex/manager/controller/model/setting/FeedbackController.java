/*
 * Inflates the feedback layout as a plain content view and relays each loaded response to the
 * handler as raw JSON under the incoming what code. Any parsing or error display is done by the
 * receiver of the message.
 */
package com.evravex.manager.controller.model.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class FeedbackController extends BaseViewController {

	public FeedbackController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_feedback);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
