/*
 * Shows the car-keeper layout in a pull-to-refresh scroll view and turns the response for request
 * id 220 into a CMYMineBulterBean before sending it on. A failed parse goes to showError instead,
 * and other ids produce nothing.
 */
package com.evravex.manager.controller.model.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYMineBulterBean;

public class MineCarKeeper extends BaseViewController {

    public MineCarKeeper(LayoutInflater layoutInflater,
                         MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_activity_mine_carkeeper);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        switch (id) {
            case 220://车管家
                // The wrapper is serialized back to a JSON string and parsed into the bean, and a
                // null result is treated as a parse failure.
                CMYMineBulterBean mineBulterBean = JsonUtils.fromJson(data.toString(),
                        CMYMineBulterBean.class);
                if (mineBulterBean == null) {
                    showError(id, "数据解析错误");
                    // Returning here means no result is sent for this id, so the receiver sees
                    // only the error.
                    return;
                }
                sendResult(id,mineBulterBean);
                break;


        }
    }
}
