/*
 * Slides the tab indicator under the ViewPager while pages scroll, and stores the selected page on
 * the activity. onPageScrolled sets the indicator's left margin from currentPage and the scroll
 * offset, taking one third of screenWidth as the width of each tab. onPageSelected highlights the
 * tab, moves the pager and records currentPage, which the next scroll calculation depends on.
 */
package com.evravex.manager.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class CMYReceptionCenterActivity$mOnPageChangeListener implements ViewPager.OnPageChangeListener {

	final CMYReceptionCenterActivity activity;

	public CMYReceptionCenterActivity$mOnPageChangeListener(CMYReceptionCenterActivity reception) {
		this.activity = reception;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) activity.indicator
				.getLayoutParams();
		// With screenWidth 1080, currentPage 0, position 0 and offset 0.5, the margin is 0*360 +
		// 0.5*360 = 180.
		if (activity.currentPage == 0 && position == 0) {
			mParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / 3) + positionOffset
					* (activity.screenWidth * 1.0 / 3));
		} else if (activity.currentPage == 1 && position == 0) {
			mParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / 3) - (1 - positionOffset)
					* (activity.screenWidth * 1.0 / 3));
		} else if (activity.currentPage == 1 && position == 1) {
			mParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / 3) + positionOffset
					* (activity.screenWidth * 1.0 / 3));
		} else if (activity.currentPage == 2 && position == 1) {
			mParams.leftMargin = (int) (activity.currentPage
					* (activity.screenWidth / 3) - (1 - positionOffset)
					* (activity.screenWidth * 1.0 / 3));
		}
		activity.indicator.setLayoutParams(mParams);

	}

	@Override
	public void onPageSelected(int i) {
		activity.highlightTab(i);
		activity.viewPager.setCurrentItem(i);
		activity.currentPage = i;
	}
}
