/*
 * Holds a service order's details: the car, the order header with its status and money amounts,
 * and the order's items, each field filled by whoever builds the response.
 */
package com.evravex.manager.response;

import java.math.BigDecimal;
import java.util.List;

public class CMYServiceOrderDetailResponse extends BaseResponse {

	public OrderInfo orderInfo;

	/**
	 * Both nested types are non-static inner classes, so creating one outside this class needs an
	 * enclosing CMYServiceOrderDetailResponse instance.
	 */
	public class OrderInfo extends BaseResponse {
		public CMYScanOrderResponse.CarInfo carInfo;
		public ServiceOrderDetail orderHeader;
		public List<CMYScanOrderResponse.OrderItem> orderItems;
	}

	public class ServiceOrderDetail extends BaseResponse {
		public String orderId;
		public String orderCode;
		public String orderType;
		public String orderDesc;
		public long orderStatus;
		public String orderStatusDesc;
		public String orderComments;
		public String storeName;
		public boolean canUseCbk;
		/**
		 * Amounts are BigDecimal so decimal sums stay exact rather than rounded as double.
		 */
		public BigDecimal totalAmount;
		public BigDecimal totalAmountPayWithCbk;
		public BigDecimal cbkBalanceAmount;
		public BigDecimal realPayMoney;
		public BigDecimal totalVipAmount;
		public String UnitePayID;
		public String ProductName;
		public String feedbackUrl;
		public boolean isVip;
		public boolean needFeed;
	}
}
