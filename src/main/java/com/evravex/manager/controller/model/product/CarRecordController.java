/*
 * Creates a view from activity_car_record through createPtrScrollView and forwards every loaded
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
 * 车辆详情和爱车档案控制器-档案记录
 */
public class CarRecordController extends BaseViewController {
    public CarRecordController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // One layout goes to createPtrScrollView, as in CarArchivesController, which differs only
        // in the layout id.
        return createPtrScrollView(R.layout.activity_car_record);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // Each code is posted with the wrapper as received, with no error path.
        postMessage(what, result);
    }
}
