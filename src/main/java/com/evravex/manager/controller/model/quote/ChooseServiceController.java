package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 服务中心=>我的报价=>选择服务门店
 */
public class ChooseServiceController extends BaseViewController {
    public ChooseServiceController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.cmy_activity_chooseservice);
    }

    /**
     * For type 118, only the nested "data" array is posted, not the outer wrapper; other types
     * are ignored.
     */
    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            /*获取商户列表数据*/
            case 118: {
                // Listeners receive the "data" array of the envelope, with no check of that result.
                JsonArray resultData = data.getJsonArray("data");
                postMessage(type, resultData);
                break;
            }
            default:
                break;
        }
    }
}
