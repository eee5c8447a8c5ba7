/*
 * Builds its view from the shared button scroll layout plus a detail layout. onDataLoaded forwards
 * every result type with no switch and no null or content check, so each result reaches the
 * handler as-is under the type it arrived with.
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
 * 服务中心=>我的服务=>维保详情
 */
public class MineServerDetailController extends BaseViewController {
    public MineServerDetailController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.cmy_activity_mine_server_detail);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        postMessage(type, data);
    }
}
