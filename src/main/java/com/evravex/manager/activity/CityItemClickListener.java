/*
 * Passes the tapped city station, looked up by its row position in the screen's cityStations list,
 * to the screen's onItemSelected.
 */
package com.evravex.manager.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped city of the change city screen is the one picked.
 */
final class CityItemClickListener implements AdapterView.OnItemClickListener {

	private final CMYChangeCityActivity activity;

	CityItemClickListener(CMYChangeCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemSelected(activity.cityStations.get(position));
	}
}
