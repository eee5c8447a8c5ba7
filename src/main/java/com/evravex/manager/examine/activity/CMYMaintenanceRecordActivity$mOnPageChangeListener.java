/*
 * Moves the tab indicator under a three-page ViewPager as the user swipes, and reacts when a page
 * settles. The listener works only on the activity it is given. During a swipe it reads
 * tabIndicator, pageWidth, tabCount and currentPage. When a page is selected it touches the
 * fragments, the type button, typeClickCount and the type popup. onPageScrolled depends on
 * currentPage, which only onPageSelected updates, as its last step.
 */
package com.evravex.manager.examine.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.evravex.manager.R;
import com.evravex.manager.activity.util.StringResources;

public class CMYMaintenanceRecordActivity$mOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	/**
	 * Owning activity; its package-private fields are the state the listener and the activity
	 * share.
	 */
	final CMYMaintenanceRecordActivity activity;
	
	public CMYMaintenanceRecordActivity$mOnPageChangeListener(
			CMYMaintenanceRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	// 根据滑动偏移移动Tab指示条
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// Each branch pairs the last selected page with the page at the left of the scroll, and
		// each reduces to position * tabWidth + positionOffset * tabWidth. With currentPage =
		// position + 1, the term -(1 - offset) * w + (position + 1) * w gives the same sum.
		// pageWidth is built as tab width times tabCount, so the integer and double divisions
		// agree. Example on a 1080 px screen: tab width 360, currentPage 1, position 0, offset
		// 0.25 gives -270 + 360 = 90. When no pair matches, the margin keeps its previous value.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.tabIndicator.getLayoutParams();
		if (activity.currentPage == 0 && position == 0) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 0) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 1) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 1) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 1) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 1) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 2) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 3 && position == 2) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 3 && position == 3) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 4 && position == 3) {
			layoutParams.leftMargin = (int) (-(1 - positionOffset)
					* (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.pageWidth / activity.tabCount));
		} else if (activity.currentPage == 4 && position == 4) {
			layoutParams.leftMargin = (int) (positionOffset * (activity.pageWidth * 1.0 / activity.tabCount) + activity.currentPage
					* (activity.pageWidth / activity.tabCount));
		}
		activity.tabIndicator.setLayoutParams(layoutParams);

	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
		// Pages 0 and 1 get an empty query each time they are selected. Page 2 opens the type
		// popup only while the type button still shows the default type label, that is, before
		// onTypeSelected renames it. It also skips the popup when typeClickCount is exactly 1.
		switch (position) {
		case 0:
			activity.allFragment.setQuery("");
			break;
		case 1:
			activity.cmyFragment.setQuery("");
			break;
		case 2:
			if (activity.tabTypeButton.getText().toString().equals(StringResources.getString(activity.context, R.string.repairshop_maintenance_type_text))) {
				if (activity.typeClickCount != 1) {
					activity.typePopup = activity.createTypePopup();
					activity.typePopup.showAsDropDown(activity.tabTypeButton);
				}
			}
			break;
		}
		// Set last, so the steps above still see the previously selected page.
		activity.currentPage = position;
	}

}
