/*
 * Routes results for a service detail screen built on the shared button scroll layout. Type 206
 * and any unlisted type post the whole result, while type 207 posts only the payment id from the
 * nested payData object. Nothing here reports errors, and a missing value is posted as null.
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
 * 服务中心=>我的服务=>服务详情
 */
public class ServiceDetailController extends BaseViewController {
    public ServiceDetailController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.cmy_activity_service_detail);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 206:{
                postMessage(type, data);
                break;
            }
            case 207:{/*立即维保*/
                // This reads the nested "payData" wrapper and then UnitePayID; a missing result or
                // payData yields a null UnitePayID.
                JsonObjectWrapper payData = data == null ? null : data.getWrapper("payData");
                String unitePayID = payData == null ? null : payData.getString("UnitePayID");
                postMessage(type,unitePayID);
                break;
            }

            // Unknown types are forwarded here rather than dropped, so the explicit 206 case
            // behaves exactly like this default.
            default:
                postMessage(type, data);
                break;
        }
    }
}
