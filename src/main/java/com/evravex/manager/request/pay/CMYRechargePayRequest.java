/*
 * Request that pays a recharge order, carrying the unite-pay ID and a pay-type code, both fixed at
 * construction.
 */
package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

/**
 * 支付－充值支付
 */
public class CMYRechargePayRequest extends BaseApiModel {

	/*
	 * 支付单的唯一识别码
	 */
	private final String UnitePayID;

	/*
	 * 
	 * 支付类型 eg：ALPAY，WXPAY，UMPAY
	 */
	private final String PayType;

	public CMYRechargePayRequest(String unitePayId, String payType) {
		UnitePayID = unitePayId;
		PayType = payType;
	}
}
