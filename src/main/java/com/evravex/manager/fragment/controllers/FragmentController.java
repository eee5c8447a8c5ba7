/*
 * Supplies the question main layout wrapped in a pull-to-refresh scroll view, and passes every
 * loaded response on to its message handler.
 */
package com.evravex.manager.fragment.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class FragmentController extends BaseViewController {

    public FragmentController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup viewGroup) {
        super(inflater, messageHandler, viewGroup);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_activity_question_main);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper data) {
        // The what code and the data are forwarded unchanged; the cast to Object only changes the
        // declared type passed to dispatchResult.
        dispatchResult(what, (Object) data);
    }
}
