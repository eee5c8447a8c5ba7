/*
 * Holds a province and its cities. Each entry of "cities" becomes a City, in file order.
 */
package com.evravex.manager.illegal.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of assets/city.json with its cities (City).
 */
public class Province {

	private String name;
	/**
	 * Raw list holding City objects, so readers must cast each element. It stays empty when
	 * "cities" is missing.
	 */
	private List cities = new ArrayList();

	public Province(JsonObjectWrapper json) {
		name = json.optString("name");
		JsonArray array = json.optJsonArray("cities");
		for (int i = 0; array != null && i < array.length(); i++) {
			cities.add(new City(array.getJsonObject(i)));
		}
	}

	public String getName() {
		return name;
	}

	public List getCities() {
		return cities;
	}
}
