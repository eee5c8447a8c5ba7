/*
 * Vehicle edit request whose parameters run city station, engine, plate, record id and vehicle
 * number, matching the field order. Only the record id field is non-final.
 */
package com.evravex.manager.request;

public class CMYEditVehicleRequest extends BaseApiModel {
	private final String cityStationId;
	private final String engineNumber;
	private final String plateNumber;
	private String repoId;
	private final String vehicleNumber;

	public CMYEditVehicleRequest(String cityStationId, String engineNumber,
			String plateNumber, String repoId, String vehicleNumber) {
		this.cityStationId = cityStationId;
		this.engineNumber = engineNumber;
		this.plateNumber = plateNumber;
		this.repoId = repoId;
		this.vehicleNumber = vehicleNumber;
	}

}
