/*
 * Car record model, built either empty or from a JSON wrapper. The JSON constructor copies the
 * string fields, reformats the two date fields when present, and builds the nested CarInfo from
 * the same wrapper, which CMYCarInfo resolves to a nested or flat object. It is Serializable, so a
 * record can be passed whole.
 */
package com.evravex.manager.response.car;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;
import com.evravex.manager.utils.DateUtils;

import java.io.Serializable;

public class CMYCarArchives extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 140949148571435865L;
	/**
	 * Starts as an empty CMYCarInfo so CarInfo is never null after either constructor.
	 */
	public CMYCarInfo CarInfo = new CMYCarInfo();
	public String CarAge;
	public String CarBuyTime;
	public String CarColor;
	public String CarDes;
	/**
	 * The "0" defaults here and on LastMaintainMileage survive only the no-arg constructor; the
	 * JSON constructor overwrites them with whatever optString returns.
	 */
	public String CarMileage = "0";
	public String CarModel;
	public String CarUseFor;
	public String DefaultCar;
	public String IsAlwaysLongDistance;
	public String IsNewCar;
	public String IsSpecialCar;
	public String IsUsedCar;
	public String LastMaintainMileage = "0";
	private String Instime;
	private String MemberID;
	public String PlateNumber;  // 车牌号
	public String VehicleNumber;
	public String RepoID;
	public String LastMaintainTime;

	public CMYCarArchives() {
		
	}
	
	/**
	 * CarUseFor, CarDes and IsNewCar are not read here, so they stay null.
	 */
	public CMYCarArchives(JsonObjectWrapper jsonObjectWrapper) {
		
		CarAge = jsonObjectWrapper.optString("CarAge");
		CarBuyTime = jsonObjectWrapper.optString("CarBuyTime");
		CarColor = jsonObjectWrapper.optString("CarColor");
		CarMileage = jsonObjectWrapper.optString("CarMileage");
		CarModel = jsonObjectWrapper.optString("CarModel");
		DefaultCar = jsonObjectWrapper.optString("DefaultCar");
		Instime = jsonObjectWrapper.optString("Instime");
		IsAlwaysLongDistance = jsonObjectWrapper.optString("IsAlwaysLongDistance");
		IsSpecialCar = jsonObjectWrapper.optString("IsSpecialCar");
		IsUsedCar = jsonObjectWrapper.optString("IsUsedCar");
		LastMaintainMileage = jsonObjectWrapper.optString("LastMaintainMileage");
		LastMaintainTime = jsonObjectWrapper.optString("LastMaintainTime");
		MemberID = jsonObjectWrapper.optString("MemberID");
		PlateNumber = jsonObjectWrapper.optString("PlateNumber");
		RepoID = jsonObjectWrapper.optString("RepoID");
		VehicleNumber = jsonObjectWrapper.optString("VehicleNumber");
		// This decides the final RepoID: CarRepoID wins when the key exists, otherwise RepoID is
		// read again.
		RepoID = jsonObjectWrapper.has("CarRepoID") ? jsonObjectWrapper.optString("CarRepoID") : jsonObjectWrapper.optString("RepoID");
		
		// Dates are passed to DateUtils.formatTimestampDate only when isNullString rejects them,
		// so an absent date keeps its raw value.
		if(!isNullString(CarBuyTime)){
			CarBuyTime = DateUtils.formatTimestampDate(CarBuyTime);
		}
		if(!isNullString(LastMaintainTime)){
			LastMaintainTime = DateUtils.formatTimestampDate(LastMaintainTime);
		}
		
		// Gets the whole wrapper, not a sub-object, because CMYCarInfo finds the CarInfo or
		// carInfo key itself.
		CarInfo = new CMYCarInfo(jsonObjectWrapper);
		
	}
	
}
