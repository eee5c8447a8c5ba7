/*
 * Builds its content from the mine main layout inside a pull-to-refresh scroll view, and relays
 * every loaded response to the message handler.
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
 * mine fragment controller.
 */
public class MineController extends BaseViewController {

    public MineController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_fragment_mine_main);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // The response goes on as the same wrapper object, typed as Object, and its what code is
        // unchanged.
        dispatchResult(what, (Object) data);
    }
}
