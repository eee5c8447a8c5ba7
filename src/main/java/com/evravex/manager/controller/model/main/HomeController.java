/*
 * Provides a pull-to-refresh list as the content view and forwards every loaded response to the
 * handler as the raw JSON wrapper, whatever its what code, leaving all parsing to the receiver.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class HomeController extends BaseViewController {

	public HomeController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrListView();
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}
	
}
