package com.evravex.manager.controller.model.fullinsurance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.controller.base.BaseViewController;
import com.evravex.manager.mvp.base.MessageHandler;
import com.evravex.manager.response.CMYListAnnouncement;

/**
 * 公告列表控制器
 */
public class AnnouncementController extends BaseViewController {
    public AnnouncementController(LayoutInflater inflater, MessageHandler messageHandler, ViewGroup parentView) {
        super(inflater, messageHandler, parentView);
    }

    @Override
    public View createContentView() {
        // Pull-to-refresh list with no fixed layout resource, because the announcements are shown
        // as list rows.
        return createPtrListView();
    }

    @Override
    public void onDataLoaded(int what, JsonObjectWrapper result) {
        // Only request code 225 is handled; any other code is dropped silently and the receiver
        // gets no message at all.
        switch (what){
            case 225:
                CMYListAnnouncement upAnnouncement= JsonUtils.parseObject(result == null ? null : result.toString(), CMYListAnnouncement.class);
                // A null result means the reply had no data or it did not parse into the bean, so
                // the error is shown and nothing is posted.
                if(upAnnouncement==null){
                    showError(what, "数据解析出错");
                    return;
                }
                postMessage(what,upAnnouncement);
                break;
        }
    }
}
