/*
 * Keeps the reception center's tab indicator and tab contents in step with its three-page
 * ViewPager. onPageScrolled slides the indicator by a third of the screen width per page, starting
 * from the activity's currentPage. onPageSelected highlights the chosen tab, reloads that page's
 * fragment, and only then stores the new index in currentPage, so later scroll offsets start from
 * the right page.
 */
package com.evravex.dtd.activity;

import android.support.v4.view.ViewPager;

public class CMYReceptionCenterActivity$mOnPageChangeListener implements ViewPager.OnPageChangeListener
{

	final CMYReceptionCenterActivity activity;

	public CMYReceptionCenterActivity$mOnPageChangeListener(CMYReceptionCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	// 滑动时移动标签下方的指示条
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams)activity.indicator.getLayoutParams();
		if(activity.currentPage == 0 && arg0 == 0)
		{
			layoutParams.leftMargin = (int)(arg1 * ((double)activity.screenWidth * 1.0 / 3D) + (double)(activity.currentPage * (activity.screenWidth / 3)));
		} else
		if(activity.currentPage == 1 && arg0 == 0)
		{
			// Scrolling back from page 1 toward page 0: with screenWidth 1080 and arg1 0.25, the
			// margin is -(0.75 × 360) + 1 × 360 = 90.
			layoutParams.leftMargin = (int)(-(1.0F - arg1) * ((double)activity.screenWidth * 1.0 / 3D) + (double)(activity.currentPage * (activity.screenWidth / 3)));
		} else
		if(activity.currentPage == 1 && arg0 == 1)
		{
			layoutParams.leftMargin = (int)(arg1 * ((double)activity.screenWidth * 1.0 / 3D) + (double)(activity.currentPage * (activity.screenWidth / 3)));
		} else
		if(activity.currentPage == 2 && arg0 == 1)
		{
			layoutParams.leftMargin = (int)(-(1.0F - arg1) * ((double)activity.screenWidth * 1.0 / 3D) + (double)(activity.currentPage * (activity.screenWidth / 3)));
		}
		activity.indicator.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int arg0)
	{
		activity.highlightTab(arg0);
		if(arg0 == 0)
		{
			activity.allFragment.reloadAll();
		} else
		if(arg0 == 1)
		{
			activity.accFragment.reloadAccepted();
		} else
		if(arg0 == 2)
		{
			activity.notAccFragment.reloadNotAccepted();
		}
		// Must stay after the reload; both onPageScrolled and the activity's onResume read
		// currentPage.
		activity.currentPage = arg0;
	}
}
