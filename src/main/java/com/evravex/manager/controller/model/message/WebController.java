/*
 * Inflates the web layout as its content view and forwards each loaded response, unparsed and
 * unfiltered, to the handler with the original what code, so any error checking is up to the
 * receiver.
 */
package com.evravex.manager.controller.model.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class WebController extends BaseViewController {

	public WebController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.cmy_activity_web);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
