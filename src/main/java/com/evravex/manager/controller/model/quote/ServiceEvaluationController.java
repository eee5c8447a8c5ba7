/*
 * Shows an evaluation layout inside createPtrScrollView and passes every loaded result straight to
 * postMessage with its original type. All filtering, null handling and parsing is left to whoever
 * receives the message.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class ServiceEvaluationController extends BaseViewController {

    public ServiceEvaluationController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_service_evaluation);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        postMessage(type, data);
    }
}
