/*
 * Gives a screen its content view, built by the base class's createPtrScrollView from the
 * cmy_activity_car_detail layout, and forwards each loaded response to the message handler under
 * the service id it came with.
 */
package com.evravex.manager.controller.model.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class CarDetailController extends BaseViewController {

	public CarDetailController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
		super(inflater, handler, containerView);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.cmy_activity_car_detail);
	}

	@Override
	public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
		// The Object cast makes the compiler choose a postMessage overload whose payload parameter
		// is Object.
		postMessage(serviceId, (Object) body);
	}
}
