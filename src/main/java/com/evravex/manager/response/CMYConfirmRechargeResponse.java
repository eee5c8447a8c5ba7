/*
 * Response to a recharge confirmation: the unite-pay ID, a joint-card notice and an order type
 * string.
 */
package com.evravex.manager.response;

public class CMYConfirmRechargeResponse extends BaseResponse {

	public String UnitePayID;

	/**
	 * 联名卡提示信息
	 */
	public String cbkUseNotification;

	/**
	 * orderType如果为null，代表加油充提交充值金额
	 * orderType如果为cbkRecharge,代表联名卡提交充值金额
	 * orderType如果为mdmRecharge,代表社区卡提交充值金额
	 * orderType如果为refundOil,代表加油充油卡冲退
	 */
	public String orderType;

}
