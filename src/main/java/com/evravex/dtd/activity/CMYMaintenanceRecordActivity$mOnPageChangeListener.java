/*
 * Links the maintenance-record activity's ViewPager to its tab bar. When a page is selected, it
 * restyles the tabs, passes an empty type to the fragment of page 0 or 1, or on page 2 may open
 * the type drop-down, and then stores the index in the activity's currentPage. While a page is
 * dragged, it uses currentPage and the scroll position to move the indicator image under the tabs.
 * It has no state of its own: it reads and writes the activity's package-visible fields.
 */
package com.evravex.dtd.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.evravex.manager.R;

/**
 * 当前页面的监听器
 */
public class CMYMaintenanceRecordActivity$mOnPageChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * The activity whose views, fragments and page index this listener reads and updates.
	 */
	final CMYMaintenanceRecordActivity activity;

	public CMYMaintenanceRecordActivity$mOnPageChangeListener(CMYMaintenanceRecordActivity cmymaintenancerecordactivity) {
		activity = cmymaintenancerecordactivity;
		
	}

	@Override
	public void onPageSelected(int nIndex) {
		// 当前位置
		activity.updateTabStyle(nIndex);

		switch (nIndex) {
		case 0:
			activity.allFragment.filterByType("");
			break;
		case 1:
			activity.cmyFragment.filterByType("");
			break;
		case 2:
			// The menu opens on a swipe only while the type tab still shows its default label and
			// typeTabClicks is not 1. onTypeSelected replaces the label with the chosen type's
			// name, so once a type is picked, swiping here no longer opens the menu.
			if (activity.typeTabText.getText().toString().equals(activity.getStringRes(R.string.car_record_strtype)) && activity.typeTabClicks != 1) {
				activity.popupWindow = activity.createTypePopup();
				activity.popupWindow.showAsDropDown(activity.typeTabLayout);
			}
			break;
		}

		// 记录当前ViewPager位置
		activity.currentPage = nIndex;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cast requires the indicator's parent to be a LinearLayout; any other parent throws
		// ClassCastException.
		android.widget.LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) activity.indicatorImage.getLayoutParams();

		// 根据当前位置与选择位置，移动按钮栏底部指示图片
		if (activity.currentPage == 0 && position == 0) {
			// With a 1080 px screen, tabWidth is 1080 and one tab slot is 360. Dragging from page
			// 0 at offset 0.5 gives 0.5*360 + 0 = 180, so the bar moves right as the offset grows.
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 0) {
			// Dragging back from page 1 towards page 0 reports position 0. At offset 0.75 this
			// gives -(0.25)*360 + 1*360 = 270, so the bar slides left from 360 towards 0 as the
			// offset falls.
			ll.leftMargin = (int) (-(1 - positionOffset) * (activity.tabWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 1) {
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 1) {
			ll.leftMargin = (int) (-(1 - positionOffset) * (activity.tabWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 1 && position == 1) {
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 1) {
			ll.leftMargin = (int) (-(1 - positionOffset) * (activity.tabWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 2 && position == 2) {
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 3 && position == 2) {
			ll.leftMargin = (int) (-(1 - positionOffset) * (activity.tabWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 3 && position == 3) {
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 4 && position == 3) {
			ll.leftMargin = (int) (-(1 - positionOffset) * (activity.tabWidth * 1.0 / activity.tabCount) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		} else if (activity.currentPage == 4 && position == 4) {
			ll.leftMargin = (int) ((positionOffset * (activity.tabWidth * 1.0 / activity.tabCount)) + activity.currentPage * (activity.tabWidth / activity.tabCount));
		}

		// Setting the params again applies the new margin; pairs that match no branch leave the
		// margin as it was.
		activity.indicatorImage.setLayoutParams(ll);
	}

	/**
	 * Scroll state changes are ignored.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
