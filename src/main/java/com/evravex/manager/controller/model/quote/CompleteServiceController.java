/*
 * Forwards the type 218 result to the handler for a screen built on the shared button scroll
 * layout. A null result for 218 goes to showError instead of being posted, and every other type is
 * dropped without any message.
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
 * 车主维保报价完成下单
 */
public class CompleteServiceController extends BaseViewController {
    public CompleteServiceController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button,R.layout.activity_complete_service);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 218:{/*维保报价完成*/
                // This check keeps type 218 listeners from ever receiving a null payload; they get
                // the error under the same type instead.
                if(data == null){
                    showError(type, "数据解析失败");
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
