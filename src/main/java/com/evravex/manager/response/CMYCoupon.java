package com.evravex.manager.response;

public class CMYCoupon extends BaseResponse {

	// 优惠券ID
	public String BonusID;

	// 结束时间
	public String ExpireTime;

	// 创建时间
	public String Instime;

	// 优惠金额
	public String BonusMoney;

	// 代金券名称
	public String BonusName;

	// 使用说明
	public String LimitDesc;
	/**
	 * 0:未用 1:已用 2:已过期
	 */
	public String BonusStatus;
}
