/*
 * Creates a view from activity_car_archives through createPtrScrollView and forwards every loaded
 * reply to postMessage unchanged.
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
 * 车辆详情和爱车档案控制器-车辆档案
 */
public class CarArchivesController extends BaseViewController {
    public CarArchivesController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // Only one layout is used, the same pattern CarRecordController follows with its own
        // layout.
        return createPtrScrollView(R.layout.activity_car_archives);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // No switch or parsing, so every code is posted with the raw wrapper.
        postMessage(what, result);
    }
}
