/*
 * Holds one city entry read from JSON: a name, a code, and two digit counts used to validate the
 * frame and engine number inputs.
 */
package com.evravex.manager.illegal.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * A city of the violation query (assets/city.json): its name, the code the query sends, and how
 * many trailing frame and engine number characters it asks for (0 none, 100 the whole number).
 */
public class City {

	private String name;
	private String code;
	private int frameDigits;
	private int engineDigits;

	public City(JsonObjectWrapper json) {
		name = json.optString("name");
		code = json.optString("code");
		// For example, 6 means the last six characters of the frame number are required.
		frameDigits = json.optInt("frameDigits");
		engineDigits = json.optInt("engineDigits");
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getFrameDigits() {
		return frameDigits;
	}

	public int getEngineDigits() {
		return engineDigits;
	}
}
