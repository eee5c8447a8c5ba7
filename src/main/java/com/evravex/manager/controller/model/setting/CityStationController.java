/*
 * Wraps the city station layout in a pull-to-refresh scroll view rather than a plain content view.
 * Every loaded response is still forwarded to the handler unchanged under its what code, leaving
 * parsing to the receiver.
 */
package com.evravex.manager.controller.model.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class CityStationController extends BaseViewController {

	public CityStationController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.cmy_activity_chose_city_station);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		postMessage(what, data);
	}

}
