/*
 * Insurance info record: car, dates, contact, beneficiary, image, price, a status code string and
 * property details.
 */
package com.evravex.manager.response;

public class CMYInsuranceInfoBean extends BaseResponse {

	public String Car;
	public String PlateNumber;
	public String Instime;
	public String ExpireTime;
	public String Mobile;
	public String IdCardNum;
	public String Beneficiary;
	public String Img;

	public String Price;
	/**
	 * 1:待受理、2：已受理、3：已过期、4：被拒绝、5：已取消
	 */
	public String Status;
	public String PropertyName;
	public String Remark;
	public String ProductPropertyID;
}
