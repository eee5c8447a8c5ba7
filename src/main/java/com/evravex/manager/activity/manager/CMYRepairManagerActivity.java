package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.controller.model.main.ExamineReportController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Requests the test report on create and on refresh, but handles no message itself.
 */
public class CMYRepairManagerActivity extends BaseActivity<ExamineReportController> {
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new ExamineReportController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_repair_manager, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        sendExamineReuqest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendExamineReuqest();
    }

    private void sendExamineReuqest() {
        // The request goes out with message type 10, while handleMessageDelegate only answers type
        // 1, so the report reply returns false here.
        mController.dispatchRequest("v4/car/test-report", null, 10);
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object msg) {
        switch (msgType) {
        // Type 1 is consumed and nothing is done with it.
        case 1:
            return true;
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
        default:
            break;
        }
    }
}
