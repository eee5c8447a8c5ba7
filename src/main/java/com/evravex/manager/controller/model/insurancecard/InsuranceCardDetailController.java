/*
 * Supplies a detail view made from a shared button layout plus fragment_carinsurancecard_detail,
 * and passes every loaded reply straight to postMessage.
 */
package com.evravex.manager.controller.model.insurancecard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 车险卡详情
 */
public class InsuranceCardDetailController extends BaseViewController {
    public InsuranceCardDetailController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // Differs from InsuranceCardDetailFirstController only in the second layout id given to
        // createScrollView.
        return createScrollView(R.layout.activity_base_sv_button,R.layout.fragment_carinsurancecard_detail);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // No code is checked, so each reply reaches postMessage exactly as received.
        postMessage(what,result);
    }
}
