/*
 * Tap handler for the address list that stores the tapped entry on the screen and fills the input
 * with its AddrDetail text through ResourceHelper.
 */
package com.evravex.manager.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evravex.manager.activity.helper.ResourceHelper;

/**
 * A tapped address of the address screen becomes the selected one and fills the address input.
 */
final class AddressItemClickListener implements AdapterView.OnItemClickListener {

	private final CMYModifyAddressActivity activity;

	AddressItemClickListener(CMYModifyAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes addresses directly, so the list must match the adapter's order.
		activity.selectedAddress = activity.addresses.get(position);
		ResourceHelper.setText(activity.addressInput, activity.selectedAddress.AddrDetail);
	}
}
