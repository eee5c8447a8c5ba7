/*
 * Holds the fields of a violation query and converts them to and from JSON. The JSON constructor
 * reads the same keys that toJson writes, so a saved query reads back with the same values.
 */
package com.evravex.manager.illegal.model;

import com.evravex.common.json.JsonObjectWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last violation query (city name, plate province, plate, frame and engine numbers), kept in
 * the preferences as JSON.
 */
public class IllegalQuery {

	/**
	 * Public and mutable, so callers can change a query in place before saving it again.
	 */
	public String city;
	public String province;
	public String plate;
	public String frameNo;
	public String engineNo;

	public IllegalQuery(String city, String province, String plate, String frameNo, String engineNo) {
		this.city = city;
		this.province = province;
		this.plate = plate;
		this.frameNo = frameNo;
		this.engineNo = engineNo;
	}

	public IllegalQuery(JsonObjectWrapper json) {
		this(json.optString("city"), json.optString("province"), json.optString("plate"),
				json.optString("frameNo"), json.optString("engineNo"));
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// put with a null value removes the key, so a null field is simply missing from the
			// JSON.
			json.put("city", city);
			json.put("province", province);
			json.put("plate", plate);
			json.put("frameNo", frameNo);
			json.put("engineNo", engineNo);
		} catch (JSONException e) {
			// The keys are constants, so the object is still returned with every field that was
			// put.
			e.printStackTrace();
		}
		return json;
	}
}
