/*
 * Builds the goods-detail screen with createScrollView from a button base layout plus a detail
 * layout, and forwards raw responses for request ids 64 and 74.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class GoodsDetail extends BaseViewController {

	public GoodsDetail(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
		super(layoutInflater, messageHandler, parentView);
	}

	@Override
	public View createContentView() {
		return createScrollView(R.layout.activity_base_sv_button,R.layout.layout_goods_detail);
	}

	@Override
	public void onDataLoaded(int id, JsonObjectWrapper data) {
		// Other ids match no case and are ignored, so adding a request needs a new case here.
		switch (id) {
			case 64:
			case 74:
				sendResult(id,(Object) data);
				break;
		}
	}
}
