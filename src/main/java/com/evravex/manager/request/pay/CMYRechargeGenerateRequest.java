/*
 * Request that generates a recharge order; the amount is passed as a string, not as a number.
 */
package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

/**
 * 支付－生成充值订单
 */
public class CMYRechargeGenerateRequest extends BaseApiModel {

	/*
	 * 充值金额
	 */
	private final String Money;

	public CMYRechargeGenerateRequest(String money) {
		Money = money;
	}
}
