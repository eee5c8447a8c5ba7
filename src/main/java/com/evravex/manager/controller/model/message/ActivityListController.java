/*
 * Provides a pull-to-refresh list and converts the response for what 214 into a CMYListActivities,
 * posting it under the same code.
 */
package com.evravex.manager.controller.model.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYListActivities;

public class ActivityListController extends BaseViewController {

	public ActivityListController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrListView();
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 214:
			CMYListActivities listActivities = JsonUtils.fromJson(
					data.toString(), CMYListActivities.class);
			// A null parse result goes to showError instead of the handler, so code 214 never
			// carries a null payload. Other codes are dropped without any message.
			if (listActivities == null) {
				showError(what, "数据解析出错");
				return;
			}
			postMessage(what, listActivities);
			break;
		}

	}
}
