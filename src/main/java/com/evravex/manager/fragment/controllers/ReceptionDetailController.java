/*
 * Supplies the reception detail layout searched by CMYReceptionShowFragment, and relays each
 * loaded response to the message handler.
 */
package com.evravex.manager.fragment.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class ReceptionDetailController extends BaseViewController {

    public ReceptionDetailController(LayoutInflater inflater,
                                     MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        // Uses getContentView rather than the createPtr methods that the scroll and list
        // controllers call.
        return getContentView(R.layout.layout_receptioncenter_detail);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        dispatchResult(what, (Object) data);
    }

}
