/*
 * Wraps layout_service_evaluate with createPtrScrollView as the screen's content and forwards
 * every loaded response to the message handler, keyed by the service id of the request that
 * returned it.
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
 * Description: 服务评价界面
 */
public class ServiceEvaluateController extends BaseViewController {

    public ServiceEvaluateController(LayoutInflater inflater, MessageHandler handler, ViewGroup containerView) {
        super(inflater, handler, containerView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_service_evaluate);
    }

    @Override
    public void onDataLoaded(int serviceId, JsonObjectWrapper body) {
        // The Object cast decides overload resolution, selecting the postMessage form that takes
        // an Object payload.
        postMessage(serviceId, (Object) body);
    }
}
