/*
 * Summary for the member centre's home page, returned as a BaseResponse. Every count, amount and
 * name is kept as the string it arrived as, with no parsing. Callers must convert the values
 * before doing any arithmetic on them.
 */
package com.evravex.manager.bean;

import com.evravex.manager.response.BaseResponse;

public class CMYMemberIndex extends BaseResponse {
	/**
	 * 个人中心首页案件数
	 */
	public String caseCount;
	/**
	 * 服务站名称
	 */
	public String CityStationName;
	/**
	 * 个人中心首页优惠券个数
	 */
	public String bonusCount;
	/**
	 * 个人中心首页订单个数
	 */
	public String orderCount;
	/**
	 * 车标
	 */
	public String CarBrandLogo;
	/**
	 * 会员名
	 */
	public String MemberName;
	/**
	 * 充值金额
	 */
	public String RechargeMoney;
	/**
	 * 未读取消息总数
	 */
	public String notReadMsgCount;
	/**
	 * 头像
	 */
	public String Avatar;
}
