/*
 * Vehicle request holding the city station, engine, plate, model and vehicle numbers. The
 * constructor takes the model first and the city station id fourth, unlike the field order, so
 * match arguments to the parameter names.
 */
package com.evravex.manager.request;

public class CMYAddVehicleRequest extends BaseApiModel {

	private final String cityStationId;
	private final String engineNumber;
	private final String plateNumber;
	private String carModel;
	private final String vehicleNumber;

	public CMYAddVehicleRequest(String carModel, String engineNumber,
			String plateNumber, String cityStationId, String vehicleNumber) {

		this.cityStationId = cityStationId;
		this.engineNumber = engineNumber;
		this.plateNumber = plateNumber;
		this.carModel = carModel;
		this.vehicleNumber = vehicleNumber;
	}

}
