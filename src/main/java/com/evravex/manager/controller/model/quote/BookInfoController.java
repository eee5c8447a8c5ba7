/*
 * Builds a screen from two layouts and turns loaded results into messages for its handler. Type 98
 * extracts the CaseID string and posts only that, or reports an error when it is empty. Type 100
 * posts the whole result, and other types post nothing.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 立即预约
 */
public class BookInfoController extends BaseViewController {
    public BookInfoController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button, R.layout.cmy_activity_book_info);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 98: {
                // Data must be non-null for type 98, since CaseID is read from it directly.
                String caseID = data.getString("CaseID");
                // When StringFormatUtils.isEmptyList judges CaseID empty, nothing is posted, and
                // showError reports the failure under the same type.
                if (StringFormatUtils.isEmptyList(caseID)) {
                    showError(type, "数据解析出错");
                    break;
                }
                postMessage(type, caseID);
                break;
            }
            /*立即预约*/
            case 100: {
                postMessage(type, data);
                break;
            }
        }
    }
}
