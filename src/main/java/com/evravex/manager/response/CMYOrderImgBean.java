/*
 * Holds an order's image strings (car condition, ID card, licenses, last insurance), a remark and
 * an int Status.
 */
package com.evravex.manager.response;

public class CMYOrderImgBean extends BaseResponse {

	public String CarCondition1;
	public String CarCondition2;
	public String CarCondition3;

	public String Remark;

	public String IDCard;
	public String License1;
	public String License2;

	public String LastInsurance;

	public int Status;

}
