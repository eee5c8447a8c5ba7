/*
 * Shows the company's account details as read-only text. On create, it sends the company info
 * request under key 224 with no parameters. The reply's six fields are each formatted into a
 * string resource and set on a TextView. Pull to refresh is off, so the data loads once per
 * creation.
 */
package com.evravex.manager.activity.fullInsurance;

import android.os.Bundle;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.controller.model.fullinsurance.CompanyInfoController;
import com.evravex.manager.response.CMYCompanyInfoBean;
import com.handmark.pullrefresh.PullToRefreshScrollView;

/**
 * 公司帐号
 * 
 * 
 */
public class CMYCompanyAccountActivity extends BaseActivity<CompanyInfoController> {

	/**
	 * 企业名称
	 */
	private TextView mCompanyNameTv;
	/**
	 * 企业代码
	 */
	private TextView mCompanyCodeTv;
	/**
	 * 保险员数量
	 */
	private TextView mMemberNumTv;
	/**
	 * 保险级别
	 */
	private TextView mLevelTv;
	/**
	 * 企业级别
	 */
	private TextView mMoneyTv;
	/**
	 * 有效时间
	 */
	private TextView mTimeTv;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// dispatchRequest in afterOnCreate uses this controller, so it must exist first.
		mController = new CompanyInfoController(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_enterprise_base_info_actionbar_title, null, null, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) getElemetView(R.id.ptr_sv);
		// Turning off pulling keeps the scroll view purely for scrolling.
		scrollView.setPullRefreshEnabled(false);

		// The views are looked up once and kept in fields for the response handler.
		mCompanyNameTv = (TextView) getElemetView(R.id.company_name_tv);
		mCompanyCodeTv = (TextView) getElemetView(R.id.company_code_tv);
		mMemberNumTv = (TextView) getElemetView(R.id.insurance_member_num_tv);
		mLevelTv = (TextView) getElemetView(R.id.insurance_level_tv);
		mMoneyTv = (TextView) getElemetView(R.id.money_tv);
		mTimeTv = (TextView) getElemetView(R.id.time_tv);

		// Key 224 has to match the case handled in handleMessageDelegate.
		mController.dispatchRequest("v7/company/info", null,
				224);
	}

	@Override
	public boolean handleMessageDelegate(int requestKey, Object results) {
		boolean isHandler = true;
		switch (requestKey) {
		case 224: {
			CMYCompanyInfoBean info = (CMYCompanyInfoBean) results;
			// Each value is passed as a one-element argument array to its string resource's
			// format. CompanyName goes to the name, CompanyCode to the code, LevelByMember to the
			// member count, Level to the insurance level, Money to the enterprise level and
			// EffectiveTime to the start time.
			mCompanyNameTv
					.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_company_name,
							new Object[]{info.CompanyName}));
			mCompanyCodeTv.setText(ProgressDialogUtil.getFormattedString(mContext,
					R.string.cmy_enterprise_code, new Object[]{info.CompanyCode}));
			mMemberNumTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_account_people_num,
					new Object[]{info.LevelByMember}));
			mLevelTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_insurance_level,
					new Object[]{info.Level}));
			mMoneyTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_enterprise_level,
					new Object[]{info.Money}));
			mTimeTv.setText(ProgressDialogUtil.getFormattedString(mContext, R.string.cmy_enterprise_start_time,
					new Object[]{info.EffectiveTime}));
			break;
		}
		default: {
			// Other keys return false so the caller can handle them.
			isHandler = false;
			break;
		}
		}
		return isHandler;
	}

}
