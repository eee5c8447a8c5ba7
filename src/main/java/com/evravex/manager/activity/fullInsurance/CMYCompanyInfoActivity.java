/*
 * Drives the enterprise group insurance screen. On creation it requests the member's common info
 * and, in handleMessageDelegate, shows one of several layouts chosen by the application status,
 * purchase status and review status. Applying is a chain of requests: commitData checks the form
 * and uploads the chosen photo; the upload's result URL is sent with the cached form values as a
 * user-apply request; success relaunches this screen so it reloads the new status. When the
 * company name field loses focus, a separate check request asks whether the company is known, and
 * the result drives a warning icon. Each request carries a message code, and that code selects the
 * matching case in handleMessageDelegate.
 */
package com.evravex.manager.activity.fullInsurance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.CMYUpPhotoActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.controller.model.fullinsurance.EnterpriseGroupController;
import com.evravex.manager.request.CMYCheckCompanyRequest;
import com.evravex.manager.request.CMYUserApplyRequest;
import com.evravex.manager.request.user.CMYUploadImgRequest;
import com.evravex.manager.response.CMYCommonInfoBean;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.manager.utils.BitmapUtils;
import com.evravex.manager.utils.StringFormatUtils;
import com.handmark.pullrefresh.PullToRefreshScrollView;
import com.markupartist.ActionBar;

public class CMYCompanyInfoActivity extends CMYUpPhotoActivity<EnterpriseGroupController> implements View.OnFocusChangeListener {
	
