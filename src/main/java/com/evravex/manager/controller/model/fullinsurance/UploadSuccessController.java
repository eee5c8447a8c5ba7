/*
 * Creates a view from one layout through createPtrScrollView and forwards each loaded reply,
 * unchanged, to postMessage.
 */
package com.evravex.manager.controller.model.fullinsurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

/**
 * 上传资料-确认成功页面
 **/
public class UploadSuccessController extends BaseViewController {

    public UploadSuccessController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // A single layout id is enough here; no shared button layout is combined with it.
        return createPtrScrollView(R.layout.activity_full_insurance_upload_success);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        // No code is filtered. Every reply, null or not, is posted as the wrapper received.
        postMessage(what,result);
    }
}
