/*
 * Lists the maintenance service introductions that the plan manager put in the app transfer cache
 * before opening this screen. The list is read in beforeOnCreate and shown in a list whose refresh
 * and load-more are all disabled, so nothing is fetched. No messages are handled here.
 */
package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.widget.ListView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.manager.CMYConserveServiceIntroduceAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.HomeController;
import com.evravex.manager.response.manager.CMYConservePlan;
import com.handmark.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 保养服务介绍
 */
public class CMYConserveServiceIntroduceActivity extends BaseActivity<HomeController> {

    private List<CMYConservePlan.ServiceIntroduce> mInstructions;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new HomeController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_car_conserve_introduce, this);
        // Reads the instructions stored by the plan manager under the same key; the screen makes
        // no request of its own.
        mInstructions = (List<CMYConservePlan.ServiceIntroduce>)
                CMYApplication.getInstance().getTransferCache().get("key_tranfer_introduce_list");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshListView flistView = (PullToRefreshListView) mController.createContentView();
        flistView.setPullRefreshEnabled(false);
        flistView.setPullLoadEnabled(false);
        flistView.setScrollLoadEnabled(false);
        ListView listView = flistView.getRefreshableView();
        CMYConserveServiceIntroduceAdapter adapter = new CMYConserveServiceIntroduceAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.invalidateData(mInstructions);
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object response) {
        boolean needDoNext = true;
        switch (msgType) {

            // No request is sent, so every message type returns false.
            default:
                needDoNext = false;
                break;
        }
        return needDoNext;
    }
}
