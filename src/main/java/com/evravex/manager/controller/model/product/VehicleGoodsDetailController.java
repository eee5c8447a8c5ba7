/*
 * Builds a detail view from one layout through createPtrScrollView and hands each loaded reply,
 * unparsed, to postMessage.
 */
package com.evravex.manager.controller.model.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 车品详情控制器
 */
public class VehicleGoodsDetailController extends BaseViewController {
    public VehicleGoodsDetailController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // A single layout id is passed; no shared button layout is combined with it here.
        return createPtrScrollView(R.layout.activity_cmywhole_vehile_goods_detail);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // Every code reaches postMessage with its raw wrapper, including replies no other step
        // checks.
        postMessage(what, result);
    }
}
