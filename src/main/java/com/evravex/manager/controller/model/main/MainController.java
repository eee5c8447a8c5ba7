/*
 * Inflates the main layout as a plain content view, with no scroll or refresh wrapper, and posts
 * every loaded response unchanged under its own what code, so the receiving side must do any
 * parsing.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class MainController extends BaseViewController {

	public MainController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.cmy_activity_main);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
