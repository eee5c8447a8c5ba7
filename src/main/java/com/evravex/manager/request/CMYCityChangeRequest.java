/*
 * Request carrying one city station id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYCityChangeRequest extends BaseApiModel {
	private final String CityStationID;

	public CMYCityChangeRequest(String cityStationId) {
		CityStationID = cityStationId;
	}
}
