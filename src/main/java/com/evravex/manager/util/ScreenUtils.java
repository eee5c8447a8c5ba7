/*
 * Supplies the bundled city names from the cmy_city_list array through the application's
 * resources.
 */
package com.evravex.manager.util;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city list the city search screen starts with and filters (the app's bundled city names).
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * Wraps the fixed-size Arrays.asList view in a new ArrayList, so each caller gets its own list
	 * that it may filter or shrink.
	 */
	public static List<String> getCityList() {
		return new ArrayList<String>(Arrays.asList(
				CMYApplication.getInstance().getResources().getStringArray(R.array.cmy_city_list)));
	}
}
