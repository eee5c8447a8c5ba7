/*
 * Supplies a detail view made from a shared button layout plus
 * fragment_carinsurancecard_detail_first, and forwards every loaded reply unchanged.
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
public class InsuranceCardDetailFirstController extends BaseViewController {
    public InsuranceCardDetailFirstController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // This is the same call as in InsuranceCardDetailController except for the second layout
        // id, which selects the first-step body.
        return createScrollView(R.layout.activity_base_sv_button,R.layout.fragment_carinsurancecard_detail_first);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // Each code and its raw wrapper go straight to postMessage; nothing is parsed.
        postMessage(what,result);
    }
}
