/*
 * Builds the card page as a pull-to-refresh scroll view and routes loaded data by request id. Some
 * ids forward the raw wrapper, id 61 is parsed into a CMYCardPageResponse and id 212 into a
 * CMYMineIndexBean, and unlisted ids produce no result.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYCardPageResponse;
import com.evravex.manager.response.CMYMineIndexBean;

public class CardPage extends BaseViewController {

    public CardPage(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.cmy_fragment_card);
    }

    @Override
    public void onDataLoaded(int id, JsonObjectWrapper data) {
        switch (id) {
            case 60:
            case 205:
                // Ids 60 and 205 share this branch and are sent without parsing.
                sendResult(id, (Object) data);
                break;
            case 61:
                // A null payload for id 61 sends nothing. A non-null payload is parsed and sent
                // even if the parse returns null, because no check follows.
                if (data != null) {
                    CMYCardPageResponse cardResponse = JsonUtils.fromJson(data.toString(), CMYCardPageResponse.class);
                    sendResult(id, cardResponse);
                }
                break;
            case 212:
                CMYMineIndexBean mIndexBean = JsonUtils.fromJson(data.toString(), CMYMineIndexBean.class);
                // Unlike id 61, a null parse result here is reported through showError, and the
                // method returns without sending a result.
                if (mIndexBean == null) {
                    showError(id, "数据解析错误");
                    return;
                }
                sendResult(id, mIndexBean);
                break;

        }
    }


}
