/*
 * Assembles a CMYConserveProgram from three parts of the response for what 12 instead of parsing
 * the whole object at once, then posts it. For what 74 the raw JSON wrapper is posted unchanged.
 * The screen is a pull-to-refresh scroll view.
 */
package com.evravex.manager.controller.model.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.goods.CMYGoods;
import com.evravex.manager.response.goods.CMYShortGoods;
import com.evravex.manager.response.manager.CMYConserveProgram;

import java.util.ArrayList;

public class ConserveProgramController extends BaseViewController {

	public ConserveProgramController(LayoutInflater inflater,
			MessageHandler handler, ViewGroup root) {
		super(inflater, handler, root);
	}

	@Override
	public View createContentView() {
		return createPtrScrollView(R.layout.activity_conserve_program);
	}

	@Override
	public void onDataLoaded(int what, JsonObjectWrapper data) {
		switch (what) {
		case 12:
			// The DTO is filled field by field because ssss and brand are separate nested objects
			// and cgj is an array.
			CMYConserveProgram dto = new CMYConserveProgram();
			dto.ssss = JsonUtils.fromJson(data
					.getJsonObject("ssss").toString(), CMYShortGoods.class);
			dto.brand = JsonUtils.fromJson(data
					.getJsonObject("brand").toString(), CMYShortGoods.class);
			// The list starts empty, so a zero-length cgj array gives an empty list.
			dto.cgj = new ArrayList<>();
			JsonArray jsonArray = data
					.optJsonArray("cgj");
			// Each item is parsed on its own and appended in array order, so three items give a
			// three-element list.
			for (int i = 0; i < jsonArray.length(); i++) {
				CMYGoods program = JsonUtils.fromJson(jsonArray
						.getItem(i).toString(), CMYGoods.class);
				dto.cgj.add(program);
			}
			postMessage(what, dto);
			break;
		// No parsing is done here; the handler receives the wrapper itself.
		case 74:
			postMessage(what, data);
		}
	}
}
