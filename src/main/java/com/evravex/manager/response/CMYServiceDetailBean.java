/*
 * Holds one service product's detail in strings, plus a CityStationId and a list of
 * CMYProductCityResponse city-station entries.
 */
package com.evravex.manager.response;

import com.evravex.manager.response.goods.CMYProductCityResponse;

import java.util.List;

public class CMYServiceDetailBean extends BaseResponse {
	public String ServiceID;
	public String ServiceProductID;
	public String Name;
	public String Price;
	public String Desc;
	public String DetailImg;
	public String Rule;

	public String CityStationId;

	public List<CMYProductCityResponse> CityStations;

}
