/*
 * Extends the goods model with order fields and fills them from the same JsonObjectWrapper after
 * the CMYGoods constructor has read it. Price and FinalPrice fall back to "0.0" and most other
 * fields to an empty string. The list image becomes a full URL through the environment's image
 * base URL.
 */
package com.evravex.manager.response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.goods.CMYGoods;

public class CMYOrder extends CMYGoods {
	/**
	 * Leaves every field null and is reachable only inside this package.
	 */
	CMYOrder() {

	}

	public CMYOrder(JsonObjectWrapper json) {
		super(json);
		OrderID = json.optString("OrderID", "");
		Price = json.optString("Price", "0.0");
		Instime = json.optString("Instime", "");
		// Calls CMYApplication.getInstance() and its environment manager at parse time; when
		// ListImg is absent, the stored value is the bare base URL.
		ListImg = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl()
				+ json.optString("ListImg", "");
		ProductDetail = json.optString("ProductDetail", "");
		TotalMoney = json.optString("TotalMoney", "");
		OrderStatus = json.optString("OrderStatus", "");
		OrderType = json.optString("OrderType", "");
		SchemeID = json.optString("SchemeID");
		BusinessID = json.optString("BusinessID");
		UnitePayID = json.optString("UnitePayID");
		FinalPrice = json.optString("FinalPrice", "0.0");
	}

	public String OrderID;
	public String Instime;
	public String TotalMoney;
	public String OrderStatus;
	public String OrderType;
	public String SchemeID;
	public String BusinessID;
	public String FinalPrice;
	public String UnitePayID;

}
