/*
 * Order record built on top of CMYProduct. The event constructor first runs super(event) and then
 * reads the order fields. It also sets the inherited Price, ListImg and ProductDetail, so those
 * replace whatever the superclass stored. The no-argument constructor leaves every field at its
 * default.
 */
package com.evravex.manager.bean;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.goods.CMYProduct;
import com.evravex.manager.config.ImageBaseUrl;

public class CMYOrder extends CMYProduct{
	/**
	 *   订单Id
	 */
	public String OrderID;
	/**
	 * 订单总金额
	 */
	public String TotalMoney;
	/**
	 *   订单状态
	 */
	
	public String OrderStatus;
	/**
	 *   订单类型
	 */
	
	public String OrderType;
	
	/**
	 * 方案ID
	 */
	public String SchemeID;
	
	/**
	 * 业务ID
	 */
	public String BusinessID;

	/**
	 *  创建时间
	 */
	public String Instime;
	
	public CMYOrder(ImageEvent event) {
		super(event);
		OrderID = event.optString("OrderID", "");
		Price = event.optString("Price", "0.0");
		Instime = event.optString("Instime", "");
		// The image path is appended to ImageBaseUrl.get(); with no ListImg key the field ends up
		// as the base URL alone.
		ListImg = ImageBaseUrl.get() + event.optString("ListImg", "");
		ProductDetail = event.optString("ProductDetail", "");
		TotalMoney = event.optString("TotalMoney", "");
		OrderStatus = event.optString("OrderStatus", "");
		OrderType = event.optString("OrderType", "");
		// SchemeID and BusinessID use optString without a fallback, unlike the fields above.
		SchemeID = event.optString("SchemeID");
		BusinessID = event.optString("BusinessID");
	}

	public CMYOrder(){
		super();
	}
	
}
