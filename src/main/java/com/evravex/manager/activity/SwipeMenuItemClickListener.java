/*
 * Acts on the address at the swiped row, chosen by the tapped menu button's index.
 */
package com.evravex.manager.activity;

import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuListView;

/**
 * A tap in an address's swipe menu: the first button makes it the default, the second deletes it.
 */
final class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	private final CMYModifyAddressActivity activity;

	SwipeMenuItemClickListener(CMYModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// selectedAddress is set on the screen before either action runs.
		activity.selectedAddress = activity.addresses.get(position);
		if (index == 0) {
			// Sends the row's AddrID to v2/member/set-default-common-addr through the screen's
			// sendUpdateAction; every index other than 0 deletes.
			CMYModifyAddressActivity.sendUpdateAction(activity, "v2/member/set-default-common-addr",
					activity.selectedAddress.AddrID);
		} else {
			activity.deleteAddress();
		}
		return false;
	}
}
