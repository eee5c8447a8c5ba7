/*
 * Wraps one reception layout in createPtrScrollView and relays all results directly. onDataLoaded
 * calls postMessage with the incoming type and result, with no type switch, null check or parsing,
 * so handlers see exactly what was loaded.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * Fragment =>首页=>车联网接待车辆
 */
public class ReceptionShowController extends BaseViewController {
    public ReceptionShowController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_activity_reception_show);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        postMessage(type, data);
    }
}
