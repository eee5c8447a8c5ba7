/*
 * Shows a confirmation page in one of two modes, chosen by whether the opening intent carries the
 * extra order_detail_result_intent_key. With the extra, the page reports submitted results and its
 * button leads to the order details. Without it, the page follows a service evaluation, and its
 * button opens the share screen with data read from the application's transfer cache; that cache
 * entry is removed when the page is destroyed. Going back in evaluation mode first refreshes an
 * open reception detail screen.
 */
package com.evravex.manager.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYActivity;
import com.evravex.manager.activity.reception.CMYReceptionDetailActivity;
import com.evravex.manager.activity.share.CMYShareActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.response.CMYCaseEvaluation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYEvaluationShareActivity extends CMYActivity {

	private TextView mSubSucess;
	private TextView mWaitReview;//服务人员会尽快给您审核评价
	private Button mBtnSubMsg;	//查看订单详情
	private String actionTitle;//页面标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_evaluation_share);
		initView();
		
		// Only the extra's presence is checked, not its value.
		if (getIntent().hasExtra("order_detail_result_intent_key")) {
			
			actionTitle = getString(R.string.dtd_str_Submitresults);
			mSubSucess.setText(getString(R.string.dtd_str_Submitsuccess));
			mSubSucess.setTextColor(Color.BLACK);
			mWaitReview.setVisibility(View.VISIBLE);
			mBtnSubMsg.setText(R.string.cmy_str_look_order_details);
			
		} else {
			
			actionTitle = getString(R.string.dtd_str_serviceevaluation);
			mWaitReview.setVisibility(View.GONE);
		}
		
        // This runs after the branch so that the title chosen there is used.
        initActionBar(actionTitle, this);
	}

	private void initView() {
		mSubSucess = (TextView) getElemetView(R.id.sub_success_tv);
		mWaitReview = (TextView) getElemetView(R.id.wait_review_tv);
		mBtnSubMsg = (Button) getElemetView(R.id.evaluation_btn);
		mBtnSubMsg.setOnClickListener(this);
	
	}
	
	@Override
	public void launchBack() {
		if (getIntent().hasExtra("order_detail_result_intent_key")) {
			super.launchBack();
		} else {
				// The reception screen is looked up by class name and is null when none is
				// registered, in which case no refresh happens.
				CMYReceptionDetailActivity activityReception = (CMYReceptionDetailActivity) StatisticsManager
						.getInstance().getActivity(
								CMYReceptionDetailActivity.class.getName());
				if (activityReception != null)
					activityReception.onRefresh();
				
			Intent intentReception = new Intent(this,
					CMYReceptionDetailActivity.class);
			intentReception.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentReception.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			super.launchBack();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.evaluation_btn:
			
			// The order detail screen is started with no extras, and this page finishes so that
			// going back does not return to it.
			if (getIntent().hasExtra("order_detail_result_intent_key")) {
				Intent intentOrder = new Intent(CMYEvaluationShareActivity.this,
						CMYOrderDetailActivity.class);
				startNewActivity(intentOrder);
				finish();
			} else {
				serviceEvaluationMsg();
			}
			
			break;
		}
	}

	
	/**
	 * service出评价信息后，进行分享
	 */
	private void serviceEvaluationMsg() {
		// When the cache has no entry, the share intent still carries the channel and page extras
		// but no title, content or link.
		CMYCaseEvaluation cmyCaseEvaluation = (CMYCaseEvaluation) CMYApplication.getInstance().getTransferCache().get("key_tranfer_shareinfo");
		Intent intent = new Intent();
		if (cmyCaseEvaluation != null) {
			intent.putExtra("key_intent_title", cmyCaseEvaluation.shareTitle);
			intent.putExtra("key_intent_content", cmyCaseEvaluation.shareContent);
			intent.putExtra("key_intent_url", cmyCaseEvaluation.shareUrl);
		}
		
		intent.putExtra("key_intent_share_channel",
				"0,1,2,4");// 分享可使用的渠道
		intent.putExtra("key_intent_share_page", "service-evalute-share");// 分享渠道接口统计参数
		intent.setClass(mContext, CMYShareActivity.class);
		startActivity(intent);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the entry here keeps a later page from sharing this evaluation's data.
		CMYApplication.getInstance().getTransferCache().remove("key_tranfer_shareinfo");
	}
	
}
