/*
 * Shows a service advisor's profile. The advisor ID comes from the "key_intent_id" extra and is
 * sent on every refresh as message 220. The returned CMYMineBulterBean fills the name, level
 * badge, photo, service count, good-rating percentage, experience and certificate lists, and a
 * flow layout of evaluation tags. The action bar carries a phone icon, and launchGo calls
 * launchTel with an empty string.
 */
package com.evravex.manager.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.view.CMYListView;
import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.util.ProgressDialogUtil;
import com.evravex.manager.adapter.CMYExperienceAdapter;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.controller.model.account.MineCarKeeper;
import com.evravex.manager.request.CMYCarKeeperRequest;
import com.evravex.manager.response.CMYMineBulterBean;
import com.evravex.manager.view.CMYCircleImageView;
import com.evravex.manager.view.FlowLayout;
import com.markupartist.ActionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 管家页面
 * 
 */
public class CMYMineCarKeeperActivity extends BaseActivity<MineCarKeeper> {
	private TextView mServiceCountTv;
	private TextView mGoodPercentTv;
	private TextView mLevelTv;
	private TextView mSaNameTv;
	private ImageView mLevelIv;
	private CMYListView mExperienceLv;
	private CMYListView mCertificateLv;
	private CMYCircleImageView mCarkeeperIv;
	private FlowLayout mEvaluatesLayout;
	private final List<String> mExperienceLsit = new ArrayList<String>();
	private final List<String> mCertificateLsit = new ArrayList<String>();
	/**
	 * Stays null when the intent has no "key_intent_id" extra; the request is still sent with it.
	 */
	private String mSaId;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		mController = new MineCarKeeper(getLayoutInflater(), this, container);
		ActionBar.ActionBarItem save = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_IV,
				R.drawable.img_phone_black);
		// Adds the phone icon as the right-hand action-bar item, with this activity as the
		// listener.
		initActionBar(R.string.cmy_str_mine_car_keeper_title, null, save, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		initView();
	}

	/**
	 * Every view is looked up before onRefresh, because the 220 reply writes to all of them.
	 */
	private void initView() {
		Intent intent = getIntent();
		if (intent.hasExtra("key_intent_id")) {
			mSaId = intent.getStringExtra("key_intent_id");
		}
		mLevelTv = getElemetView(R.id.level_tv);
		mCarkeeperIv = getElemetView(R.id.carkeeper_iv);
		mLevelIv = getElemetView(R.id.level_iv);
		mSaNameTv = getElemetView(R.id.sa_name_tv);
		mGoodPercentTv = getElemetView(R.id.good_service_percent_tv);
		mServiceCountTv = getElemetView(R.id.service_count_tv);
		mExperienceLv = getElemetView(R.id.experience_gv);
		mCertificateLv = getElemetView(R.id.certificate_gv);
		mEvaluatesLayout = getElemetView(R.id.evaluates_flowlayout);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		mExperienceLsit.clear();
		mCertificateLsit.clear();
		getValue();
	}

	@Override
	public boolean handleMessageDelegate(int what, Object obj) {
		boolean hadle = false;
		switch (what) {
		case 220:
			hadle = true;
			setValue((CMYMineBulterBean) obj);
			break;
		}
		return hadle;
	}

	@Override
	public void launchGo() {
		super.launchGo();
		launchTel("");
	}

	private void getValue() {
		CMYCarKeeperRequest request = new CMYCarKeeperRequest(mSaId);
		mController.sendRequest("v5/question/my-sa", request, 220);
	}

	/**
	 * Runs only when Evaluates is non-null and non-empty, since setValue checks this. Old tags are
	 * removed first, so a refresh does not add duplicates. Each evaluation string becomes an
	 * inflated Button, and all buttons share one params object with margins of 50 left/right and
	 * 20 top/bottom.
	 */
	@SuppressWarnings("deprecation")
	private void initFlowLayout(CMYMineBulterBean bean) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 50;
		params.rightMargin = 50;
		params.topMargin = 20;
		params.bottomMargin = 20;
		mEvaluatesLayout.removeAllViews();
		for (int i = 0; i < bean.Evaluates.size(); i++) {
			Button button = (Button) LayoutInflater.from(this).inflate(
					R.layout.cmy_activity_flowlayout_carkeeper_comment, null);
			button.setText(bean.Evaluates.get(i));
			mEvaluatesLayout.addView(button, params);
		}
	}

	/**
	 * Each list section is rebuilt with a new adapter, but only when its list is non-empty. A null
	 * or empty list leaves the view as it was. The text fields change only when their values pass
	 * isNullString.
	 */
	@SuppressWarnings("deprecation")
	private void setValue(CMYMineBulterBean bean) {
		if (bean.Evaluates != null && bean.Evaluates.size() > 0) {
			initFlowLayout(bean);
		}
		if (bean.Experience != null && bean.Experience.size() > 0) {
			CMYExperienceAdapter mExperienceAdapter = new CMYExperienceAdapter(
					this);
			mExperienceLv.setAdapter(mExperienceAdapter);
			mExperienceAdapter.invalidateData(bean.Experience);
		}
		if (bean.Certificate != null && bean.Certificate.size() > 0) {
			CMYExperienceAdapter mCertificateAdapter = new CMYExperienceAdapter(
					this);
			mCertificateLv.setAdapter(mCertificateAdapter);
			mCertificateAdapter.invalidateData(bean.Certificate);
		}
		mServiceCountTv.setText(ProgressDialogUtil.getFormattedString(this,
				R.string.cmy_format_str_times, bean.ServiceCount));
		if (!isNullString(bean.GoodServicePercent)) {
			// GoodServicePercent is a fraction in text form, so "0.95" becomes 95.0 and that
			// double goes to the format string. Text that is not a number makes parseDouble throw.
			double percent = Double.parseDouble(bean.GoodServicePercent) * 100;
			DecimalFormat decimalFormat = new DecimalFormat("0");
			Integer.parseInt(decimalFormat.format(percent));
			mGoodPercentTv.setText(ProgressDialogUtil.getFormattedString(this,
					R.string.cmy_format_good_server_percent, percent));
		}
		if (!isNullString(bean.ImgPath)) {
			CMYApplication.getInstance().getImageLoaderManager()
					.display(mContext, bean.ImgPath, mCarkeeperIv);
		}
		// Level "0" to "3" picks one of four badges. Any other value, including null, leaves the
		// badge image unchanged.
		if (!isNullString(bean.Level) && bean.Level.equals("0")) {
			mLevelIv.setImageResource(R.drawable.img_mine_carkeeper_level);
		} else if ("1".equals(bean.Level)) {
			mLevelIv.setImageResource(R.drawable.img_mine_carkeeper_level2);
		} else if ("2".equals(bean.Level)) {
			mLevelIv.setImageResource(R.drawable.img_mine_carkeeper_level3);
		} else if ("3".equals(bean.Level)) {
			mLevelIv.setImageResource(R.drawable.img_in_charge);
		}
		if (!isNullString(bean.SaName)) {
			mSaNameTv.setText(bean.SaName);
		}
		if (!isNullString(bean.LevelText)) {
			mLevelTv.setText(bean.LevelText);
		}
	}
}
