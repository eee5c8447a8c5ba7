/*
 * Uses getContentView to inflate activity_lack_car as the screen's content and forwards each
 * loaded response body, tagged with its service id, to the message handler without reading it.
 */
package com.evravex.manager.controller.model.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class LackCarController extends BaseViewController {

    public LackCarController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
        super(inflater, handler, containerView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.activity_lack_car);
    }

    @Override
    public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
        // Without the Object cast, a postMessage overload taking a more specific type could be
        // chosen instead.
        postMessage(serviceId, (Object) body);
    }
}
