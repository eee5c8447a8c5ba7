/*
 * Builds a scroll view from a shared button layout plus activity_user_input and routes three reply
 * codes. Code 222 posts just the picPath string, while 223 and 228 post the wrapper itself. Any
 * other code falls through the switch and nothing is posted.
 */
package com.evravex.manager.controller.model.fullinsurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 个人信息录入数据控制器
 **/
public class UserInputController extends BaseViewController {
    public UserInputController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.activity_user_input);
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        switch (what) {
            case 222:
                // Only picPath is read from the reply; the rest of the wrapper is not passed on.
                String photo = result.getString("picPath");
                // When isEmptyList reports the path empty, the error is shown and the return skips
                // posting.
                if (StringFormatUtils.isEmptyList(photo)) {
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what, photo);
                break;
            case 223:
                // Codes 223 and 228 get identical handling but remain separate cases.
                postMessage(what, result);
                break;
            case 228:
                postMessage(what, result);
                break;
        }
    }
}
