/*
 * Builds a recharge screen from a shared button layout plus activity_cic_recharge and relays each
 * loaded reply unchanged to postMessage.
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
 * 充值页面
 */
public class CicRechargeController extends BaseViewController {
    public CicRechargeController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // The first id is the shared button layout passed by several controllers; the second is
        // this screen's own body.
        return createScrollView(R.layout.activity_base_sv_button,R.layout.activity_cic_recharge);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // Every code is posted with its raw wrapper, with no parsing or error handling.
        postMessage(what,result);
    }
}
