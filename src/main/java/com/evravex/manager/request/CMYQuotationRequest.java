/*
 * Quotation request with two constructors. The full one sets all five fields. The order-id-only
 * one leaves the licence, ID card, insurance and name fields null.
 */
package com.evravex.manager.request;

public class CMYQuotationRequest extends BaseApiModel {

	private String DrivingLicense;
	private final String OrderID;
	private String IDCardNum;
	private String InsuranceID;
	private String RealName;

	public CMYQuotationRequest(String drivingLicense, String iDCardNum,
			String insuranceID, String orderID, String realName) {

		DrivingLicense = drivingLicense;
		IDCardNum = iDCardNum;
		InsuranceID = insuranceID;
		OrderID = orderID;
		RealName = realName;

	}

	public CMYQuotationRequest(String orderID) {

		OrderID = orderID;
	}

}
