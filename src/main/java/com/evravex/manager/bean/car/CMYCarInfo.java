/*
 * Parses a car's brand, logo, model, series, year and market names from a JSON wrapper.
 * CMYCarArchives also uses it with its own whole object, which works because the constructor first
 * looks for a nested child.
 */
package com.evravex.manager.bean.car;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.config.ImageBaseUrl;

import java.io.Serializable;

public class CMYCarInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 2726501088267083497L;

	// 车辆品牌名称
	public String CarBrandName;
	// 车辆logo
	public String CarBrandLogo;
	// 车辆车型名称
	public String CarModelName;
	// 车辆车系名称
	public String CarSeriesName;
	// 车辆年份名称
	public String CarYearName;

	public String MarketName;

	public CMYCarInfo() {
	}

	/**
	 * 解析结构
	 * 
	 * @param json
	 */
	public CMYCarInfo(ImageEvent json) {

		// The capitalised CarInfo key is checked first, then carInfo. If neither exists the fields
		// are read from the given object itself, so both flat and nested responses parse.
		if (json.has("CarInfo")) {
			json = json.getChild("CarInfo");
		} else if (json.has("carInfo")) {
			json = json.getChild("carInfo");
		}

		CarBrandName = json.optString("CarBrandName");
		CarBrandLogo = json.optString("CarBrandLogo");
		// Only relative paths get the image base prefix; values starting with http are kept as
		// they are, and values for which isNullString holds stay untouched.
		if (!isNullString(CarBrandLogo) && !CarBrandLogo.startsWith("http")) {
			CarBrandLogo = ImageBaseUrl.get() + CarBrandLogo;
		}

		CarModelName = json.optString("CarModelName");

		CarYearName = json.optString("CarYearName");

		CarSeriesName = json.optString("CarSeriesName");

		MarketName = json.optString("MarketName");

	}
}
