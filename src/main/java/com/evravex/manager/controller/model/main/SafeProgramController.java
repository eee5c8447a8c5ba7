/*
 * Shows a pull-to-refresh scroll screen. What 15 is parsed into a CMYSafeProgram and posted, what
 * 74 is posted as the raw JSON wrapper, and any other code is dropped.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.manager.CMYSafeProgram;

public class SafeProgramController extends BaseViewController {

	public SafeProgramController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_safe_program);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 15:
			// The whole response object is parsed, and the result is posted as returned, with no
			// null check.
			CMYSafeProgram dto = JsonUtils.fromJson(data.toString(),
					CMYSafeProgram.class);
			postMessage(what, dto);
			break;
		case 74:
			postMessage(what, data);
			break;

		}
	}
}
