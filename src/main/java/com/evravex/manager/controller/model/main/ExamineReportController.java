/*
 * Shows a pull-to-refresh scroll screen and, for what code 10 only, parses the full response into
 * a CMYExamineReport and posts it under the same code. Other codes are not forwarded.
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
import com.evravex.manager.response.manager.CMYExamineReport;

public class ExamineReportController extends BaseViewController {

	public ExamineReportController(LayoutInflater inflater, MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_examine_report);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 10:
			// The result of fromJson goes straight to postMessage, with no null check first.
			CMYExamineReport dto = JsonUtils.fromJson(data.toString(), CMYExamineReport.class);
			postMessage(what, dto);
			break;
		}
	}
}
