/*
 * Request that carries one exchange code, stored in a final field that the constructor sets once.
 */
package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

/**
 * 兑换码
 */
public class CMYBonusExchangeRequest extends BaseApiModel {

	/*
	 * ExchangeCode = 被兑换码的唯一识别码
	 */
	private final String ExchangeCode;

	/**
	 * @param exchangeCode
	 *            兑换码
	 */
	public CMYBonusExchangeRequest(String exchangeCode) {
		ExchangeCode = exchangeCode;
	}
}
