/*
 * Builds a view from one layout through createPtrScrollView. Only for reply code 221, it converts
 * the reply into a CMYInsuranceInfoBean and posts that bean. Other codes produce no message.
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
import com.evravex.manager.response.CMYInsuranceInfoBean;

/**
 * 个人信息-保单
 */
public class PersonalPolicyController extends BaseViewController {
    /**
     * Passes the inflater, handler and parent straight to BaseViewController.
     */
    public PersonalPolicyController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.activity_personal_infomation_policy);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what){
            case 221:
                // The reply is serialised back to text and parsed by JsonUtils into the bean
                // class.
                CMYInsuranceInfoBean upInsuranceInfo=JsonUtils.parseObject(result.toString(), CMYInsuranceInfoBean.class);
                // A null bean stops here with showError under code 221, so a failed parse posts
                // nothing.
                if(upInsuranceInfo==null){
                    showError(what, "数据解析错误");
                    return;
                }
                postMessage(what,upInsuranceInfo);
                break;
        }
    }
}
