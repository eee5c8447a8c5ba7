/*
 * Inflates the publish layout without any scroll or refresh wrapper and relays every loaded
 * response to the handler as the raw JSON wrapper, keyed by the incoming what code. Nothing is
 * parsed here.
 */
package com.evravex.manager.controller.model.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class PublishController extends BaseViewController {

	public PublishController(LayoutInflater inflater, MessageHandler handler,
							 ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.upphoto_activity_publish);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
