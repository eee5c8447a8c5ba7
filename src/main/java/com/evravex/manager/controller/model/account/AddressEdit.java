/*
 * Supplies the address-edit layout as a plain content view and relays loaded responses for a fixed
 * set of request ids back through sendResult, unparsed.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class AddressEdit extends BaseViewController {

    public AddressEdit(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.activity_address_edit);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        // Only ids 51, 52 and 54 produce a result, passing the raw wrapper unchanged. The default
        // branch ignores every other id, so a new request id must be listed here or its response
        // is discarded.
        switch (id) {
            case 51:
            case 52:
            case 54:
                sendResult(id, (Object) data);
                break;
            default:
                break;
        }
    }

}
