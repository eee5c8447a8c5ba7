/*
 * Supplies the content view for a screen built from two scroll layouts and passes every loaded
 * reply on unchanged through postMessage.
 */
package com.evravex.manager.controller.model.countdown;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 限时购控制器
 */
public class CountDownController extends BaseViewController {
    public CountDownController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // Both layout ids go to createScrollView in this order. The first id is shared with
        // CountDownRemindController; the second belongs to this screen alone.
        View layout = createScrollView(R.layout.activity_count_down_base_sv_button,R.layout.activity_count_down);
        return layout;
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // Nothing is checked or parsed. Each code, with its wrapper as received (null included),
        // reaches postMessage.
        postMessage(what,result);
    }
}
