/*
 * Uses the about layout as a plain content view and posts every loaded response to the handler as
 * the raw JSON wrapper under its own what code. No parsing, filtering or error handling happens
 * here.
 */
package com.evravex.manager.controller.model.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class AboutUsController extends BaseViewController {

	public AboutUsController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_about_us);
	}


	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}


}
