/*
 * Holds one car record of a member, filled from a JSON wrapper. Most fields are copied key by key
 * as text. The purchase and last-maintenance times go through DateUtil.formatDate when present,
 * and brand and model details are parsed by CMYCarInfo from the same object. The no-argument
 * constructor leaves every string null but sets CarInfo to an empty CMYCarInfo.
 */
package com.evravex.manager.bean.car;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.util.DateUtil;

import java.io.Serializable;

public class CMYCarArchives extends BaseBean implements Serializable {

	private static final long serialVersionUID = 140949148571435865L;

	public String RepoID;

	public String PlateNumber;
	// 车型信息
	public String CarModel;
	// 会员编号
	public String MemberID;

	public String CarDes;

	public String CarMileage;

	public String VehicleNumber;

	// 车辆信息
	public com.evravex.manager.bean.car.CMYCarInfo CarInfo = new CMYCarInfo();

	public String LastMaintainTime;

	public String LastMaintainMileage;

	public String CarBuyTime;

	public String DefaultCar;

	public CMYCarArchives() {

	}

	public CMYCarArchives(ImageEvent json) {
		RepoID = json.optString("RepoID");
		CarModel = json.optString("CarModel");
		MemberID = json.optString("MemberID");
		// CarRepoID wins over RepoID when the key is present, so RepoID ends up holding CarRepoID
		// for responses that carry it.
		if (json.has("CarRepoID")) {
			RepoID = json.optString("CarRepoID");
		} else {
			RepoID = json.optString("RepoID");
		}

		PlateNumber = json.optString("PlateNumber");
		VehicleNumber = json.optString("VehicleNumber");
		CarMileage = json.optString("CarMileage");

		CarBuyTime = json.optString("CarBuyTime");
		// Formatting is skipped when isNullString holds, so a missing date keeps whatever
		// optString returned.
		if (!isNullString(CarBuyTime)) {
			CarBuyTime = DateUtil.formatDate(CarBuyTime);
		}
		LastMaintainMileage = json.optString("LastMaintainMileage");
		LastMaintainTime = json.optString("LastMaintainTime");
		if (!isNullString(LastMaintainTime)) {
			LastMaintainTime = DateUtil.formatDate(LastMaintainTime);
		}
		DefaultCar = json.optString("DefaultCar");
		// The whole object is passed on, and CMYCarInfo itself picks a nested car-info child if
		// there is one.
		CarInfo = new CMYCarInfo(json);
	}
}
