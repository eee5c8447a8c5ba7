/*
 * One trade record: amount, date and descriptions as strings; pay status and pay type as int
 * codes.
 */
package com.evravex.manager.response;

public class CMYCicTradeRecord extends BaseResponse {
	public String transactionOrderAmount;
	public int PayStatus;
	public String transactionOrderDesc;
	public int PayType;
	public String transactionOrderDateTime;
	public String payMethodDesc;
}
