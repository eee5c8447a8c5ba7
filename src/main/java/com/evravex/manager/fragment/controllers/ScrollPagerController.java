/*
 * Supplies the scroll pager layout in which CMYScrollPagerFragment finds its tab strip and pager,
 * and relays loaded data to the message handler.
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
 * view pager controller.
 */
public class ScrollPagerController extends BaseViewController {

    public ScrollPagerController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.cmy_activity_base_scrollpager);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // The data goes on as the same wrapper, typed as Object, with its what code unchanged.
        dispatchResult(what, (Object) data);
    }

}
