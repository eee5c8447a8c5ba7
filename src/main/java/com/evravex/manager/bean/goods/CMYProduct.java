/*
 * Extends the CMYGoods class of the response package. Its constructor lets the superclass parse
 * the shared fields from a JsonObjectWrapper first, then reads IsDepositProduct and NeedTest as
 * text.
 */
package com.evravex.manager.bean.goods;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.goods.CMYGoods;

public class CMYProduct extends CMYGoods {
	public String IsDepositProduct;
	public String NeedTest;

	public CMYProduct() {

	}

	public CMYProduct(JsonObjectWrapper json) {
		super(json);
		IsDepositProduct = json.optString("IsDepositProduct");
		NeedTest = json.optString("NeedTest");
	}

}
