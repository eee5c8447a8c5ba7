/*
 * Shows a pull-to-refresh scroll screen and, for what code 14, parses the whole response into the
 * nested CMYRadioGroup type and posts it. Other codes are ignored.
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
import com.evravex.manager.response.BaseResponse;
import com.evravex.manager.response.manager.CMYRadioItem;

import java.util.List;

public class SafeManagerController extends BaseViewController {

	public SafeManagerController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_safe_manager);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 14:
			CMYRadioGroup dto = JsonUtils.fromJson(
					data.toString(), CMYRadioGroup.class);
			postMessage(what, dto);
			break;
		}
	}
	
	

	/**
	 * Response shape for code 14: the fields of BaseResponse plus a data list of CMYRadioItem
	 * entries. fromJson maps the JSON field data into this list.
	 */
	public class CMYRadioGroup extends BaseResponse {

		public List<CMYRadioItem> data;

	}
}
