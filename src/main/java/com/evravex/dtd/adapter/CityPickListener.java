/*
 * Callback receiving the City row tapped in the city list.
 */
package com.evravex.dtd.adapter;

/**
 * Told of the city picked in the city list.
 */
public interface CityPickListener {

	void onCityPicked(Object item);
}
