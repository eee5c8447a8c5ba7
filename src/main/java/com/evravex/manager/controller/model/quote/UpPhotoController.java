/*
 * Screen controller whose content is a single empty FrameLayout and whose loaded data goes
 * straight back out as a result. createContentView can run before field initialisers, so it
 * creates the view lazily and reuses it. Each onDataLoaded call forwards its type and payload to
 * sendResult without parsing.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 发布需求、代理维修、保险代理、预约安排 (the old photo screens): the screens set or add their own views,
 * so the content here is empty; every answer goes to the screen as its data object.
 */
public class UpPhotoController extends BaseViewController {
    /** Made in the base constructor's first createContentView call, so it has no initialiser. */
    private View emptyView;

    public UpPhotoController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        // Repeated calls return the same instance, so the base class always holds one content
        // view.
        if (emptyView == null) {
            // Built on the application context because this controller keeps no activity of its
            // own.
            emptyView = new FrameLayout(CMYApplication.getInstance());
        }
        return emptyView;
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        // The wrapper is passed as a plain Object, so the call resolves to the sendResult overload
        // that takes an Object.
        sendResult(type, (Object) data);
    }
}
