/*
 * Holds a city's name and code from one JSON entry and derives its grouping letter from the name
 * on each call.
 */
package com.evravex.common.model;

import android.icu.text.Transliterator;

import com.evravex.common.json.JsonObjectWrapper;

import java.util.Locale;

/**
 * A city of assets/city.json; the select-city list groups cities by the initial of their pinyin.
 */
public class City {

	private final String name;
	private final String code;

	public City(JsonObjectWrapper json) {
		name = json.optString("name");
		code = json.optString("code");
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	/** The first letter of the name in pinyin, upper case ("杭州" gives "H"). */
	public String getInitial() {
		// Han characters become Latin letters, which are then reduced to ASCII. A result that
		// trims to nothing gives "#".
		String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name).trim();
		return latin.isEmpty() ? "#" : latin.substring(0, 1).toUpperCase(Locale.ROOT);
	}
}
