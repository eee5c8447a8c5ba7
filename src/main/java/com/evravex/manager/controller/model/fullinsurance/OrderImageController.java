/*
 * Builds a result screen from a shared button layout plus activity_auditor_result. For reply code
 * 230 alone, it parses the reply into a CMYOrderImgBean before posting it.
 */
package com.evravex.manager.controller.model.fullinsurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYOrderImgBean;

/**
 * 审核结果
 */

public class OrderImageController  extends BaseViewController {
    public OrderImageController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // The first layout id is the same one DataInputController and several other controllers
        // pass to createScrollView.
        return createScrollView(R.layout.activity_base_sv_button,R.layout.activity_auditor_result);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what){
            case 230:
                // The full reply text is parsed into the bean class. DataInputController handles
                // code 230 the same way.
                CMYOrderImgBean upImg=JsonUtils.parseObject(result.toString(), CMYOrderImgBean.class);
                // A null bean means parsing failed, so showError runs and the early return keeps
                // postMessage from running.
                if(upImg==null){
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what, upImg);

                break;
        }
    }
}
