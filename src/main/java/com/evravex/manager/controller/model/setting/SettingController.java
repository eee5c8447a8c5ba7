/*
 * Shows the settings layout as a plain content view and forwards every loaded response to the
 * handler unchanged, whatever its what code. The JSON must be parsed by the receiver.
 */
package com.evravex.manager.controller.model.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class SettingController extends BaseViewController {

	public SettingController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_setting);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
