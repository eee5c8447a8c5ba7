package com.evravex.manager.activity.pay;

import android.support.v4.view.ViewPager;
import com.evravex.manager.R;

/**
 * Keeps the tab styling in step with the pager and loads the fragment on the newly shown page.
 */
public class CMYCouponActivity$mOnPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final CMYCouponActivity activity;

	public CMYCouponActivity$mOnPageChangeListener(CMYCouponActivity couponactivity) {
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
