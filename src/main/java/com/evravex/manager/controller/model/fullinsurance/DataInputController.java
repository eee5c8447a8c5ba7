/*
 * Backs an input screen built from a shared button layout plus activity_data_input, and routes
 * three reply codes. Code 227 is relayed raw, 226 is reduced to its picPath string, and 230 is
 * parsed into a CMYOrderImgBean. A failed check goes to showError instead of postMessage. Codes
 * not listed post nothing.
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
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 信息录入数据控制器
 */
public class DataInputController extends BaseViewController {
    public DataInputController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button,R.layout.activity_data_input);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what){
            case 227:
                // Code 227 skips every check and posts the wrapper itself.
                postMessage(what,result);
                break;
            case 226:
                // Only the picPath field is kept, so receivers of code 226 get a String, not the
                // wrapper.
                String photo0=result.getString("picPath");
                // When isEmptyList reports the path empty, the error is shown and the return skips
                // posting.
                if(StringFormatUtils.isEmptyList(photo0)){
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what,photo0);
                break;
            case 230:
                // This is parsed the same way as code 230 in OrderImageController. A null bean is
                // reported as a parse error.
                CMYOrderImgBean upImg=JsonUtils.parseObject(result.toString(), CMYOrderImgBean.class);
                if(upImg==null){
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what,upImg);

                break;
        }
    }
}
