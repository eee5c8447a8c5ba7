/*
 * Builds a pull-to-refresh scroll content view and forwards loaded data by request id. Id 50 is
 * reduced to its "data" array, ids 53 and 54 pass the whole wrapper, and other ids are ignored.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class AddressManager extends BaseViewController {

    public AddressManager(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_activity_addressmanager);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        switch (id) {
            case 50:
                // Receivers of id 50 get only the array under the "data" key, not the wrapper, so
                // they cannot read any other field of the response.
                sendResult(id, data.optJsonArray("data"));
                break;
            case 53:
            case 54:
                sendResult(id, (Object) data);
                break;
            default:
                break;
        }
    }

}
