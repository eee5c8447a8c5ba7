/*
 * One exchange record: code, category name and time.
 */
package com.evravex.manager.response;

public class CMYExchangeRecord extends BaseResponse {

	// 兑换码
	public String ExchangeCode;

	// 兑换分类名称
	public String CategoryName;

	// 兑换时间
	public String Instime;
}
