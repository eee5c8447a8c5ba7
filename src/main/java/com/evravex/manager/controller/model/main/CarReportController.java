/*
 * Builds a report screen inside a scroll view with a button layout and turns the loaded response
 * into a typed bean. onDataLoaded handles only what code 219: a failed parse is reported through
 * showError, otherwise the bean is posted to the handler, and any other code is dropped.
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
import com.evravex.manager.response.CMYCarReportBean;

public class CarReportController extends BaseViewController {

	public CarReportController(LayoutInflater inflater, MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createScrollView(R.layout.activity_base_sv_button, R.layout.activity_car_report);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 219:
			// The whole response object is parsed, not a nested field.
			CMYCarReportBean carReportBean = JsonUtils.fromJson(data.toString(), CMYCarReportBean.class);
			if (carReportBean == null) {
				showError(what, "数据解析错误");
				return;
			}
			postMessage(what, carReportBean);
			break;
		}
	}
}
