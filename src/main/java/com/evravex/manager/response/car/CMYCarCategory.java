package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

/**
 * Immutable car category; Pid, Level, Brand and Series are private with no getters, so only this
 * class can read them.
 */
public class CMYCarCategory extends BaseResponse {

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

	public final String CarID;
	private final String Pid;
	public final String Name;
	private final String Level;
	private final String Brand;
	private final String Series;
	public final String Year;
	public final String Company;
	public final String MarketName;
}
