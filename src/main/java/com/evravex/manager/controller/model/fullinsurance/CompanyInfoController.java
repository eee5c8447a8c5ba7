/*
 * Builds a view from one layout through createPtrScrollView. Only for reply code 224, it turns the
 * reply into a CMYCompanyInfoBean and posts that bean. Replies with any other code fall through
 * the switch and nothing is posted.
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
import com.evravex.manager.response.CMYCompanyInfoBean;

/**
 * 企业信息控制器
 */
public class CompanyInfoController  extends BaseViewController {
    /**
     * Hands all three arguments to BaseViewController unchanged.
     */
    public CompanyInfoController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createPtrScrollView(R.layout.activity_enterprise_account_info);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what){
            case 224:
                // The whole reply is turned back into JSON text with toString, then parsed by
                // JsonUtils into the bean class.
                CMYCompanyInfoBean upCompanyInfo=JsonUtils.parseObject(result.toString(), CMYCompanyInfoBean.class);
                // A null bean counts as a parse failure. showError is called under the same code,
                // and the return stops the bean from being posted.
                if(upCompanyInfo==null){
                    showError(what, "数据解析失败");
                    return;
                }
                postMessage(what, upCompanyInfo);
                break;
        }
    }
}
