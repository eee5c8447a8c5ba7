/*
 * Shows the inspection report for the car currently selected in the car manager. afterOnCreate
 * binds the views and calls onRefresh, which sends "v4/car/test-report-detail" with that car's
 * RepoID. The reply, with what 219, is stored in mCarReportBean and rendered by setValue into
 * header text, score, star rating, signature image and the item list. Each refresh re-renders the
 * page from the newest reply.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravex.common.util.StringUtil;
import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.adapter.CMYReportAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.main.CarReportController;
import com.evravex.manager.request.CMYCarReportRequest;
import com.evravex.manager.response.CMYCarReportBean;
import com.evravex.manager.utils.DateUtils;
import com.evravex.manager.utils.RatingUtils;
import com.handmark.pullrefresh.PullToRefreshScrollView;

public class CMYWholeReportActivity extends BaseActivity<CarReportController> {
    private ScrollView mScrollView;
    private CMYReportAdapter mCMYReportAdapter;
    private TextView mCarNameTv;//车辆名称
    private TextView mPlateNumTv;//车牌
    private TextView mCarMileagTv;//当前公里数
    private TextView mMemberNameTv;//车主姓名
    private TextView mMemberPhoneTv;//车主电话
    private TextView mSummarizeTv;//诊断概述
    private TextView mProblemItemTv;//存在问题
    private TextView mNextServiceTv;//建议维修项
    private TextView mScoreTv;//车况得分
    private CMYListView mCMYListView;
    private CMYCarReportBean mCarReportBean;
    private ImageView mSignNameIv;
    private TextView mDataTv;
    private RatingBar mRatingBar;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        this.mController = new CarReportController(this.getLayoutInflater(), this, container);
        initActionBar(R.string.cmy_str_car_report_detail_title, null, null, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The real scroll view sits inside the pull-to-refresh wrapper and is reset to the top on
        // creation.
        mScrollView = ((PullToRefreshScrollView) getElemetView(R.id.ptr_sv)).getRefreshableView();
        mScrollView.scrollTo(0, 0);
        mCarNameTv = (TextView) getElemetView(R.id.car_name_tv);
        mPlateNumTv = (TextView) getElemetView(R.id.plate_number_tv);
        mCarMileagTv = (TextView) getElemetView(R.id.car_mileage_tv);
        mMemberNameTv = (TextView) getElemetView(R.id.member_name_tv);
        mMemberPhoneTv = (TextView) getElemetView(R.id.member_phone_tv);
        mSummarizeTv = (TextView) getElemetView(R.id.summarize_tv);
        mProblemItemTv = (TextView) getElemetView(R.id.problem_items_tv);
        mNextServiceTv = (TextView) getElemetView(R.id.next_services_tv);
        mScoreTv = (TextView) getElemetView(R.id.car_score);
        mCMYListView = (CMYListView) getElemetView(R.id.report_lv);
        mSignNameIv = (ImageView) getElemetView(R.id.sign_name_iv);
        mDataTv = (TextView) getElemetView(R.id.data_tv);
        mRatingBar = (RatingBar) getElemetView(R.id.rating_bar);
        // The adapter is created here but attached to the list only once the report has items.
        mCMYReportAdapter = new CMYReportAdapter(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getCarReportInfo();
    }

    @Override
    public boolean handleMessageDelegate(int what, Object data) {
        // Messages other than 219 return false so other handlers can process them.
        boolean retVal = true;
        switch (what) {
            case 219: //车况诊断头部信息返回
                this.mCarReportBean = (CMYCarReportBean) data;
                setValue();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

    //获取车况诊断头部信息
    private void getCarReportInfo() {
        // The report is tied to the RepoID of the car that is currently selected when the refresh
        // runs.
        final String repoId = CMYApplication.getInstance().getCarManager().getCurrentCar().RepoID;
        CMYCarReportRequest urid = new CMYCarReportRequest(repoId);
        this.mController.dispatchRequest("v4/car/test-report-detail", urid, 219);
    }

    private void setValue() {
        mScrollView.smoothScrollTo(0, 0);
        // Brand and model names are joined with no separator. Mileage and score get a unit suffix.
        mCarNameTv.setText(mCarReportBean.carInfo.CarBrandName + mCarReportBean.carInfo.CarModelName);
        mPlateNumTv.setText(mCarReportBean.carInfo.PlateNumber);
        mCarMileagTv.setText(mCarReportBean.carInfo.CarMileage + "公里");
        mMemberNameTv.setText(mCarReportBean.memberInfo.memberName);
        mMemberPhoneTv.setText(mCarReportBean.memberInfo.mobile);
        mSummarizeTv.setText(mCarReportBean.reportSummarize.summarize);
        mProblemItemTv.setText(mCarReportBean.reportSummarize.problemItems);
        mNextServiceTv.setText(mCarReportBean.reportSummarize.nextServices);
        mScoreTv.setText(mCarReportBean.reportSummarize.score + "分");
        mDataTv.setText(mCarReportBean.carInfo.TestTime);
        // scoreFromPercent turns the percentage score into a star count. A count of 0 hides the
        // rating bar, and any other count becomes the number of stars shown.
        if (RatingUtils.scoreFromPercent(mCarReportBean.reportSummarize.score) == 0) {
            mRatingBar.setVisibility(View.GONE);
        } else {
            mRatingBar.setNumStars(RatingUtils.scoreFromPercent(mCarReportBean.reportSummarize.score));
        }
        // The date text ends up as the formatted test timestamp.
        mDataTv.setText(DateUtils.formatTimestampDate(mCarReportBean.carInfo.TestTime));
        String url = mCarReportBean.reportSummarize.saSign;
        // The advisor signature image is loaded only when a URL exists. Otherwise the view is
        // hidden.
        if (StringUtil.isNotEmpty(url)) {
            CMYApplication.getInstance().getImageLoaderManager().loadImage(mContext, url, mSignNameIv);
        } else {
            mSignNameIv.setVisibility(View.GONE);
        }
        // Only a non-empty item list refreshes the adapter. A missing or empty list leaves
        // whatever the list view showed before.
        if (mCarReportBean.items != null && mCarReportBean.items.size() > 0) {
            mCMYReportAdapter.invalidateData(mCarReportBean.items);
            mCMYListView.setAdapter(mCMYReportAdapter);
        }
    }
}
