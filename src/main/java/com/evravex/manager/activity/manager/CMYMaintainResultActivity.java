/*
 * Shows a maintenance test result. The request taken from the application's transfer cache is sent
 * with message type 13, and the handler sorts each tested item into the keep, check or replace
 * list by its Status and fills the summary texts. It then runs this activity on a new thread,
 * which steps the round progress bar from 100 minus the score down to 0 and, back on the UI
 * thread, sets the verdict text and only then hands the three lists to their adapters. The check
 * and keep sections toggle on tap; pull to refresh clears the lists and resends the request.
 */
package com.evravex.manager.activity.manager;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.GenerateOrderActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.manager.CMYMaintainAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.MaintainResultController;
import com.evravex.manager.request.manager.CMYMaintainRequest;
import com.evravex.manager.response.manager.CMYMaintainResult;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.view.RoundProgressBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CMYMaintainResultActivity extends GenerateOrderActivity<MaintainResultController> implements Runnable {
    private final List<CMYMaintainResult.CMYMaintainStatus> mKeepList = new ArrayList<CMYMaintainResult.CMYMaintainStatus>();// 无需保养
    private final List<CMYMaintainResult.CMYMaintainStatus> mCheckList = new ArrayList<CMYMaintainResult.CMYMaintainStatus>();// 建议检查
    private final List<CMYMaintainResult.CMYMaintainStatus> mReplaceList = new ArrayList<CMYMaintainResult.CMYMaintainStatus>(); // 建议更换
    private TextView mReplaceTv, mCheckTv, mKeepTv, mAdviceTv, mNextDateTv, mNextMileTv, mStatusTv;
    private FrameLayout mCheckLayout, mKeepLayout;
    private CMYListView mCheckLv, mKeepLv;
    private RoundProgressBar mRoundProgressBar = null;
    private CMYMaintainAdapter mKeepAdapter, mCheckAdapter, mReplaceAdapter;
    private ScrollView mScrollView;
    /**
     * Expanded state of the check section; it starts false, so the check list stays hidden until
     * its header is tapped.
     */
    private boolean mCheckSwitch = false;
    private boolean mKeepSwitch = false;
    /**
     * Score from the last response; it sets the animation length and picks the verdict text in
     * run.
     */
    private int leftNum = 0;
    /**
     * Cleared while the animation thread runs and set again once the UI thread has refreshed the
     * lists.
     */
    private final AtomicBoolean isTweenFinished = new AtomicBoolean(true);
    private CMYMaintainRequest request;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new MaintainResultController(getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_maintain_result, this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Views are built before the request is sent because the response handler writes into
        // them.
        initRootView();
        startLocate();
        createChildView();

        // The request is handed over through the application's transfer cache under this key;
        // without it the page shows the empty-intent error and sends nothing.
        request = (CMYMaintainRequest) CMYApplication.getInstance().getTransferCache()
                .getCached("key_transfer_maintain_request");

        if (request == null) {
            showEmptyIntentError();
            return;
        }

        setCarId(request.CarRepoId);
        sendRequest();

        TextView mBuyTimeTv = (TextView) getElemetView(R.id.car_buy_time);
        String buyTime = DateUtils.formatDate(request.Buytime);
        mBuyTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_car_buy_time,
                new Object[] { buyTime }));

        TextView mCurrentMileageTv = (TextView) getElemetView(R.id.car_current_mileage);
        mCurrentMileageTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_car_current_mileage,
                new Object[] { request.CurrentMileage }));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The response handler appends to these lists, so they are cleared and the emptied lists
        // pushed to the adapters before the request is sent again; otherwise a refresh would show
        // every item twice.
        mKeepList.clear();
        mCheckList.clear();
        mReplaceList.clear();

        mKeepAdapter.invalidateData(mKeepList);
        mCheckAdapter.invalidateData(mCheckList);
        mReplaceAdapter.invalidateData(mReplaceList);

        sendRequest();
    }

    private void createChildView() {
        PullToRefreshScrollView refreshView = (PullToRefreshScrollView) mController.createContentView();
        // Pull to refresh is turned off when AppUtils.isFlymeOs reports true.
        refreshView.setPullRefreshEnabled(!AppUtils.isFlymeOs());

        mScrollView = refreshView.getRefreshableView();

        getElemetView(R.id.cancel_layout).setOnClickListener(this);
        mRoundProgressBar = (RoundProgressBar) getElemetView(R.id.roundProgressBar);
        // The ring starts full; run animates it once the score has arrived.
        mRoundProgressBar.setProgress(100);

        mStatusTv = (TextView) getElemetView(R.id.maintain_result_status);

        mReplaceTv = (TextView) getElemetView(R.id.maintain_result_tip_replace);
        mCheckTv = (TextView) getElemetView(R.id.maintain_result_tip_check);
        mKeepTv = (TextView) getElemetView(R.id.maintain_result_tip_keep);

        mCheckLayout = (FrameLayout) getElemetView(R.id.maintain_result_check_layout);
        mCheckLayout.setOnClickListener(this);
        mKeepLayout = (FrameLayout) getElemetView(R.id.maintain_result_keep_layout);
        mKeepLayout.setOnClickListener(this);
        // Both sections start collapsed because both switches begin false; the replace list has no
        // toggle and stays visible.
        mCheckLayout.setSelected(mCheckSwitch);
        mKeepLayout.setSelected(mKeepSwitch);

        mKeepLv = (CMYListView) getElemetView(R.id.maintain_result_status1);
        mCheckLv = (CMYListView) getElemetView(R.id.maintain_result_status2);
        CMYListView mReplaceLv = (CMYListView) getElemetView(R.id.maintain_result_status3);

        mKeepAdapter = new CMYMaintainAdapter(mContext);
        mCheckAdapter = new CMYMaintainAdapter(mContext);
        mReplaceAdapter = new CMYMaintainAdapter(mContext);

        mKeepLv.setAdapter(mKeepAdapter);
        mKeepLv.setDividerHeight(0);
        mKeepLv.setCacheColorHint(0);
        mCheckLv.setAdapter(mCheckAdapter);
        mCheckLv.setDividerHeight(0);
        mCheckLv.setCacheColorHint(0);
        mReplaceLv.setAdapter(mReplaceAdapter);
        mReplaceLv.setDividerHeight(0);
        mReplaceLv.setCacheColorHint(0);

        mAdviceTv = (TextView) getElemetView(R.id.advice_tip);

        mNextDateTv = (TextView) getElemetView(R.id.next_maintain_date);
        mNextMileTv = (TextView) getElemetView(R.id.next_maintain_mile);
        mCheckLv.setVisibility(mCheckSwitch ? View.VISIBLE : View.GONE);
        mKeepLv.setVisibility(mKeepSwitch ? View.VISIBLE : View.GONE);
    }

    private void sendRequest() {
        // Message type 13 is the one handleMessageDelegate matches to parse the result.
        mController.dispatchRequest("v5/car/maintain-test", request, 13);
    }

    @Override
    public void run() {
        int i = 0;
        // Marks the animation as running before any progress change.
        isTweenFinished.set(false);
        mRoundProgressBar.setStartValue(100 - leftNum);

        // Example: a score of 85 gives a start value and distance of 15 and an offset of 85, and
        // the loop then sets progress 15, 14 and so on down to 0, sixteen steps of 50 ms, about
        // 0.8 s. A score of 100 gives a single step at 0, and a score above 100 makes the distance
        // negative, so the loop does not run.
        int distance = 100 - leftNum;
        mRoundProgressBar.setOffset(leftNum);
        // 逐步减少进度，形成动画效果
        for (; distance >= 0; distance--) {
            mRoundProgressBar.setProgress(distance);
            i++;
            // The sleeps run on the worker thread started by handleMessageDelegate, so the UI
            // thread is not blocked.
            AppUtils.sleepMillis(50);
        }
        // Text and adapter updates are posted to the UI thread once the loop ends.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int stringId = R.string.cmy_str_result_commmon;
                // Scores below 71 are serious, exactly 100 is fine, and anything else, 71 to 99 or
                // above 100, uses the common text; for example, 85 gives common.
                if (leftNum < 71) {
                    stringId = R.string.cmy_str_result_serious;
                } else if (leftNum == 100) {
                    stringId = R.string.cmy_str_result_fine;
                }
                mStatusTv.setText(stringId);
                mStatusTv.setVisibility(View.VISIBLE);
                // The lists filled by the handler reach their adapters only here, so the items
                // appear after the animation finishes.
                mKeepAdapter.invalidateData(mKeepList);
                mCheckAdapter.invalidateData(mCheckList);
                mReplaceAdapter.invalidateData(mReplaceList);
                isTweenFinished.set(true);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
        case R.id.maintain_result_check_layout:
            // Flips the check section; the selected state and list visibility follow the switch.
            mCheckSwitch = mCheckSwitch ? false : true;
            mCheckLayout.setSelected(mCheckSwitch);
            mCheckLv.setVisibility(mCheckSwitch ? View.VISIBLE : View.GONE);
            if (mCheckSwitch) {
                // Expanding scrolls to the scroll view height plus 50 dp minus the heights of both
                // the check and keep lists; collapsing subtracts only the keep list height.
                mScrollView.smoothScrollTo(0, mScrollView.getHeight() + AppUtils.dpToPx(50) - mCheckLv.getHeight()
                        - mKeepLv.getHeight());
            } else {
                mScrollView.smoothScrollTo(0, mScrollView.getHeight() + AppUtils.dpToPx(50) - mKeepLv.getHeight());
            }
            break;
        case R.id.maintain_result_keep_layout:
            // Expanding subtracts the keep list height from the scroll view height plus 50 dp;
            // collapsing scrolls to that sum.
            mKeepSwitch = mKeepSwitch ? false : true;
            mKeepLayout.setSelected(mKeepSwitch);
            mKeepLv.setVisibility(mKeepSwitch ? View.VISIBLE : View.GONE);
            if (mKeepSwitch) {
                mScrollView.smoothScrollTo(0, mScrollView.getHeight() + AppUtils.dpToPx(50) - mKeepLv.getHeight());
            } else {
                mScrollView.smoothScrollTo(0, mScrollView.getHeight() + AppUtils.dpToPx(50));
            }
            break;
        case R.id.cancel_layout:
            launchBack();
            break;
        }
    }

    @Override
    public boolean handleMessageDelegate(int msgType, Object msg) {
        // The base handler runs first for every message; only type 13 is consumed here.
        super.handleMessageDelegate(msgType, msg);

        switch (msgType) {
        case 13:
            CMYMaintainResult result = (CMYMaintainResult) msg;
            // Each group in testresult holds Classic items; Status 1 goes to keep, 2 to check and
            // 3 to replace, and any other value is dropped.
            for (int i = 0; i < result.testresult.size(); i++) {
                for (int k = 0; k < result.testresult.get(i).Classic.size(); k++) {
                    CMYMaintainResult.CMYMaintainStatus maintainResult = result.testresult.get(i).Classic.get(k);
                    if (maintainResult.Status == 1) {
                        mKeepList.add(maintainResult);
                    } else if (maintainResult.Status == 2) {
                        mCheckList.add(maintainResult);
                    } else if (maintainResult.Status == 3) {
                        mReplaceList.add(maintainResult);
                    }
                }
            }

            leftNum = result.Score;
            getElemetView(R.id.pay_layout).setVisibility(View.GONE);

            mStatusTv.setVisibility(View.VISIBLE);
            // Placeholder status shown until run replaces it with the verdict.
            mStatusTv.setText("正在检测");

            // The first argument counts only the sorted items, since items with other statuses
            // were dropped; for example, 4 keep, 2 check and 1 replace give {7, 1}.
            Object[] replaceArgs = { mKeepList.size() + mCheckList.size() + mReplaceList.size(),
                    mReplaceList.size() };
            // Html.fromHtml lets the title resource carry markup.
            mReplaceTv.setText(Html.fromHtml(mController.getString3(R.string.cmy_str_maintain_result_title,
                    replaceArgs)));
            mCheckTv.setText(mController.getString3(R.string.cmy_str_maintain_check_tip,
                    new Object[] { mCheckList.size() }));
            mKeepTv.setText(mController.getString3(R.string.cmy_str_maintain_keep_tip,
                    new Object[] { mKeepList.size() }));
            mAdviceTv.setText(result.Tip);
            mNextDateTv.setText(mController.getString3(R.string.cmy_str_next_maintain_date,
                    new Object[] { DateUtils.formatDate(String.valueOf(result.Month)) }));
            mNextMileTv.setText(mController.getString3(R.string.cmy_str_next_maintain_mile,
                    new Object[] { result.Mile }));
            resetOrderInfo();

            // Advice plans go to the inherited invalidateData only when present.
            if (result.AdvicePlans != null) {
                invalidateData(result.AdvicePlans);
            }
            // Starts the progress animation on a new thread, with this activity as its Runnable.
            new Thread(this).start();
            mScrollView.smoothScrollTo(0, 0);
            // Returning true marks type 13 as handled; any other type returns false.
            return true;
        }
        return false;
    }
}
