package com.evravex.manager.bean;

/**
 * The amount and status are strings; any arithmetic needs parsing first.
 */
public class CMYCoupon extends BaseBean {
	/**
	* 优惠券ID
	*/
	public String BonusID;
	/**
	* 优惠券名称
	*/
	public String BonusName;
	/**
	* 限制描述
	*/
	public String LimitDesc;
	/**
	* 优惠券金额 
	*/
	public String BonusMoney;
	/**
	* 优惠券状态
	*/
	public String BonusStatus;
	/**
	* 优惠券过期时间
	*/
	public String ExpireTime;
	/**
	* 生成日期
	*/
	public String Instime;
}
