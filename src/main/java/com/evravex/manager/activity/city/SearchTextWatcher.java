/*
 * Refilters the full city list from ScreenUtils after each edit of the search box and updates the
 * empty view and clear button to match.
 */
package com.evravex.manager.activity.city;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evravex.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the city list by the typed text: the cities whose name holds it, the empty view when
 * none does; the clear button shows while there is text.
 */
final class SearchTextWatcher implements TextWatcher {

	private final CMYSearchCityActivity activity;

	SearchTextWatcher(CMYSearchCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming ignores surrounding spaces; a blank entry trims to empty, which every name
		// contains, so all cities are shown and the clear button hides.
		String text = s.toString().trim();
		List<String> found = new ArrayList<String>();
		for (String city : ScreenUtils.getCityList()) {
			// A case-sensitive substring match anywhere in the name, not only at its start.
			if (city.contains(text)) {
				found.add(city);
			}
		}
		activity.adapter.setData(found, 3);
		activity.emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
		activity.clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
