/*
 * Supplies the home manager layout inside a pull-to-refresh scroll view, and relays each loaded
 * response with its what code to the message handler.
 */
package com.evravex.manager.fragment.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class ManagerFragmentController extends BaseViewController {

    public ManagerFragmentController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_home_manager);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // No parsing happens here: the same JsonObjectWrapper goes on, typed as Object, under the
        // same what code.
        dispatchResult(what, (Object) data);
    }
}
