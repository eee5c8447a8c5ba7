package com.evravex.manager.car.request;

import com.evravex.manager.request.CMYBaseRequest;

/**
 * 添加车辆
 *
 */
public class CMYCarAddRequest extends CMYBaseRequest {

	/**
	 * 车型ID
	 */
	public String CarModel;

	/**
	 * 当前公里数
	 */
	public String CarMileage;

	/**
	 * 上次保养公里数
	 */
	public String LastMaintainMileage;

	/**
	 * 上次保养时间
	 */
	public String LastMaintainTime;

	/**
	 * 购车时间
	 */
	public String CarBuyTime;

	/**
	 * 车牌号码
	 */
	public String PlateNumber;

	/**
	 * @param CarModel 车型ID
	 * @param CarMileage
	 *            当前公里数
	 * @param LastMaintainMileage
	 *            上次保养公里数
	 * @param LastMaintainTime
	 *            上次保养时间
	 * @param CarBuyTime
	 *            购车时间
	 * @param PlateNumber
	 *            车牌号码
	 */
	public CMYCarAddRequest(String CarModel, String CarMileage, String LastMaintainMileage, String LastMaintainTime, String CarBuyTime, String PlateNumber) {

		// Every field is sent as a string, including the mileages and dates; the values are stored
		// as given, with no parsing or checking.
		this.CarModel = CarModel;

		this.CarMileage = CarMileage;

		this.LastMaintainMileage = LastMaintainMileage;

		this.LastMaintainTime = LastMaintainTime;

		this.CarBuyTime = CarBuyTime;

		this.PlateNumber = PlateNumber;
	}

}
