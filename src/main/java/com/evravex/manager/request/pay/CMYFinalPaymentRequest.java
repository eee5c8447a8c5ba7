package com.evravex.manager.request.pay;

import com.evravex.manager.request.BaseApiModel;

/**
 * 优惠券使用
 */
public class CMYFinalPaymentRequest extends BaseApiModel {

	/*
	 * BonusID = 优惠券的唯一识别码
	 */
	private final String BonusID;

	// 备注
	private final String ClientComment;

	/*
	 * 
	 * PayType = 支付类型 eg： ProductCategoryExchange：兑换商品下单 Product：商品下单
	 * CarRepo：传车服务下单 Recharge：充值
	 */
	private final String PayType;

	/*
	 * FinalUnitePayID = 支付单的唯一识别码(可以是尾款支付单号，订单支付的支付单号，商品服务订单号，充值订单支付单号)
	 */
	private final String FinalUnitePayID;

	/*
	 * UseRechargeMoney = 是否选择使用车客余额 eg： true：使用车客余额 false:不使用车客余额
	 */
	private final String UseRechargeMoney;

	/**
	 * @param bonusId
	 *            优惠券ID
	 * @param clientComment
	 *            备注
	 * @param payType
	 *            支付类型 ProductCategoryExchange：兑换商品下单 Product：商品下单 CarRepo：传车服务下单
	 *            Recharge：充值
	 * @param finalUnitePayID
	 *            订单ID
	 * @param useRechargeMoney
	 *            是否选择使用车客余额 true：使用车客余额 false:不使用车客余额
	 */
	public CMYFinalPaymentRequest(String bonusId, String clientComment,
			String payType, String finalUnitePayID, String useRechargeMoney) {
		// Every field is final and set once here, so the request is immutable after construction;
		// null arguments are stored as null.
		BonusID = bonusId;
		ClientComment = clientComment;
		// PayType is free text; the constructor does not restrict it to the listed values.
		PayType = payType;
		FinalUnitePayID = finalUnitePayID;
		// UseRechargeMoney is a string, not a boolean, so callers must pass the literal text
		// expected by the server.
		UseRechargeMoney = useRechargeMoney;
	}

}
