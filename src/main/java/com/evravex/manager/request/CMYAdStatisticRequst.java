/*
 * Package-private request carrying an ad code and a registering device number, both fixed at
 * construction.
 */
package com.evravex.manager.request;

class CMYAdStatisticRequst extends BaseApiModel {
	private final String AdCode;
	private final String RegDeviceNum;

	public CMYAdStatisticRequst(String adCode, String regDeviceNum) {
		AdCode = adCode;
		RegDeviceNum = regDeviceNum;
	}
}
