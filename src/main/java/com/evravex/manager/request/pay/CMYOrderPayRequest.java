package com.evravex.manager.request.pay;

import com.evravex.manager.request.order.CMYOrderPayDetailRequest;

/**
 * 订单支付
 */
public class CMYOrderPayRequest extends CMYOrderPayDetailRequest {

	/*
	 * BonusID = 优惠券的唯一识别码
	 */
	private final String BonusID;

	/*
	 * CarRepoID = 车辆的唯一识别码
	 */
	private final String CarRepoID;

	/*
	 * ClientComment = 备注
	 */
	private final String ClientComment;

	/*
	 * UseRechargeMoney = 是否选择使用车客余额 eg： true：使用车客余额 false:不使用车客余额
	 */
	private final String UseRechargeMoney;

	/*
	 * PayType = 支付类型 eg： ProductCategoryExchange：兑换商品下单 Product：商品下单
	 * CarRepo：传车服务下单 Recharge：充值
	 */
	private final String PayType;
	/*
	 * Locationx x轴经度
	 */
	private final String Locationx;
	/*
	 * Locationy y轴经度
	 */
	private final String Locationy;
	/*
	 * 车系
	 */
	private final String CarModel;
	/*
	 * 车牌号
	 */
	private final String PlateNumber;

	/**
	 * @param orderId
	 *            订单ID
	 * @param bonusId
	 *            优惠券ID
	 * @param carRepoId
	 *            车辆ID
	 * @param clientComment
	 *            备注
	 * @param useRechargeMoney
	 *            是否选择使用车客余额 true：使用车客余额 false:不使用车客余额
	 * @param payType
	 *            支付类型 ProductCategoryExchange：兑换商品下单 Product：商品下单 CarRepo：传车服务下单
	 *            Recharge：充值
	 * @param locationx
	 *            x轴经度
	 * @param locationy
	 *            y轴经度
	 * @param carModel
	 *            车系
	 * @param plateNumber
	 *            车牌号
	 */
	public CMYOrderPayRequest(String orderId, String bonusId, String carRepoId,
			String clientComment, String useRechargeMoney, String payType,
			String locationx, String locationy, String carModel,
			String plateNumber) {
		// The order ID goes to the parent class, so it is not a field here; this call must stay
		// first in the constructor.
		super(orderId);
		BonusID = bonusId;
		CarRepoID = carRepoId;
		ClientComment = clientComment;
		// Kept as text like in CMYFinalPaymentRequest, so "true"/"false" must be passed as
		// strings.
		UseRechargeMoney = useRechargeMoney;
		PayType = payType;
		// Coordinates are strings and are passed through unparsed; no range check happens here.
		Locationx = locationx;
		Locationy = locationy;
		CarModel = carModel;
		PlateNumber = plateNumber;
	}
}
