/*
 * Displays the quote result layout through getContentView, without the shared button scroll
 * layout. Each loaded result goes to the handler unchanged under its original type, with no
 * filtering by type and no null check.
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
 * 报价结果
 */
public class QuoteResultController extends BaseViewController {
    public QuoteResultController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return getContentView(R.layout.activity_quote_result);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        postMessage(type, data);
    }
}
