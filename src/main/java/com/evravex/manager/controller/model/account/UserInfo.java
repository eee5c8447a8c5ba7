/*
 * Puts the user-info layout in a pull-to-refresh scroll view and relays raw responses for request
 * ids 40, 41 and 42 to sendResult.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class UserInfo extends BaseViewController {

    public UserInfo(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_activity_userinfo);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        // With no default branch, any other id falls through the switch and is dropped silently. A
        // new request id must be listed here for its response to be forwarded.
        switch (id) {
            case 40:
            case 41:
            case 42:
                sendResult(id, (Object) data);
                break;
        }
    }
}
