/*
 * Car description read from JSON: brand name and logo, model, year, series and market name. The
 * JSON constructor accepts either a wrapper that contains a CarInfo or carInfo object or one that
 * holds these keys directly.
 */
package com.evravex.manager.response.car;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

public class CMYCarInfo extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 2726501088267083497L;
	public CMYCarInfo() {
	}
	/**
	 * The capitalized key is checked first; when neither key exists the fields are read from the
	 * wrapper itself, so nested and flat shapes both work.
	 */
	public CMYCarInfo(JsonObjectWrapper jsonObjectWrapper) {
		if(jsonObjectWrapper.has("CarInfo")){
			jsonObjectWrapper = jsonObjectWrapper.getJsonObject("CarInfo");
		}else if(jsonObjectWrapper.has("carInfo")){
			jsonObjectWrapper = jsonObjectWrapper.getJsonObject("carInfo");
		}
		CarBrandName = jsonObjectWrapper.optString("CarBrandName");
		CarBrandLogo = jsonObjectWrapper.optString("CarBrandLogo");
		CarModelName = jsonObjectWrapper.optString("CarModelName");
		CarYearName = jsonObjectWrapper.optString("CarYearName");
		CarSeriesName = jsonObjectWrapper.optString("CarSeriesName");
		MarketName = jsonObjectWrapper.optString("MarketName");
	}
	public String CarBrandName;
	public String CarBrandLogo;
	public String CarModelName;
	public String CarYearName;
	public String CarSeriesName;
	public String MarketName;

}
