/*
 * Shows a single content layout from getContentView, not the two-layout scroll view that
 * createScrollView builds, and passes only type 115 results on to the handler. The result is
 * posted unchanged even when it is null, and other types are ignored.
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
 * 服务中心=>我的服务
 */
public class MineServerController extends BaseViewController {
    public MineServerController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.cmy_activity_mine_server);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 115:
                postMessage(type, data);
                break;

            default:
                break;
        }
    }
}
