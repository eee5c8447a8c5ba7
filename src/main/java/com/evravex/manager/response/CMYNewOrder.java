package com.evravex.manager.response;

import java.math.BigDecimal;

/**
 * Order summary; money fields are BigDecimal so amounts keep exact decimals.
 */
public class CMYNewOrder extends BaseResponse {
	
	public String	orderId; // 订单ID
	public String	orderCode; // 订单号
	public BigDecimal price; // 价格
	public String	orderType;	//	1保险订单2普通订单3用品订单4 5缴费订单6 惠生活订单
	/**
	 * Status codes are sparse and ordered through the workflow, from 1 to 91, with 981 for closed.
	 */
	public int		orderStatusId;	//	1、待处理 11客户已缴费 21维修商已接单（已预约维修上门。包含预约到店维修和维修商已接单待预约）
	// 44维修商已完工(待上门回访) 51维修商已回访 61客户已评价 91订单已完成
	// 981 订单已经关闭(人为或者未付款超时)
	public String	orderDesc;	// 订单描述
	public BigDecimal totalAmount; // 订单总价
	public BigDecimal payAmount;	// 已支付金额
	public String	orderDateTime;//	订单创建时间
	public String 	UnitePayID;
	public int		generateType;	//1常规订单产品（目前之会存在常规订单2紧急救援3二次元订单
}
