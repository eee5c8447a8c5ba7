/*
 * Builds its content by passing two layouts to createScrollView, activity_base_sv_button and
 * layout_consum_service_evaluate, and forwards each loaded response to the message handler with
 * its service id.
 */
package com.evravex.manager.controller.model.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class ServiceEvaluateButtonController extends BaseViewController {

    public ServiceEvaluateButtonController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
        super(inflater, handler, containerView);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.layout_consum_service_evaluate);
    }

    @Override
    public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
        // Casting to Object picks the Object-payload overload of postMessage, so the wrapper is
        // posted as the message object.
        postMessage(serviceId, (Object) body);
    }
}
