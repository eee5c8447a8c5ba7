/*
 * Writes the province name chosen in the dialog grid onto the fragment's province button, then
 * closes the dialog.
 */
package com.evravex.manager.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * The plate province picked in the query form's grid becomes the province button's text.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	final CMYIllegalQueryFragment host;

	/**
	 * Indexed by grid position, so it must be in the same order as the items the grid shows.
	 */
	final List names;

	CityItemClickListener(CMYIllegalQueryFragment fragment, List names) {
		this.host = fragment;
		this.names = names;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.provinceButton.setText((String) names.get(position));
		// The dialog is closed only after the text is set.
		host.provinceDialog.dismiss();
	}
}
