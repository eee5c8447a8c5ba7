/*
 * Builds a vehicle entry screen with createPtrScrollView and relays five result types, 250 to 253
 * and 255, to the handler. Each case silently drops a null result without calling showError, and
 * otherwise posts the result unchanged. Type 254 and all other types fall to the default and are
 * ignored.
 */
package com.evravex.manager.controller.model.vehicle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class AddVehicleController extends BaseViewController {
    public AddVehicleController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.activity_add_vehicle);
    }

    @Override
    protected void onDataLoaded(int type, JsonObjectWrapper data) {
        // The five cases have the same effect, so a new vehicle result type needs another case
        // with the same null guard; without one, its results are discarded.
        switch (type) {
            case 250:
                if(data == null){
                    break;
                }
                postMessage(type, data);
                break;
            case 251:{
                if(data == null){
                    break;
                }
                postMessage(type, data);
                break;
            }
            case 252:{
                if(data == null){
                    break;
                }
                postMessage(type, data);
                break;
            }
            case 253:{
                if(data == null){
                    break;
                }
                postMessage(type,data);
                break;
            }
            case 255:{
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
