/*
 * Runs the coupon screen, which has two tabs over a two-page pager and an exchange box.
 * beforeOnCreate builds the Coupon controller, and afterOnCreate finds the views, builds the pages
 * and wires the listeners. A tap on the exchange button sends the code through the controller with
 * request type 80. When that type comes back to handleMessageDelegate, the screen clears the box,
 * reloads both lists and shows the order-list dialog. The static page listener reaches into the
 * package-visible tab and fragment fields, so those fields form state shared by the activity and
 * its listener.
 */
package com.evravex.manager.activity.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.activity.base.BaseActivity;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.order.CMYMineOrderActivity;
import com.evravex.manager.adapter.ViewPagerAdapter;
import com.evravex.manager.controller.model.commerce.Coupon;
import com.evravex.manager.fragment.CMYCouponCurrentFragment;
import com.evravex.manager.fragment.CMYCouponExchangeRecordFragment;
import com.evravex.manager.request.pay.CMYBonusExchangeRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Coupon screen with current and exchange-record tabs in a pager, plus an exchange code box.
 */
public class CMYCouponActivity extends BaseActivity<Coupon> {

	/**
	 * These fields are package-visible so mOnPageChangeListener can restyle the tabs and call the
	 * fragments directly; all are null until afterOnCreate runs.
	 */
	TextView currentTab = null;
	TextView historyTab = null;
	ViewPager pager = null;
	CMYCouponCurrentFragment currentFragment = null;
	CMYCouponExchangeRecordFragment historyFragment = null;

	EditText codeInput = null;
	private Button exchangeButton = null;

	private ArrayList<Fragment> pages;

	/**
	 * Clears both tabs to the plain box before onPageSelected styles them for the page now shown.
	 */
	public final void resetTabBackground() {
		historyTab.setBackgroundResource(R.drawable.img_box);
		currentTab.setBackgroundResource(R.drawable.img_box);
	}

	/**
	 * Uses request type 80, which handleMessageDelegate treats as a successful exchange.
	 */
	public final void exchangeCoupon(String code) {
		// The progress dialog is stopped only in the success branch of handleMessageDelegate.
		startProgressDialog();
		mController.dispatchRequest("v4/bonus/exchange", new CMYBonusExchangeRequest(code), 80);
	}

	/** Called by the dialog shown after a successful exchange: opens the order list. */
	public void toOrderDetail() {
		startNewActivity(CMYMineOrderActivity.class);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// The controller must exist before afterOnCreate, because exchangeCoupon dispatches
		// through mController.
		mController = new Coupon(getLayoutInflater(), this, container);
		initActionBar(R.string.cmy_str_coupon, this);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		currentTab = (TextView) getElemetView(R.id.text_current);
		historyTab = (TextView) getElemetView(R.id.text_history);

		pager = (ViewPager) getElemetView(R.id.coupon_ViewPager);
		codeInput = (EditText) getElemetView(R.id.coupon_et_code);
		exchangeButton = (Button) getElemetView(R.id.cmy_btn_getcoupon);

		currentFragment = new CMYCouponCurrentFragment();
		historyFragment = new CMYCouponExchangeRecordFragment();
		// Page order sets the indexes: 0 is current and 1 is history, matching onPageSelected.
		pages = new ArrayList<Fragment>();
		pages.add(currentFragment);
		pages.add(historyFragment);

		// The activity is the click listener for both tabs and the exchange button, and onClick
		// tells them apart by view id.
		currentTab.setOnClickListener(this);
		historyTab.setOnClickListener(this);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pages);
		pager.setAdapter(pagerAdapter);
		// The listener keeps a reference to this activity and reads its fields, so the tabs and
		// fragments must be assigned above this line.
		pager.setOnPageChangeListener(new mOnPageChangeListener(this));
		pager.setCurrentItem(0);

		exchangeButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics agent records the click first, then the base class gets it, then the
		// switch runs.
		VdsAgent.onClick(this, v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_current:
			pager.setCurrentItem(0);
			break;
		case R.id.text_history:
			pager.setCurrentItem(1);
			break;
		case R.id.cmy_btn_getcoupon:
			// The code is trimmed, so leading or trailing spaces are never sent; a code that
			// isNullString rejects only shows a toast and sends no request.
			String code = codeInput.getText().toString().trim();
			if (isNullString(code)) {
				showToast(getString(R.string.dtd_str_inputcoupon));
			} else {
				exchangeCoupon(code);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessageDelegate(int what, Object data) {
		switch (what) {
		// Type 80 matches the request type passed in exchangeCoupon; every other type falls
		// through to return false.
		case 80:
			stopProgressDialog();
			// Clearing the box stops the same code from being exchanged again by a second tap.
			codeInput.setText("");
			// Both pages are refreshed so that the new coupon appears under current and the
			// exchange appears under history.
			currentFragment.reload();
			historyFragment.onRefresh();
			launchConfirmDialog(ActivityDialogs.ActionType.TO_ORDERLIST, "兑换成功！", null);
			return true;
		}
		return false;
	}

	/**
	 * Keeps the tab styling in step with the pager and loads the fragment on the newly shown page.
	 */
	public static class mOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * The owning activity; every tab and fragment change goes through it.
		 */
		final CMYCouponActivity activity;

		public mOnPageChangeListener(CMYCouponActivity couponactivity) {
			activity = couponactivity;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}

		//使用水平滑动的时候经常发生，当滑动页面的时候，页面位置发生变化，会时常触发这个回调
		@Override
		public void onPageScrolled(int i, float f, int j) {
		}

		@Override
		public void onPageSelected(int i) {
			//当页面被选择的时候，回触发这个函数
			activity.resetTabBackground();
			// Case 0 is the current page and case 1 the history page, matching the order of the
			// pages list. The tab that is shown gets the filled background with white text, the
			// other gets the outline with app-style text, and the shown fragment is asked to load
			// its next page.
			switch (i) {
			case 0:
				activity.currentTab.setBackgroundResource(R.drawable.img_tab_lefting);
				activity.currentTab.setTextColor(activity.getResources()
						.getColor(R.color.cmy_white));
				activity.historyTab.setBackgroundResource(R.drawable.img_tab_right);
				activity.historyTab.setTextColor(activity.getResources()
						.getColor(R.color.app_style_color));
				activity.currentFragment.loadNextPage();
				break;
			case 1:
				activity.currentTab.setBackgroundResource(R.drawable.img_tab_left);
				activity.currentTab.setTextColor(activity.getResources()
						.getColor(R.color.app_style_color));
				activity.historyTab
						.setBackgroundResource(R.drawable.img_tab_righting);
				activity.historyTab.setTextColor(activity.getResources().getColor(R.color.cmy_white));
				activity.historyFragment.loadNextPage();
				break;
			}
		}
	}
}
