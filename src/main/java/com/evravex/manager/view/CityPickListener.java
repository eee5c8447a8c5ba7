/*
 * One-method callback; the picker calls it after dismissing its dialog, with the City at the
 * tapped row.
 */
package com.evravex.manager.view;

import com.evravex.manager.illegal.model.City;

/**
 * Told which city was picked in CityPickerDialog.
 */
public interface CityPickListener {

	void onCityPicked(City city);
}
