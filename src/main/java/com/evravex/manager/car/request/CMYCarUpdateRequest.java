package com.evravex.manager.car.request;

/**
 * 车辆修改
 * 
 *
 */
public class CMYCarUpdateRequest extends CMYCarActionRequest {
	/**
	 * 购车时间
	 */
	public String CarBuyTime = null;
	
	/**
	 * 当前公里数
	 */
	public String CarMileage = null;
	
	/**
	 * 车牌号
	 */
	public String PlateNumber = null;
	
	/**
	 * 上次保养公里数
	 */
	public String LastMaintainMileage = null;
	
	/**
	 * 上次保养时间
	 */
	public String LastMaintainTime = null;
	
	/**
	 * 车架号
	 */
	public String VehicleNumber = null;
	
	/**
	 * @param RepoID 车辆ID，由数据库维护
	 * @param CarBuyTime 购车时间
	 * @param CarMileage 当前公里数
	 * @param PlateNumber 车牌号
	 * @param LastMaintainMileage 上次保养公里数
	 * @param LastMaintainTime 上次保养时间
	 * @param VehicleNumber 车架号
	 */
	public CMYCarUpdateRequest(String RepoID, String CarBuyTime,
			String CarMileage, String PlateNumber,
			String LastMaintainMileage, String LastMaintainTime,
			String VehicleNumber) {
		// The car id goes through the parent class so that every update carries the RepoID that
		// picks the car.
		super(RepoID);
		// A field the caller passes as null stays null here.
		this.CarBuyTime = CarBuyTime;
		
		this.CarMileage = CarMileage;
		
		this.PlateNumber = PlateNumber;
		
		this.LastMaintainMileage = LastMaintainMileage;
		
		this.LastMaintainTime = LastMaintainTime;
		
		this.VehicleNumber = VehicleNumber;
	}
	
}
