/*
 * Turns three result types from a quote screen into handler messages. Type 97 posts just the
 * picture path, type 214 posts the result parsed into a CMYInsuranceBean, and type 216 posts the
 * raw result. A failed extraction or parse goes to showError under the same type, and other types
 * post nothing.
 */
package com.evravex.manager.controller.model.quote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.R;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYInsuranceBean;
import com.evravex.manager.utils.StringFormatUtils;

/**
 * 车主维保报价完善报价
 */
public class PerfectQuoteController extends BaseViewController {
    public PerfectQuoteController(LayoutInflater inflater, MessageHandler handler, ViewGroup container) {
        super(inflater, handler, container);
    }

    @Override
    public View createContentView() {
        return createScrollView(R.layout.activity_base_sv_button,R.layout.cmy_activity_perfect_quote);
    }

    @Override
    public void onDataLoaded(int type, JsonObjectWrapper data) {
        switch (type) {
            case 97:{
                // Data must be non-null here, since picPath is read from it directly.
                String singlePicturePath  = data.getString("picPath");
                if (StringFormatUtils.isEmptyList(singlePicturePath)) {
                    showError(type, "数据解析出错");
                    break;
                }
                postMessage(type, singlePicturePath);
                break;
            }

            case 214:{/*车主获取保险*/
                // The result is turned back into JSON text and parsed again; a null bean counts as
                // a parse failure and is reported, never posted.
                CMYInsuranceBean cmyInsuranceBean = JsonUtils.fromJson(data.toString(), CMYInsuranceBean.class);
                if(cmyInsuranceBean == null){
                    showError(type, "数据解析出错");
                    break;
                }
                postMessage(type,cmyInsuranceBean);
                break;
            }
            case 216:
                postMessage(type, data);
                break;
            default:
                break;
        }
    }
}
