/*
 * Request for a scan payment; unlike the other pay requests, its three fields are public and can
 * be reassigned after construction.
 */
package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

public class CMYScanPayRequest extends BaseApiModel {

	/**
	 * 支付 eg:ALPAY:支付宝,WXPAY:微信支付,CMYPAY:车米余额,UMPAY:银联支付
	 */
	public String PayType;

	/**
	 * 优惠券ID
	 */
	public String BonusId;

	/**
	 * 支付单ID
	 */
	public String UnitePayID;

	public CMYScanPayRequest(String bonusId, String payType, String unitePayId) {
		BonusId = bonusId;
		PayType = payType;
		UnitePayID = unitePayId;
	}
}
