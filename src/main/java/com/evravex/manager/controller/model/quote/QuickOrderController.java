/*
 * Forwards two results as single strings rather than the whole result: type 99 posts picPath and
 * type 93 posts CaseID. Both use optString and post whatever it returns with no emptiness check,
 * so listeners must cope with an empty or missing value. Other types post nothing.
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
 * 快速下单
 */
public class QuickOrderController extends BaseViewController {
    public QuickOrderController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button,R.layout.layout_quick_order);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 99:
                //上传图片
                postMessage(type, data.optString("picPath"));
                break;
            case 93:
            /*提交订单*/
                postMessage(type, data.optString("CaseID"));
                break;
            default:
                break;
        }
    }
}
