/*
 * Reads single string fields from the response instead of whole objects: what 208 yields the
 * CaseID value and what 5 yields the Avatar value. An empty value for either is reported through
 * showError; otherwise the string alone is posted.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.utils.StringFormatUtils;

public class QuestionController extends BaseViewController {

	public QuestionController(LayoutInflater layoutInflater,
			MessageHandler handler, ViewGroup viewGroup) {
		super(layoutInflater, handler, viewGroup);
	}

	@Override
	public View createContentView() {
		return getContentView(R.layout.cmy_activity_quesiton_tobulter);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 208:
			String caseId = data.optString("CaseID");
			// Only a nonempty string reaches the handler, so receivers of code 208 or 5 need not
			// test for emptiness themselves.
			if (StringFormatUtils.isEmpty(caseId)) {
				showError(what, "数据解析出错");
				return;
			}
			postMessage(what, caseId);
			break;
		case 5:
			String url = data.optString("Avatar");
			if (StringFormatUtils.isEmpty(url)) {
				showError(what, "数据解析出错");
				return;
			}
			postMessage(what, url);
			break;
		}
	}

}
