/*
 * Shows a pull-to-refresh scroll screen and converts the response for what code 11 into a
 * CMYConservePlan, posting it under the same code. Any other code is ignored, so the handler never
 * receives it.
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
import com.evravex.manager.response.manager.CMYConservePlan;

public class ConservePlanController extends BaseViewController {

	public ConservePlanController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_conserve_manager);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 11:
			// Whatever fromJson returns is posted as it is, with no null check before postMessage.
			CMYConservePlan dto = JsonUtils.fromJson(
					data.toString(), CMYConservePlan.class);
			postMessage(what, dto);
			break;
		}
	}
}
