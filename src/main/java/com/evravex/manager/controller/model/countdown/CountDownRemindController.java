/*
 * Builds a reminder-setting screen's view from two layouts and relays each loaded reply to
 * postMessage without inspecting it.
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
 * 限时购-设置提醒时间
 */
public class CountDownRemindController extends BaseViewController {
    public CountDownRemindController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // The first layout id is the same one CountDownController uses. Only the second id differs
        // between the two screens.
        return createScrollView(R.layout.activity_count_down_base_sv_button,R.layout.activity_count_down_remind);
    }

    @Override
    protected void onDataLoaded(int what, JsonObjectWrapper result) {
        // There is no switch on what, so every code is posted with the raw wrapper and there is no
        // error path.
        postMessage(what,result);
    }
}
