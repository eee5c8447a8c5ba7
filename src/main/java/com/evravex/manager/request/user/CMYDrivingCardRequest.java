/*
 * Request that holds a driving-licence photo string in a public field; the constructor fills it,
 * and it can be reassigned later.
 */
package com.evravex.manager.request.user;

import com.evravex.manager.request.BaseApiModel;

public class CMYDrivingCardRequest extends BaseApiModel {

	/*
	 * 行驶证照片
	 */
	public String DrivingLicense;

	/**
	 * @param drivingLicense
	 *            行驶证照片
	 */
	public CMYDrivingCardRequest(String drivingLicense) {
		DrivingLicense = drivingLicense;
	}
}
