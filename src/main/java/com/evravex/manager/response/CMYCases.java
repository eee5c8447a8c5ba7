/*
 * Package-private model of one case: codes, service, member, client contact, car, several time
 * strings and a settle status.
 */
package com.evravex.manager.response;

class CMYCases extends BaseResponse {

	public String CaseID;// 车辆ID

	/**
	 * Status is a boxed Integer, so it can be null, unlike the primitive int fields used in other
	 * models.
	 */
	public Integer Status;

	public String Title;

	public String StatusText;

	public String CaseCode;

	public String VerifyCode;

	public String ServiceID;

	public String ServiceName;

	public String MemberID;

	public String Imgs;

	public String SupplierID;

	public String Content;

	public String Instime;

	public String OrderID;

	public String CardID;

	public String ClientName;

	public String ClientMobile;

	public String EvaluateCaseID;

	public String CarModel;

	public String CurrentCarMileage;

	public String HongChong;

	public String BespeakInstime;

	public String Remark;

	public String ServiceTime;

	public String AcceptTime;

	public String ReturnTime;

	public String SettleStatus;
}
