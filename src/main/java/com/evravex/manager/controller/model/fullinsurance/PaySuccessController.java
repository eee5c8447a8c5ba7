/*
 * Creates a view from a single layout through createPtrScrollView and relays each loaded reply,
 * unchanged, to postMessage.
 */
package com.evravex.manager.controller.model.fullinsurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 支付结果页面
 **/
public class PaySuccessController  extends BaseViewController {
    public PaySuccessController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // Only one layout id is given here, and it goes to createPtrScrollView rather than
        // createScrollView.
        return createPtrScrollView(R.layout.activity_full_insurance_pay_success);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        // Every code reaches postMessage with the raw wrapper. This class has no parsing or error
        // path.
        postMessage(what,result);
    }
}
