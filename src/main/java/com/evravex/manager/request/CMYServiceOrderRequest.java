/*
 * Service order request holding a car record, coordinates, a service product, a city station name
 * and a district. The constructor order differs from the field order, so match arguments to the
 * parameter names.
 */
package com.evravex.manager.request;

public class CMYServiceOrderRequest extends BaseApiModel {
	private final String CarRepoID;
	private final String CityStationName;
	private final String District;
	private final String Locationx;
	private final String Locationy;
	private final String ServiceProductID;

	public CMYServiceOrderRequest(String carRepoId, String locationx,
			String locationy, String serviceProductId, String cityStationName,
			String district) {
		CarRepoID = carRepoId;
		Locationx = locationx;
		Locationy = locationy;
		ServiceProductID = serviceProductId;
		CityStationName = cityStationName;
		District = district;
	}
}
