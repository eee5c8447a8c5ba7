/*
 * Shows the current car's examination report in native views. Loading the screen refreshes the car
 * status and asks the controller for the report. The reply arrives in handleMessageDelegate under
 * request code 10, which fills the score, rating, summary, problem and service texts and hands the
 * categories to a child fragment. The fragment and the inner scroll view are set up on the first
 * reply and reused after that. Two buttons open the whole report and the maintenance schedule, and
 * the share action opens a share page for a URL built from the car's RepoID.
 */
package com.evravex.manager.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYWholeReportActivity;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.ExamineReportController;
import com.evravex.manager.fragment.CMYExamineCategoryFragment;
import com.evravex.manager.fragment.CMYExamineListFragment;
import com.evravex.manager.response.manager.CMYExamineReport;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.RatingUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

public class CMYExamineReportActivity extends BaseActivity<ExamineReportController> implements CMYExamineListFragment.InterceptListener {

    private TextView mScoreTv;
    private TextView mRaiseTv;
    private TextView mServiceTv;
    /**
     * Created and attached on the first report reply; stays null until then.
     */
    private CMYExamineCategoryFragment mCategoryFragment;
    /**
     * Inner scroll view of the pull-to-refresh container, captured on the first report reply;
     * dispathInterceptAction2Child depends on it being set.
     */
    private ScrollView mScrollView;
    private TextView mSummaryTv;
    private RatingBar mRatingBar;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // The controller must exist before afterOnCreate, which reads its refresh view.
        mController = new ExamineReportController(getLayoutInflater(), this, container);
        ActionBar.ActionBarItem actionBarItem = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_share);
        initActionBar(R.string.cmy_str_car_examine_report, null, actionBarItem, this);
        mScoreTv = (TextView) getElemetView(R.id.car_score);
        mRaiseTv = (TextView) getElemetView(R.id.car_raise);
        mServiceTv = (TextView) getElemetView(R.id.car_service);
        mSummaryTv = (TextView) getElemetView(R.id.car_summary);
        mRatingBar = (RatingBar) getElemetView(R.id.rating_bar);
        getElemetView(R.id.see_whole).setOnClickListener(this);
        getElemetView(R.id.see_schedule).setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        CMYApplication.getInstance().getCarManager().refreshCarStatus(mContext, mController.getRefreshView());
        // The first report request goes through onRefresh, so the initial load and later refreshes
        // send the same request.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        sendExamineReuqest();
    }

    private void sendExamineReuqest() {
        // Request code 10 ties this call to the case in handleMessageDelegate that renders the
        // reply.
        mController.dispatchRequest("v4/car/test-report", null, 10);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.see_whole:
                startNewActivity(CMYWholeReportActivity.class);
                break;
            case R.id.see_schedule:
                startNewActivity(CMYConserveManagerActivity.class);
                break;
        }
    }

    @Override
    public void launchGo() {
        super.launchGo();
        String repoCarId = CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID;
        // The signature is what AppUtils.decryptSafely returns for this prefix plus the RepoID;
        // the signature and the RepoID both go into the share page's query string.
        String signature = "sign:CarRepoID" + repoCarId;
        signature = AppUtils.decryptSafely(signature);
        String url = "http://wap.carservice.example/act/medical-report-h5?carrepoid=" + repoCarId + "&signature=" + signature;
        Intent intent = new Intent(CMYExamineReportActivity.this, CMYShareActivity.class);
        intent.putExtra("key_intent_url", url);
        startNewActivity(intent);
    }

    @Override
    public boolean handleMessageDelegate(int requestCode, Object result) {
        boolean ret = true;
        switch (requestCode) {
            case 10: // 养车报告
                if (mCategoryFragment == null) {
                    mCategoryFragment = new CMYExamineCategoryFragment();
                    // commitNow attaches the fragment synchronously, so setupCategories further
                    // down in this same call finds it added.
                    getSupportFragmentManager().beginTransaction().add(R.id.examine_category, mCategoryFragment).commitNow();
                    PullToRefreshScrollView pullScrollView = (PullToRefreshScrollView) mController.getRefreshView();
                    // Pull-to-refresh is switched off once the first report arrives, and the
                    // scroll view inside it is kept for forwarding touch-interception decisions.
                    pullScrollView.setPullRefreshEnabled(false);
                    mScrollView = pullScrollView.getRefreshableView();
                }
                CMYExamineReport data = (CMYExamineReport) result;
                // The score and the rating bar change only when a score is present; an empty score
                // leaves the previous values. A star count of 0 from RatingUtils.scoreFromPercent
                // hides the bar instead of showing zero stars.
                if (!isNullString(data.Score)) {
                    mScoreTv.setText(mController.getString(R.string.cmy_str_score, new Object[]{data.Score}));
                    if (RatingUtils.scoreFromPercent(data.Score) == 0) {
                        mRatingBar.setVisibility(View.GONE);
                    } else {
                        mRatingBar.setNumStars(RatingUtils.scoreFromPercent(data.Score));
                    }
                }
                mSummaryTv.setText(data.Summarize);
                mRaiseTv.setText(data.problemItems);
                mServiceTv.setText(data.nextServices);
                // This activity is passed in as the InterceptListener, so the category lists can
                // call dispathInterceptAction2Child.
                mCategoryFragment.setupCategories(data.items, this);
                break;
            default:
                // Any other request code is reported as not handled.
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public void dispathInterceptAction2Child(boolean isParentIntercept) {
        // Forwards the child's decision to the outer scroll view: true stops the scroll view and
        // its parents from intercepting the touch stream.
        mScrollView.requestDisallowInterceptTouchEvent(isParentIntercept);
    }
}
