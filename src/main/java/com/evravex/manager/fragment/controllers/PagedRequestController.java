/*
 * Builds its content with createPtrListView, which takes no layout id, and passes every loaded
 * response to the message handler as it arrived.
 */
package com.evravex.manager.fragment.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * Controller whose content is a pull-to-refresh list view.
 */
public class PagedRequestController extends BaseViewController {

    public PagedRequestController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return createPtrListView();
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // The code passes through unchanged, so a handler's switch on what sees the same value its
        // request was tagged with.
        dispatchResult(what, (Object) data);
    }
}
