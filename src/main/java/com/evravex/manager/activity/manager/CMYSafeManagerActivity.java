/*
 * Lets the user answer a list of insurance radio options. The option list arrives with message
 * type 14 and replaces both mList and the adapter's data. The confirm button goes on only when
 * getIdCounts equals the list size, and then opens CMYSafeProgramActivity with the chosen option
 * ids under key_intent_id.
 */
package com.evravex.manager.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evravex.common.activity.tracking.PageAnalytics;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.manager.CMYRadioAdapter;
import com.evravex.manager.controller.model.main.SafeManagerController;
import com.evravex.manager.response.manager.CMYRadioItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险选项选择。
 */
public class CMYSafeManagerActivity extends BaseActivity<SafeManagerController> {
    /**
     * Replaced by each response; its size is the number of choices getIdCounts must match before
     * confirming.
     */
    private List<CMYRadioItem> mList = new ArrayList<CMYRadioItem>();
    private CMYRadioAdapter mAdapter;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        setOranizePage("insurance-manager-page");
        mController = new SafeManagerController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_safe_manager, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        getElemetView(R.id.confirm_bt).setOnClickListener(this);
        mAdapter = new CMYRadioAdapter(mContext);
        CMYListView mListView = (CMYListView) getElemetView(R.id.list_scroll);
        mListView.setAdapter(mAdapter);
        sendSafeReuqest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendSafeReuqest();
    }

    private void sendSafeReuqest() {
        mController.dispatchRequest("v4/ensure-option/index", null, 14);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
        case R.id.confirm_bt:
            PageAnalytics.recordContextEvent(mContext, "click_main_manager_insurance_submit");
            // Blocks with a toast when the counts differ or the list is empty, as before any
            // response; with 5 options and getIdCounts returning 4, the user stays on this page.
            if (mAdapter.getIdCounts() != mList.size() || mList.size() == 0) {
                showToast("还有选项未选择！");
                break;
            }
            Intent mSafeIntent = new Intent(mContext, CMYSafeProgramActivity.class);
            // CMYSafeProgramActivity reads this back with getStringExtra under the same key.
            mSafeIntent.putExtra("key_intent_id", mAdapter.getOptionIds());
            startNewActivity(mSafeIntent);
            // This event is added only in the valid case, after the next page is started; the
            // recordContextEvent above fires on every tap, valid or not.
            addOranizeEvent("insurance-submit");
            break;

        default:
            break;
        }
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object msg) {
        switch (msgType) {
        case 14:
            SafeManagerController.CMYRadioGroup group = (SafeManagerController.CMYRadioGroup) msg;
            // mList and the adapter get the same response list, so the confirm check compares
            // against the latest data.
            mList = group.data;
            mAdapter.invalidateData(group.data);
            return true;
        }
        return false;
    }
}
