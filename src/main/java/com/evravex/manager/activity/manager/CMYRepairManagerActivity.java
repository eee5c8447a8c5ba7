/*
 * Shows a car examination report in three text fields of the layout. The controller fetches it
 * with message type 10 and no request body, and the handler sets the summary, problem items and
 * next services from the parsed report.
 */
package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.controller.model.main.ExamineReportController;
import com.evravex.manager.response.manager.CMYExamineReport;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Requests the test report on create and on refresh and shows its summary, problem items and next
 * services.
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
        // No request body is sent; 10 is the type the handler matches.
        mController.dispatchRequest("v4/car/test-report", null, 10);
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object msg) {
        // Unlike CMYMaintainResultActivity and CMYSafeProgramActivity, this handler does not call
        // the base handleMessageDelegate first.
        switch (msgType) {
        case 10:
            CMYExamineReport report = (CMYExamineReport) msg;
            ((TextView) getElemetView(R.id.car_summary)).setText(report.Summarize);
            ((TextView) getElemetView(R.id.car_raise)).setText(report.problemItems);
            ((TextView) getElemetView(R.id.car_service)).setText(report.nextServices);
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
        // No view ids are handled here; clicks only reach the instrumentation agent and the base
        // onClick.
        default:
            break;
        }
    }
}
