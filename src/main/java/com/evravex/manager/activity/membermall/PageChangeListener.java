/*
 * Handles page changes in the member mall's pager. When a page is selected, it takes the category
 * at the same index in the activity's categories list. It asks the activity to show that
 * category's pop images, skipping categories whose image list is null or empty.
 */
package com.evravex.manager.activity.membermall;

import android.support.v4.view.ViewPager;

import com.evravex.manager.bean.CMYProductCategory;

/**
 * The member mall's page change: the category of the page turned to shows its promo images (when
 * it has any).
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final CMYMemberMallActivity activity;

	PageChangeListener(CMYMemberMallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page positions must line up with indexes of activity.categories; a position past the end
		// of the list throws.
		CMYProductCategory category = activity.categories.get(position);
		if (category.CategoryPopImg != null && category.CategoryPopImg.size() != 0) {
			activity.showPopImage(category);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
