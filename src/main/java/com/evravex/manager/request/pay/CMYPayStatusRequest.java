/*
 * Request that asks for a payment's status by its unite-pay ID, which is fixed at construction.
 */
package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

/**
 * 支付－支付状态
 */
public class CMYPayStatusRequest extends BaseApiModel {

	/*
	 * 支付单的唯一识别码
	 */
	private final String UnitePayID;

	public CMYPayStatusRequest(String unitePayId) {
		UnitePayID = unitePayId;
	}
}
