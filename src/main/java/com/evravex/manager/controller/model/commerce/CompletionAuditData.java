/*
 * Inflates the completion-audit layout as a plain content view and relays every loaded response to
 * sendResult unchanged, keyed by its request id.
 */
package com.evravex.manager.controller.model.commerce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;

public class CompletionAuditData extends BaseViewController {

    public CompletionAuditData(LayoutInflater layoutInflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(layoutInflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.activity_cmycompletion_audit_data);
    }

    /**
     * This override keeps protected access, unlike the public onDataLoaded of the other
     * controllers here. Every id takes the same forwarding path.
     */
    @Override
    protected void onDataLoaded(int id, JsonObjectWrapper data) {
        sendResult(id, (Object) data);
    }

}
