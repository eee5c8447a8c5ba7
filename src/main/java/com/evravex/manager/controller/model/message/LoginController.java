/*
 * Inflates the login layout as a plain content view and forwards every loaded response unchanged,
 * as the raw JSON wrapper under its original what code. Parsing and error handling happen wherever
 * that message is handled.
 */
package com.evravex.manager.controller.model.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class LoginController extends BaseViewController {

	public LoginController(LayoutInflater inflater, MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_login);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
