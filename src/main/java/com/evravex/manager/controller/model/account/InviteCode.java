/*
 * Hosts the invite-code layout inside a pull-to-refresh scroll view and passes each loaded
 * response straight on to sendResult, keyed by its request id.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class InviteCode extends BaseViewController {

    public InviteCode(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.layout_invite_code);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {

        // All ids take the same path. The wrapper is handed on as an unparsed Object, so any field
        // checks happen on the receiving side.
        sendResult(id, (Object) data);
    }
}
