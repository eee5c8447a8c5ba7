/*
 * Inflates activity_guide_carbrand through getContentView, which takes no scroll wrapper unlike
 * the pull-scroll variants, and relays every loaded response to the handler keyed by its service
 * id.
 */
package com.evravex.manager.controller.model.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 品牌引导页面
 * 
 */
public class GuideCarBrandController extends BaseViewController {

	public GuideCarBrandController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
		super(inflater, handler, containerView);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.activity_guide_carbrand);
	}

	@Override
	public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
		// Casting to Object selects the Object-payload postMessage overload, so the wrapper itself
		// is the message body.
		postMessage(serviceId, (Object) body);
	}
}
