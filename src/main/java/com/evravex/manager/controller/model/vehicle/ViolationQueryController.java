/*
 * Handles the violation query screen, shown through createPtrScrollView, by converting type 249
 * results into a CMYViolationQueryBean before posting them. Null results and all other types post
 * nothing.
 */
package com.evravex.manager.controller.model.vehicle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYViolationQueryBean;

/**
 * 违章查询
 */
public class ViolationQueryController extends BaseViewController {

    public ViolationQueryController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.activity_violation_query);
    }

    @Override
    protected void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 249:{
                if(data == null){
                    break;
                }
                // The result is turned back into JSON text with toString and parsed by
                // JsonUtils.fromJson. The bean is posted exactly as returned, with no null check
                // on it.
                postMessage(type, JsonUtils.fromJson(data.toString(), CMYViolationQueryBean.class));
                break;
            }
            default:
                break;
        }
    }
}
