/*
 * Holds one property option of a product, copying ProductID, PropertyID, PropertyName, Price and
 * IsDefault from a JSON wrapper as text with no defaults or conversion; ProductID ties the option
 * to its product.
 */
package com.evravex.manager.bean.goods;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;

public class CMYGoodsProperty extends BaseBean {
	public String ProductID;
	public String PropertyID;
	public String PropertyName;
	public String Price;
	public String IsDefault;

	public CMYGoodsProperty(ImageEvent json) {
		ProductID = json.optString("ProductID");
		PropertyID = json.optString("PropertyID");
		PropertyName = json.optString("PropertyName");
		Price = json.optString("Price");
		IsDefault = json.optString("IsDefault");
	}
}
