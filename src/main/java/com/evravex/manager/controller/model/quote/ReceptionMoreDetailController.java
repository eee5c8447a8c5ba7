/*
 * Builds its content with createPtrScrollView around a single detail layout instead of the
 * two-layout createScrollView. Every loaded result goes to the handler unchanged, whatever its
 * type and whether or not it is null.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * Fragment =>首页=>车联网故障详情
 */
public class ReceptionMoreDetailController extends BaseViewController {
    public ReceptionMoreDetailController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_receptioncenter_more_detail);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        postMessage(type, data);
    }
}
