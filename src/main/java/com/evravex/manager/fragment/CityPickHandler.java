/*
 * Passes the name of a picked city to the fragment's selectCity.
 */
package com.evravex.manager.fragment;

import com.evravex.manager.illegal.model.City;
import com.evravex.manager.view.CityPickListener;

/**
 * The city picked for the violation query sets the query form's city and its number rules.
 */
class CityPickHandler implements CityPickListener {

	final CMYIllegalQueryFragment host;

	CityPickHandler(CMYIllegalQueryFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onCityPicked(City city) {
		// Only the name is forwarded here; the City object's code and digit counts are not passed
		// on.
		host.selectCity(city.getName());
	}
}
