/*
 * Lays out the vehicle list in createPtrScrollView and handles only result type 254, posting the
 * raw result when it is non-null.
 */
package com.evravex.manager.controller.model.vehicle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class VehicleListController extends BaseViewController {
    public VehicleListController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.activity_vehicle_list);
    }

    @Override
    protected void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 254:{
                // A null result is dropped without an error message, so the list screen gets no
                // callback at all for it; other types are likewise ignored.
                if(data == null){
                    break;
                }
                postMessage(type,data);
                break;
            }
            default:
                break;

        }
    }
}
