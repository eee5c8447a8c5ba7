/*
 * Supplies the service main layout inside a pull-to-refresh scroll view, and passes each loaded
 * response, code and data unchanged, to the message handler.
 */
package com.evravex.manager.fragment.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * service controller.
 */
public class ServiceController extends BaseViewController {

    public ServiceController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_fragment_service_main);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // Nothing is parsed here; the handler receives the wrapper itself, typed as Object.
        dispatchResult(what, (Object) data);
    }

}
