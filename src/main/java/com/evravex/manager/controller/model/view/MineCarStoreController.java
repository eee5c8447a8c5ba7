/*
 * Wraps layout_mine_carstore with createPtrScrollView, the same wrapper the car detail controller
 * uses, and forwards every loaded response with its service id to the message handler.
 */
package com.evravex.manager.controller.model.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 我的车库
 */
public class MineCarStoreController extends BaseViewController {

    public MineCarStoreController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
        super(inflater, handler, containerView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_mine_carstore);
    }

    @Override
    public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
        // The cast to Object steers the call to the postMessage overload whose second parameter is
        // Object.
        postMessage(serviceId, (Object) body);
    }
}
