/*
 * Opens a two-wheel picker for choosing a service area. Its data comes from the application's
 * transfer cache, and the first wheel is preselected at the index passed in the intent.
 */
package com.evravex.manager.activity.util;

import android.content.Intent;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.pop.CMYBasePopOptionActivity;

import java.util.Map;

/**
 * 双滚轮
 */
public class CMYDoubleWheelActivity extends CMYBasePopOptionActivity {
    @Override
    protected void initView() {
        Map map = (Map) CMYApplication.getInstance().getTransferCache()
                .get("key_transfer_service_districts");
        // The parameters are set before super.initView() runs.
        setResParams(map);

        super.initView();

        mTitleTv.setText("请选择服务区域");

        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no index.
        int index = intent.getIntExtra("key_intent_index", 0);
        setWheelCurrentItem(0, index);
    }

}
