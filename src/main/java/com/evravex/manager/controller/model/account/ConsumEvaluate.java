/*
 * Wraps the evaluation layout in a pull-to-refresh scroll view and relays every loaded response,
 * with its request id, to sendResult without parsing it.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class ConsumEvaluate extends BaseViewController {

    public ConsumEvaluate(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_consum_evaluate);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        // Parsing is left to the receiver. The cast makes the compiler treat the wrapper as a
        // plain Object when it chooses the sendResult overload.
        sendResult(id, (Object) data);
    }
}
