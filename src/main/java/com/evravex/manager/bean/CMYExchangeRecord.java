/*
 * Public-field record of one exchange code, its category and date.
 */
package com.evravex.manager.bean;

public class CMYExchangeRecord extends BaseBean {
	/**
	* 兑换码
	*/
	public String ExchangeCode;
	/**
	* 类别名称 
	*/
	public String CategoryName;
	/**
	* 兑换日期
	*/
	public String Instime;
}