	private LinearLayout mInputDataLayout;
	private ImageView mHeadIv,mTagIv,mAddPicIv;
	private TextView mCompanyNameTv;
	private Button mButton;
	private EditText mCompanyNameEdt,mUserNameEdt,mPhoneNumEdt;
	private CMYCommonInfoBean mCommonInfoBean;
	private LinearLayout mAuditLayout,mPurchasedLayout;
	private TextView mAnnouncementTv;
	private ImageView mStatusIv;
	private TextView mPeopleNumTv,mMoneyTv,mGroupStartTimeTv,mInsuranceStartTimeTv,mInsuranceEndTimeTv,mAuditStatusTv;
	private LinearLayout mUnPurchasedLayout,mAuditFailLayout;
	private TextView mEnterPrisePeopleTv,mEnterPriseMoneyTv,mEnterPriseTimeTv;
	private String mCompanyName,mMobile,mName;
	
	
	/**
	 * Runs before afterOnCreate, so the controller exists by the time afterOnCreate looks up views
	 * through it. The action bar gets one icon item, with this activity as its click listener.
	 */
	@Override
	protected void beforeOnCreate(Bundle savingInstanceState) {
		mController = new EnterpriseGroupController(getLayoutInflater(), this, container);
		
		ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,R.drawable.img_ask);
		initActionBar(R.string.cmy_enterprise_info_actionbar_title, null, item, this);
	}
	
 
	@Override
	protected void afterOnCreate(Bundle savingInstanceState) {
		
		PullToRefreshScrollView view = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
		// The scroll view is kept for scrolling only; with pull-to-refresh off, the screen reloads
		// only by being relaunched, as case 223 does.
		view.setPullRefreshEnabled(false);
		
		mCompanyNameTv = (TextView) mController.findView(R.id.company_name_tv);
		mHeadIv = (ImageView) mController.findView(R.id.bg_line_iv);
		mInputDataLayout = (LinearLayout) mController.findView(R.id.un_commit_layout);
		mCompanyNameEdt = (EditText) mController.findView(R.id.company_name_edt);
		mUserNameEdt = (EditText) mController.findView(R.id.user_name_edt);
		mPhoneNumEdt = (EditText) mController.findView(R.id.phone_num_edt);
		mTagIv = (ImageView) mController.findView(R.id.tag_iv);
		mAddPicIv = (ImageView) mController.findView(R.id.add_pic);
		
		mButton = (Button) mController.findView(R.id.bottom_btn);
		mButton.setOnClickListener(this);
		mAddPicIv.setOnClickListener(this);
		mTagIv.setOnClickListener(this);
		// Losing focus on this field is what starts the company check in onFocusChange.
		mCompanyNameEdt.setOnFocusChangeListener(this);
		isJQ = true;
		
		mAuditLayout = (LinearLayout) mController.findView(R.id.audit_layout);
		mPurchasedLayout = (LinearLayout) mController.findView(R.id.purchased_layout);
		mAnnouncementTv = (TextView) mController.findView(R.id.announcement_tv);
		
		ImageView infoIv = (ImageView) mController.findView(R.id.information_iv);
		mStatusIv = (ImageView) mController.findView(R.id.member_status_iv);
		mStatusIv.setOnClickListener(this);
		infoIv.setOnClickListener(this);
		mPeopleNumTv = (TextView) mController.findView(R.id.people_num_tv);
		mMoneyTv = (TextView) mController.findView(R.id.money_tv);
		mGroupStartTimeTv = (TextView) mController.findView(R.id.group_start_time_tv);
		mInsuranceStartTimeTv = (TextView) mController.findView(R.id.insurance_start_time_tv);
		mInsuranceEndTimeTv = (TextView) mController.findView(R.id.insurance_end_time_tv);
		mAuditStatusTv = (TextView) mController.findView(R.id.audit_status_tv);
		mAuditStatusTv.setOnClickListener(this);
		
		mUnPurchasedLayout = (LinearLayout) mController.findView(R.id.un_buy_layout);
		mEnterPrisePeopleTv = (TextView) mController.findView(R.id.enterprise_people_num_tv);
		mEnterPriseMoneyTv = (TextView) mController.findView(R.id.enterprise_money_tv);
		mEnterPriseTimeTv = (TextView) mController.findView(R.id.enterprise_time_tv);
		mAuditFailLayout = (LinearLayout) mController.findView(R.id.audit_fail_layout);
		// Hides every state-dependent view, so that the response handler only has to make visible
		// the views for the status it receives.
		resetView();
		
		// The result comes back through handleMessageDelegate under code 229, as a
		// CMYCommonInfoBean.
		mController.dispatchRequest("v7/company/common-info", null,
				229);
	}

	private void resetView() {
		mCompanyNameTv.setVisibility(View.GONE);
		mHeadIv.setVisibility(View.GONE);
		mInputDataLayout.setVisibility(View.GONE);
		mButton.setVisibility(View.GONE);
		mAuditLayout.setVisibility(View.GONE);
		mPurchasedLayout.setVisibility(View.GONE);
		mAnnouncementTv.setVisibility(View.GONE);
		mStatusIv.setVisibility(View.GONE);
		mAuditStatusTv.setVisibility(View.GONE);
		mUnPurchasedLayout.setVisibility(View.GONE);
		mAuditFailLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns true for the four codes handled here and false for any other, so that the caller can
	 * deal with unclaimed messages.
	 */
	@Override
	public boolean handleMessageDelegate(int what, Object msgObj) {
		boolean isHandle = true;
		switch (what) {
		case 229:
			// The bean is kept in a field because onClick later branches on its ApplyStatus,
			// BuyStatus and Status.
			mCommonInfoBean = (CMYCommonInfoBean) msgObj;
			
			// ApplyStatus -1 shows the failure layout with a reapply button, 0 shows the input
			// form with a submit button, 1 shows the review layout with the company name, and 2
			// shows the company name plus purchase details. Any other value leaves everything as
			// resetView hid it.
			switch (mCommonInfoBean.Member.ApplyStatus) {
			case -1:
				mAuditFailLayout.setVisibility(View.VISIBLE);
				mButton.setVisibility(View.VISIBLE);
				mButton.setText("重新申请");
				break;
			case 0:
				mInputDataLayout.setVisibility(View.VISIBLE);
				mCompanyNameTv.setVisibility(View.GONE);
				mHeadIv.setVisibility(View.VISIBLE);
				mButton.setVisibility(View.VISIBLE);
				mButton.setText("提交");
				break;
			case 1:
				mAuditLayout.setVisibility(View.VISIBLE);
				mButton.setVisibility(View.GONE);
				mCompanyNameTv.setVisibility(View.VISIBLE);
				mCompanyNameTv.setText(mCommonInfoBean.company.CompanyName);
				
				break;
			case 2:
				mCompanyNameTv.setVisibility(View.VISIBLE);
				mCompanyNameTv.setText(mCommonInfoBean.company.CompanyName);
				// BuyStatus 0 shows a summary of the company's group (member count, money, group
				// start time) with a buy button. Any other value shows the purchased layout
				// together with the member's own coverage dates.
				if (mCommonInfoBean.Member.BuyStatus == 0) {
					mUnPurchasedLayout.setVisibility(View.VISIBLE);
					mEnterPrisePeopleTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_insurance_num, mCommonInfoBean.company.MemberCount));
					mEnterPriseMoneyTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_money, mCommonInfoBean.company.Money));
					mEnterPriseTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_group_start_time, mCommonInfoBean.company.EffectiveTime));
					mButton.setVisibility(View.VISIBLE);
					mButton.setText("立即购买");
				}else {
					mButton.setVisibility(View.GONE);
					mPurchasedLayout.setVisibility(View.VISIBLE);
					if (StringFormatUtils.hasText(mCommonInfoBean.Announcement)) {
						mAnnouncementTv.setVisibility(View.VISIBLE);
						mAnnouncementTv.setText(mCommonInfoBean.Announcement);
					}else
						mAnnouncementTv.setVisibility(View.GONE);
					// Each of the review values 1, -2 and -1 shows the status text with its own
					// string and color; 2 does too, and all four hide the icon. Value 3 shows the
					// tappable status icon instead. For any other value both views stay hidden
					// after resetView.
					switch (mCommonInfoBean.Member.Status) {
					case 1: //未上传文件
						mStatusIv.setVisibility(View.GONE);
						mAuditStatusTv.setVisibility(View.VISIBLE);
						mAuditStatusTv.setTextColor(getResources().getColor(R.color.cmy_audit_status_return));
						mAuditStatusTv.setText(R.string.cmy_str_member_status_un_upload);
						break;
					case 2: //正在审核中
						mStatusIv.setVisibility(View.GONE);
						mAuditStatusTv.setVisibility(View.VISIBLE);
						mAuditStatusTv.setTextColor(getResources().getColor(R.color.cmy_in_audit_status));
						mAuditStatusTv.setText(R.string.cmy_str_member_status_in_audit);
						break;
					case -2: //审核未通过
						mStatusIv.setVisibility(View.GONE);
						mAuditStatusTv.setVisibility(View.VISIBLE);
						mAuditStatusTv.setTextColor(getResources().getColor(R.color.cmy_reception_orange));
						mAuditStatusTv.setText(R.string.cmy_str_member_status_return);
						break;
					case -1: //审核失败
						mStatusIv.setVisibility(View.GONE);
						mAuditStatusTv.setVisibility(View.VISIBLE);
						mAuditStatusTv.setTextColor(getResources().getColor(R.color.cmy_audit_status_return));
						mAuditStatusTv.setText(R.string.cmy_str_member_status_audit_fail);
						break;
					case 3://审核通过
						mAuditStatusTv.setVisibility(View.GONE);
						mStatusIv.setVisibility(View.VISIBLE);
						break;						
					default:
						break;
					}
					// Each line fills a string resource's format arguments with the bean value,
					// through the shared ProgressDialogUtil helper.
					mPeopleNumTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_insurance_num, mCommonInfoBean.company.MemberCount));
					mMoneyTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_money, mCommonInfoBean.company.Money));
					mGroupStartTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_group_start_time, mCommonInfoBean.company.EffectiveTime));
					mInsuranceStartTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_insurance_start_time, mCommonInfoBean.Member.Instime));
					mInsuranceEndTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_str_enterprise_insurance_end_time, mCommonInfoBean.Member.ExpireTime));
				}
				break;
			default:
				break;
			}
			break;
		case 228:
			JsonObjectWrapper wrapper = (JsonObjectWrapper) msgObj;
			
			// A CompanyID of 0 shows the warning icon and the dialog. A non-zero ID changes
			// nothing, and the icon is hidden again the next time the field gains focus.
			if(wrapper.getInt("CompanyID") == 0)
			{
				mTagIv.setVisibility(View.VISIBLE);
				showDialogToast("您输入的企业未加入星途企业\n  保障计划请检查是否输入正确");
			}
			break;
		case 223:
			// Restarting the activity and finishing this instance refetches common info, so the
			// screen shows the status after applying.
			startNewActivity(CMYCompanyInfoActivity.class);
			finish();
			break;
		case 222:
			// msgObj is the uploaded image's URL. It is combined with the name, mobile and company
			// values that commitData cached before it started the upload.
			String url = (String) msgObj;
			CMYUserApplyRequest cmyUserApplyRequest = new CMYUserApplyRequest(url, mCompanyName, mMobile,mName);
			mController.dispatchRequest("v7/company/user-apply", cmyUserApplyRequest,
					223);
			break;
			
		default:
			isHandle = false;
		}

		return isHandle;
	}

	@Override
	public void setUpUrl(String url) {
		
	}

	@Override
	public void setImgBack(String imgPath) {
		// Decodes the picked image path with a requested size of 400 by 400 and shows it in the
		// add-picture view.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imgPath, 400, 400);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		mAddPicIv.setImageDrawable(drawable);
		
	}


	@Override
	public void onClick(View v) {
		// The superclass click handling runs first, then this screen's own view IDs are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_btn:
			// Both branches rely on mCommonInfoBean being set, which happens when the response
			// arrives under code 229. ApplyStatus 0 submits the form, while -1 opens the separate
			// apply screen and closes this one.
			if (mCommonInfoBean.Member.ApplyStatus == 0)
			{
				commitData();
			}else if (mCommonInfoBean.Member.ApplyStatus == -1)
			{
				startNewActivity(CMYUserApplyActivity.class);
				finish();
			}else if (mCommonInfoBean.Member.ApplyStatus == 2 && 
					mCommonInfoBean.Member.BuyStatus == 0) {  //未购买
			}
			break;
			
		case R.id.tag_iv:
			showDialogToast("您输入的企业未加入星途企业\n  保障计划请检查是否输入正确");
			break;
			
		case R.id.add_pic:
			// The dialog and the chosen-image path are handled by the superclass; setImgBack and
			// the savePicToSdcard field receive the result.
			showDialog();
			break;
			
		case R.id.information_iv:
			startNewActivity(CMYCompanyAccountActivity.class);
			break;
			
		case R.id.member_status_iv:
			startNewActivity(CMYPersonalInfoActivity.class);
			break;
			
		case R.id.audit_status_tv:
			Intent intent = new Intent();
			// Status 1 opens the input screen with no extra. Status -2 passes reupload true, and
			// any other status passes false. Every branch then finishes this screen.
			if(mCommonInfoBean.Member.Status == 1)
			{
				startNewActivity(CMYInputDataActivity.class);
			}else if (mCommonInfoBean.Member.Status == -2) {
				intent.putExtra("intent_key_reupload", true);
				intent.setClass(mContext, CMYInputDataActivity.class);
				startNewActivity(intent);
			}else {
				intent.putExtra("intent_key_reupload", false);
				intent.setClass(mContext, CMYInputDataActivity.class);
				startNewActivity(intent);
			}	
			finish();
			break;
		default:
			break;
		}
	}




	/**
	 * Checks company name, personal name and phone in that order and stops at the first empty one
	 * with a toast. Each value is stored in its field as it passes, so case 222 can use them
	 * later. For example, filling all three but picking no photo stores the values and shows the
	 * photo toast without sending anything.
	 */
	private void commitData() {
		if (StringFormatUtils.isEmptyList(mCompanyNameEdt.getText().toString())) {
			showToast("公司名称不能为空");
			return;
		}
		mCompanyName = mCompanyNameEdt.getText().toString();
		if (StringFormatUtils.isEmptyList(mUserNameEdt.getText().toString())) {
			showToast("个人名字不能为空");
			return;
		}
		mName = mUserNameEdt.getText().toString();
		
		if (StringFormatUtils.isEmptyList(mPhoneNumEdt.getText().toString())) {
			showToast("电话不能为空");
			return;
		}
		mMobile = mPhoneNumEdt.getText().toString();
		// savePicToSdcard is the superclass field holding the chosen photo's path. The upload is
		// sent only when the path has text.
		if (StringFormatUtils.hasText(savePicToSdcard)) {
			sendImgUploadRequest(savePicToSdcard);
		}else {
			showToast("在职图片不能为空");
		}
	}
	
	private void sendImgUploadRequest(final String imgPath) {
		// The file request is created with code 222, so its result arrives in case 222 and starts
		// the apply request.
		ApiRequest request = new ApiRequest(222, ApiRequest.RequestMethod.REQ_FILE, null);
		CMYUploadImgRequest cmyUploadImgRequest = new CMYUploadImgRequest(imgPath);
		mController.sendRequestAsync("v7/file/upload", cmyUploadImgRequest, request);
	}
	
	private void sendCheckCompanyRequest(String name){
		CMYCheckCompanyRequest cmyCheckCompanyRequest = new CMYCheckCompanyRequest(name);
		// The result arrives under code 228 as a JsonObjectWrapper.
		mController.dispatchRequest("v7/company/check-company", cmyCheckCompanyRequest,
				228);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus with non-empty text triggers the check. Gaining focus, or leaving the
		// field empty, hides the warning icon instead.
		if (!hasFocus && mCompanyNameEdt != null && 
				StringFormatUtils.hasText(mCompanyNameEdt.getText().toString())) 
		{
			sendCheckCompanyRequest(mCompanyNameEdt.getText().toString());
		}else {
			mTagIv.setVisibility(View.GONE);
		}
	}


}
