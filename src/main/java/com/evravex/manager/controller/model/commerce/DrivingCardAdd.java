/*
 * Supplies the binding layout as a plain content view and forwards the raw response for request id
 * 217 only.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 行驶证绑定页面
 */
public class DrivingCardAdd extends BaseViewController {

    public DrivingCardAdd(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.layout_add_drivingcard);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {

        // Any id other than 217 has no case and there is no default, so its response is discarded
        // here with neither a result nor an error.
        switch (id) {
            case 217:
                sendResult(id, (Object) data);
                break;
        }
    }
}
