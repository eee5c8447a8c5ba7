/*
 * Shows the insurance plan built from the chosen options. The option id from the intent is sent
 * with message type 15, and the handler rebuilds the advice rows, shows the recommended-plan panel
 * only when the scheme has a name, and passes the scheme to the inherited invalidateData. The
 * first load goes through onRefresh, so creation and pull to refresh share one request path.
 */
package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.GenerateOrderActivity;
import com.evravex.manager.controller.model.main.SafeProgramController;
import com.evravex.manager.request.manager.CMYSafeProgramRequest;
import com.evravex.manager.response.manager.CMYSafeProgram;

import java.util.List;

/**
 * 保险方案。
 */
public class CMYSafeProgramActivity extends GenerateOrderActivity<SafeProgramController> {
    private LinearLayout mSuggestLayout, mSuggestPayLayout;
    private RelativeLayout mNowPayLayout;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new SafeProgramController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_safe_manager_program, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initRootView();
        mSuggestLayout = (LinearLayout) getElemetView(R.id.suggest_layout);
        getElemetView(R.id.pay_now).setOnClickListener(this);
        mNowPayLayout = (RelativeLayout) getElemetView(R.id.now_pay_layout);
        mSuggestPayLayout = (LinearLayout) getElemetView(R.id.advice_program_layout);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendSafePlanReuqest();
    }

    /**
     * Puts the advice strings in rows of two; with an odd count the last row holds one.
     */
    private void getInflateView(List<String> msgs) {
        int i;
        LinearLayout mLinearLayout = null;
        for (i = 0; i < msgs.size(); i++) {
            // Even indexes open a new horizontal row, so each row collects up to two strings.
            if (i % 2 == 0) {
                mLinearLayout = new LinearLayout(mContext);
                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            TextView mTextView = (TextView) mController.inflateLayout(R.layout.item_safe_suggest);
            mTextView.setText(msgs.get(i));
            mLinearLayout.addView(mTextView);
            // A row is attached after its second string or at the last string; for example, three
            // advices give a row of two and then a row of one, and an empty list adds nothing.
            if (i % 2 == 1 || i == msgs.size() - 1) {
                mSuggestLayout.addView(mLinearLayout);
            }
        }
    }

    private void sendSafePlanReuqest() {
        // The id comes from the extra set by CMYSafeManagerActivity; getStringExtra yields null if
        // the extra is absent.
        String id = getIntent().getStringExtra("key_intent_id");
        CMYSafeProgramRequest request = new CMYSafeProgramRequest(id);
        mController.dispatchRequest("v4/ensure-option/check", request, 15);
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object msg) {
        super.handleMessageDelegate(msgType, msg);

        switch (msgType) {
        case 15:
            resetOrderInfo();
            // getInflateView only appends, so the old rows are removed first; otherwise each
            // refresh would stack another copy.
            mSuggestLayout.removeAllViews();
            CMYSafeProgram program = (CMYSafeProgram) msg;
            getInflateView(program.Advices);
            // Only a non-null Name shows the recommended-plan panel; the scheme is passed on
            // either way.
            if (program.Scheme.Name != null) {
                mSuggestPayLayout.setVisibility(View.VISIBLE);
            } else {
                mSuggestPayLayout.setVisibility(View.GONE);
            }
            invalidateData(program.Scheme);
            return true;
        }
        return false;
    }
}
