/*
 * Coupon screen with two pages, current and history coupons, in a ViewPager whose tabs are
 * restyled by selectTab. Tab and button clicks go through CouponClickListener, and exchangeCoupon
 * sends a redeem code as request type 80. A successful exchange shows a success dialog, and
 * onResponse shows the server's error text.
 */
package com.evravex.dtd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.adapter.ViewPagerAdapter;
import com.evravex.dtd.fragment.CMYCouponCurrentFragment;
import com.evravex.dtd.fragment.CMYCouponHistoryFragment;
import com.evravex.dtd.net.ApiClient;
import com.evravex.dtd.pop.CouponActionListener;
import com.evravex.dtd.view.EditTextWithDelete;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class CMYCouponActivity extends CMYActivity implements CouponActionListener {

	TextView currentTab = null;
	TextView historyTab = null;
	ViewPager pager = null;
	CMYCouponCurrentFragment currentFragment = null;
	CMYCouponHistoryFragment historyFragment = null;

	EditTextWithDelete codeInput = null;
	private Button exchangeButton = null;

	private ArrayList pages;

	// Styles the tab at the given index (0 = current, 1 = history) as selected
	static void selectTab(CMYCouponActivity activity, int index) {
		// The chosen tab gets white text and the other the app style colour, and each swaps its
		// background drawable. An index other than 0 or 1 changes nothing.
		if (index == 0) {
			activity.currentTab.setBackgroundResource(R.drawable.img_tab_lefting);
			activity.currentTab.setTextColor(activity.getResources().getColor(R.color.cmy_white));
			activity.historyTab.setBackgroundResource(R.drawable.img_tab_right);
			activity.historyTab.setTextColor(activity.getResources().getColor(R.color.app_style_color));
		} else if (index == 1) {
			activity.currentTab.setBackgroundResource(R.drawable.img_tab_left);
			activity.currentTab.setTextColor(activity.getResources().getColor(R.color.app_style_color));
			activity.historyTab.setBackgroundResource(R.drawable.img_tab_righting);
			activity.historyTab.setTextColor(activity.getResources().getColor(R.color.cmy_white));
		}
	}

	static String getCouponInputHint(CMYCouponActivity activity) {
		return activity.getResString(R.string.dtd_str_inputcoupon);
	}

	/**
	 * Sets both tabs to the same box drawable, so neither looks selected.
	 */
	public final void resetTabBackground() {
		historyTab.setBackgroundResource(R.drawable.img_box);
		currentTab.setBackgroundResource(R.drawable.img_box);
	}

	public final void exchangeCoupon(String code) {
		// Set before the request because onDataReceived branches on it when the reply comes.
		requestType = 80 ;
	       showProgress() ;
	       RequestParams params = createRequestParams() ;
	       params.put("exchange_code", code) ;
	       ApiClient.request("exchangeVoucher", params, responseHandler) ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_coupon);

		initTopBar();
		titleText.setText(R.string.cmy_str_coupon);

		currentTab = (TextView) findViewById(R.id.text_current);
		historyTab = (TextView) findViewById(R.id.text_history);

		pager = (ViewPager) findViewById(R.id.coupon_ViewPager);
        codeInput = (EditTextWithDelete) findViewById(R.id.coupon_et_code);
        exchangeButton = (Button) findViewById(R.id.cmy_btn_getcoupon);
        
		currentFragment = new CMYCouponCurrentFragment();
		historyFragment = new CMYCouponHistoryFragment();
		 // Page order matches the tab indexes selectTab uses: current at 0, history at 1.
		 pages = new ArrayList();
		pages.add(currentFragment);
		pages.add(historyFragment);

		// Each tab and the exchange button get their own listener instance tied to this activity.
		currentTab.setOnClickListener(new CouponClickListener(this));

		historyTab.setOnClickListener(new CouponClickListener(this));
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), pages);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new CMYCouponActivity$mOnPageChangeListener(this));
		// Opens on the current coupons page.
		pager.setCurrentItem(0);
 
        exchangeButton.setOnClickListener(new CouponClickListener(this));
	}

	@Override
	public final void onDataReceived(JsonObject jsonObject) {
		switch (requestType) {
		case 80:
			 // Only an exchange reply is handled here.
			 showAppDialog("兑换成功！") ;
		     break ;
		}
		
	}

	@Override
	public final void onResponse(JsonObject jsonObject) {
		// The dialog text is empty when the reply has no error_info.
		showAppDialog(jsonObject.optString("error_info", "")) ;
	}

}
