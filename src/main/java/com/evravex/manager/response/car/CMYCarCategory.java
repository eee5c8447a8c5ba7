/*
 * Car category model carrying id, parent id, name, level, brand, series, year, company and market
 * name, all as strings. It can be built from the values directly or read from a JSON wrapper, both
 * ending in the same constructor.
 */
package com.evravex.manager.response.car;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

/**
 * Immutable car category.
 */
public class CMYCarCategory extends BaseResponse {

	/**
	 * Assigns each argument to the final field of the same name, in the order given.
	 */
	public CMYCarCategory(String carID, String pid, String name, String level,
			String brand, String series, String year, String company,
			String marketName) {
		super();
		CarID = carID;
		Pid = pid;
		Name = name;
		Level = level;
		Brand = brand;
		Series = series;
		Year = year;
		Company = company;
		MarketName = marketName;
	}

	/** A category of the sync's answer, under the field names. */
	public CMYCarCategory(JsonObjectWrapper json) {
		// Delegates with this(...), so the nine keys are read in argument order and passed on
		// exactly as getString returns them, with no defaults added here.
		this(json.getString("CarID"), json.getString("Pid"), json.getString("Name"), json.getString("Level"),
				json.getString("Brand"), json.getString("Series"), json.getString("Year"), json.getString("Company"),
				json.getString("MarketName"));
	}

	public final String CarID;
	public final String Pid;
	public final String Name;
	public final String Level;
	public final String Brand;
	public final String Series;
	public final String Year;
	public final String Company;
	public final String MarketName;
}
