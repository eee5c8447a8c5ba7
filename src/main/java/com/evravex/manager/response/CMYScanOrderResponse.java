/*
 * Holds a scanned order: car info plus an order header and an item list, each in a non-static
 * inner class that extends BaseResponse. Money values are BigDecimal. The header carries standard
 * and VIP totals and the CBK balance and total, while each item carries a standard and a VIP
 * price.
 */
package com.evravex.manager.response;

import java.math.BigDecimal;
import java.util.List;

public class CMYScanOrderResponse extends BaseResponse{

	public CarInfo carInfo;
	public OrderInfo orderInfo;
	
	public class OrderInfo extends BaseResponse{
		public OrderHeader orderHeader;
		/**
		 * Null until assigned; nothing here creates the list.
		 */
		public List<OrderItem> orderItems;
	}
	
	public class OrderHeader extends BaseResponse{
		public String orderId;		//订单单号
		public String orderCode;	//订单编号
		public BigDecimal totalAmount;	//总计费用
		public BigDecimal totalVipAmount;	//vip总计费用
		public String orderComments;	//商家自定义订单描述
		/**
		 * VIP status appears on the header and again on each item.
		 */
		public boolean isVip;	//客户是否是VIP，如果为VIP则输出VIP价格。
		public String storeName;	//门店名称
		public String orderDesc;	//订单描述
		public String orderType;	//订单类型
		public boolean canUseCbk;	//表示该订单可以用cbk支付
		public BigDecimal cbkBalanceAmount;	//cbk 可用余额
		public BigDecimal totalAmountPayWithCbk;	//用cbk支付并参与优惠的订单总计费用
	}
	
	public class OrderItem extends BaseResponse{
		public BigDecimal productPrice;	//标准售价
		public BigDecimal productVipPrice;	//VIP客户售价
		public String productName;	//产品名称
		public String productDesc;	//产品描述
		public String productImg;	//产品图片
		public boolean isVip;	//表示客户是否是VIP
	}
	
	public class CarInfo extends BaseResponse{
		public String carLogo;
		public String carModel;
		public String plateNumber;
	}
	
}
