/*
 * Turns a tap in the province grid into the plate's first character and closes the grid, reading
 * the shared province list by position.
 */
package com.evravex.manager.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Province grid of the car archives detail: the tapped province becomes the plate's first
 * character (the plate button's text) and the grid closes.
 */
class CarAddressClickListener implements AdapterView.OnItemClickListener {

	private final CMYCarArchivesDetailActivity activity;
	private final List provinces;

	CarAddressClickListener(CMYCarArchivesDetailActivity activity, List provinces) {
		this.activity = activity;
		this.provinces = provinces;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's positions must match the list's order, and the element is cast to String, so
		// the list must hold only strings.
		activity.carNumButton.setText((String) provinces.get(position));
		activity.addressDialog.dismiss();
	}
}
