/*
 * Builds a scroll view from a shared button layout plus activity_enterprise_group, then routes
 * four reply codes. Code 222 yields the picPath string, 229 yields a parsed CMYCommonInfoBean, and
 * 223 and 228 yield the raw wrapper. A check that fails calls showError and posts nothing. Any
 * other code is ignored.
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
import com.evravex.manager.response.CMYCommonInfoBean;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 追加/修改信息（企业团体）数据控制器
 */
public class EnterpriseGroupController extends BaseViewController {
    public EnterpriseGroupController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button,R.layout.activity_enterprise_group);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what){
            case 222:
                // Codes 222, 223 and 228 are handled exactly as in UserInputController; this class
                // adds code 229.
                String photo1=result.getString("picPath");
                if(StringFormatUtils.isEmptyList(photo1)){
                    showError(what, "数据解析出错");
                    return;
                }
                // The posted object is the path string, so receivers of code 222 must expect a
                // String.
                postMessage(what,photo1);
                break;
            case 223:
                postMessage(what,result);
                break;
            case 229:
                // The reply is turned back into JSON text and parsed into the bean. A null result
                // stops with showError before postMessage.
                CMYCommonInfoBean upCommonInfo=JsonUtils.parseObject(result.toString(), CMYCommonInfoBean.class);
                if(upCommonInfo==null){
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what,upCommonInfo);
                break;
            case 228:
                // Like 223, code 228 passes through without inspection.
                postMessage(what,result);
                break;
        }
    }
}
