/*
 * Uses the maintenance manager layout directly as its content view and passes each loaded response
 * to the handler as raw JSON under the incoming what code. No code is filtered or parsed here.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class MaintainManagerController extends BaseViewController {

	public MaintainManagerController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_maintain_manager);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
