/*
 * A plain holder of one car catalogue entry: the constructor copies its nine string arguments into
 * public fields in order, with no parsing or defaults, so null arguments are stored as null.
 */
package com.evravex.manager.bean.car;

import com.evravex.manager.bean.BaseBean;

public class CMYCarCategory extends BaseBean {
	public String CarID;
	public String Pid;
	public String Name;
	public String Level;
	public String Brand;
	public String Series;
	public String Year;
	public String Company;
	public String MarketName;

	public CMYCarCategory(String carID, String pid, String name, String level,
			String brand, String series, String year, String company,
			String marketName) {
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
}
