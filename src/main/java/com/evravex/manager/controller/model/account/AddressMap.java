/*
 * Inflates the address-map layout as a plain content view and forwards every loaded response,
 * whatever its request id, unchanged to sendResult.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class AddressMap extends BaseViewController {

    public AddressMap(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.cmy_activity_address_map);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        // There is no filtering by id, so the receiver must tell requests apart by id. The Object
        // cast fixes the wrapper's static type for overload resolution.
        sendResult(id, (Object) data);
    }
}
