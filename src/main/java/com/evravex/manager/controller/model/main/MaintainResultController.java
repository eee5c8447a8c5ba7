/*
 * Shows a pull-to-refresh scroll screen and handles two what codes: 13 is parsed into a
 * CMYMaintainResult, and 74 is forwarded as raw JSON. Other codes are dropped.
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
import com.evravex.manager.response.manager.CMYMaintainResult;

public class MaintainResultController extends BaseViewController {

	public MaintainResultController(LayoutInflater inflater, MessageHandler handler,
			ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_maintain_result);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 13:
			CMYMaintainResult dto = JsonUtils.fromJson(
					data.toString(), CMYMaintainResult.class);
			// A null result is treated as a parse failure and reported through showError instead
			// of being posted, so the handler never gets a null payload for code 13.
			if (dto == null) {
				showError(what, "数据解析出错");
				return;
			}
			postMessage(what, dto);
			break;
		case 74:
			postMessage(what, data);
			break;
		}

	}

}
