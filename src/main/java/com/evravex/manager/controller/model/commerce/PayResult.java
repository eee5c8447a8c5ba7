/*
 * Inflates the pay-result layout as a plain content view and hands every loaded response, unparsed
 * and keyed by request id, to sendResult.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class PayResult extends BaseViewController {

    public PayResult(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.cmy_activity_pay_result);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        // There is no switch on id, so each response is forwarded whole as an Object and the
        // receiver interprets it.
        sendResult(id, (Object) data);
    }
}
