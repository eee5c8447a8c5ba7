/*
 * Shows the payment-success screen and leads on to photo entry. Its one button opens
 * CMYInputDataActivity with no extras, so that screen runs in first-time submission mode. It then
 * finishes this screen, so going back does not return here.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.controller.model.fullinsurance.PaySuccessController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYPaySuccessActivity extends BaseActivity<PaySuccessController> {

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new PaySuccessController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_full_insurance_pay_success_action_title, null, null, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        PullToRefreshScrollView pToRefreshScrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
        // Pull-to-refresh is disabled. Nothing on this screen sends a request.
        pToRefreshScrollView.setPullRefreshEnabled(false);
        Button button = (Button) getElemetView(R.id.pay_result_check);
        button.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.pay_result_check:
                // The intent carries no intent_key_reupload extra, which is what selects the
                // first-time flow in the form.
                startNewActivity(CMYInputDataActivity.class);
                finish();
                break;
            default:break;
        }
    }

    @Override
    public boolean handleMessageDelegate(int requestID, Object data) {
        // No request is sent from here, so every reply is simply reported as handled.
        return true;
    }
}
