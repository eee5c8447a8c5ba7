/*
 * Shows the confirmation screen that CMYInputDataActivity opens after its photos are submitted.
 * Its one button only closes this screen. The form finished itself when it opened this one, so
 * closing does not lead back to the form. No request is sent here, and every reply is reported as
 * handled.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.controller.model.fullinsurance.UploadSuccessController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYUploadSuccessActivity extends BaseActivity<UploadSuccessController> {

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new UploadSuccessController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_upload_success_action_title, null, null, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshScrollView pToRefreshScrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        pToRefreshScrollView.setPullRefreshEnabled(false);
        // Looked up as a plain View because only its click listener is needed here.
        View button = getElemetView(R.id.pay_result_check);
        button.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_result_check:
                // Closing is this screen's only action.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessageDelegate(int requestID, Object data) {
        // Nothing is requested from this screen, so there is no reply to act on.
        return true;
    }
}
