/*
 * Shows the audit result for an order's uploaded photos. On create, it requests the order image
 * data under key 230. handleMessageDelegate sets the button text and the remark colours from
 * Status, then loads each non-empty image URL into its ImageView. The reply is kept in
 * mOrderImgBean so onClick can read Status later: the button opens CMYInputDataActivity only for
 * Status -2, and every other case just closes the screen. The photo-upload callbacks from
 * CMYUpPhotoActivity are empty here, so the screen only displays data.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.fullinsurance.OrderImageController;
import com.evravex.manager.response.CMYOrderImgBean;
import com.evravex.manager.utils.StringFormatUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pullrefresh.PullToRefreshScrollView;

/**
 * 审核结果
 * 
 * 
 */
public class CMYAuditorResultActivity extends CMYUpPhotoActivity<OrderImageController> {

	/**
	 * 备注
	 */
	private TextView mRemarkTv;
	
	/**
	 * 车前
	 */
	private ImageView mCarFrontIv;
	/**
	 * 车后
	 */
	private ImageView mCarBehindIv;
	/**
	 * 车架号
	 */
	private ImageView mCarFrameIv;
	/**
	 * 行驶证 正本
	 */
	private ImageView mLicensedFrontIv;
	/**
	 * 行驶证 副本
	 */
	private ImageView mLicensedBehindIv;
	/**
	 * 身份证  正反
	 */
	private ImageView mIdCardIv;
	/**
	 * 保单
	 */
	private ImageView mInsuranceIv;
	
	/**
	 * 按钮
	 */
	private Button mButton;
	
	/**
	 * 订单图片bean
	 */
	private CMYOrderImgBean mOrderImgBean;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller is built first because afterOnCreate finds every view through
		// mController.findView.
		mController = new OrderImageController(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_input_data_actionbar_title, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		PullToRefreshScrollView scrollView= ((PullToRefreshScrollView)getElemetView(R.id.ptr_sv));
		// Pull to refresh is off, so the scroll view only scrolls and the data loads once per
		// creation.
		scrollView.setPullRefreshEnabled(false);
		 
		 
		 mButton = (Button)mController.findView(R.id.bottom_btn);
		 mRemarkTv = (TextView)mController.findView(R.id.remark_tv);
		 mCarFrontIv = (ImageView)mController.findView(R.id.car_front_iv);
		 mCarBehindIv = (ImageView)mController.findView(R.id.car_behind_iv);
		 mCarFrameIv = (ImageView)mController.findView(R.id.car_frame_iv);
		 mLicensedFrontIv = (ImageView)mController.findView(R.id.licensed_iv);
		 mLicensedBehindIv = (ImageView)mController.findView(R.id.licensed_behind_iv);
		 mIdCardIv = (ImageView)mController.findView(R.id.id_card_iv);
		 mInsuranceIv = (ImageView)mController.findView(R.id.insurance_iv);
		 mButton.setOnClickListener(this);
		 // The request sends no parameters. Key 230 is the case handled in handleMessageDelegate.
		 mController.dispatchRequest("v7/MemberQuanXian/getOrderImg", null, 230);
	}

	@Override
	public boolean handleMessageDelegate(int requestKey, Object results) {
		// isHandler stays true for every key, including keys this screen never sends.
		boolean isHandler = true;
		switch (requestKey) {
		case 230: {
			// The reply is stored in the field so that onClick can later choose between re-upload
			// and close.
			mOrderImgBean = (CMYOrderImgBean)results;
			// Any status other than -1, -2 and 2 keeps the button text and remark colours from the
			// layout.
			switch (mOrderImgBean.Status) {
			// 未通过
			case -1: {
				mButton.setText("朕知道了");
				mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_audit_fail_bg));
				mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_audit_fail_text));
				break;
			}
			// 需要修改
			case -2: {
				mButton.setText("请重新上传");
				mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_audit_return_bg));
				mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_audit_return_text));
				break;
			}
			// 审核中
			case 2: {
				mButton.setText("朕知道了");
				mRemarkTv.setBackgroundColor(getResources().getColor(R.color.cmy_auditing_bg));
				mRemarkTv.setTextColor(getResources().getColor(R.color.cmy_auditing_text));
				break;
			}
			default: {
				break;
			}
			}
			// The remark text is set for every status, including those that skip styling.
			mRemarkTv.setText(mOrderImgBean.Remark);
			// Each image loads only when its URL is non-empty. An empty or null URL leaves that
			// ImageView as it was.
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.CarCondition1)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.CarCondition1, mCarFrontIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.CarCondition2)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.CarCondition2, mCarBehindIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.CarCondition3)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.CarCondition3, mCarFrameIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.IDCard)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.IDCard, mIdCardIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.LastInsurance)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.LastInsurance, mInsuranceIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.License1)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.License1, mLicensedFrontIv);
			}
			if (StringFormatUtils.isNotEmpty(mOrderImgBean.License2)) {
				CMYApplication.getInstance().getImageLoaderManager()
						.displayImage(mContext, mOrderImgBean.License2, mLicensedBehindIv);
			}
			break;
		}
		default: {
			break;
		}
		}
		return isHandler;
	}

	/**
	 * Left empty because this screen takes no upload path.
	 */
	@Override
	public void setUpUrl(String path) {
	}
	
	/**
	 * Left empty because no upload result is used here.
	 */
	@Override
	public void setImgBack(String json) {
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is reported first, then the base class handles it, before this screen's own
		// button logic runs.
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		// 按钮
		case R.id.bottom_btn: {
			if (mOrderImgBean != null) {
				// Only Status -2 (needs modification) leads back to the input screen. The screen
				// finishes after starting it, so Back does not return here. Status -1 or 2, or no
				// reply yet (null bean), just closes this screen.
				if (mOrderImgBean.Status == -2) {
					startNewActivity(CMYInputDataActivity.class);
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		}
		default: {
			break;
		}
		}
	}
	
	

}
