/*
 * Builds the two buttons shown when an address row is swiped, in the order that
 * SwipeMenuItemClickListener reads as index 0 and 1.
 */
package com.evravex.manager.activity;

import com.evravex.manager.R;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuCreator;
import com.swipelistview.SwipeMenuItem;

/**
 * The swipe menu of an address: set it as the default, delete it.
 */
final class SwipeMenuCreatorImpl implements SwipeMenuCreator {

	private final CMYModifyAddressActivity activity;

	SwipeMenuCreatorImpl(CMYModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		// Index 0 is the default button and index 1 is delete; swapping these lines changes what
		// each tap does.
		menu.addMenuItem(item(R.string.cmy_str_bespeakinfo_modify_defaulte, R.color.cmy_text_gray_light));
		menu.addMenuItem(item(R.string.cmy_str_delete, R.color.cmy_text_orange));
	}

	private SwipeMenuItem item(int title, int background) {
		SwipeMenuItem item = new SwipeMenuItem(activity);
		item.setTitle(activity.getString(title));
		item.setTitleSize(16);
		// Opaque white title text.
		item.setTitleColor(0xffffffff);
		item.setBackground(background);
		// Each button takes a quarter of the screen width, so 270 px on a 1080 px display.
		item.setWidth(activity.getResources().getDisplayMetrics().widthPixels / 4);
		return item;
	}
}
