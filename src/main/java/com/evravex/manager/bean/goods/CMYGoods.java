/*
 * Holds one product or service item parsed from a JSON wrapper. Most fields are copied as text.
 * ListImg is turned into a full image address, and the display name comes from ProductName when
 * that key exists, otherwise from Name. Price is read as text, with a numeric fallback if that
 * read throws.
 */
package com.evravex.manager.bean.goods;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.config.ImageBaseUrl;

public class CMYGoods extends BaseBean {
	public String ServiceType;
	public String ServiceNum;
	public String ProductID;
	public String Name;
	public String ProductInstime;
	public String Sort;
	public String IsFixed;
	public String ListIcon;
	public String ProductDetail;
	public String DetailImg;
	public String Deposit;
	public String ListImg;
	public String SoldCount;
	public String Category;
	public String RealSoldCount;
	public String EnsureType;
	public String Price;
	public String ServiceName;
	public String UseType;

	public CMYGoods() {

	}

	public CMYGoods(ImageEvent json) {
		Sort = json.optString("Sort");
		IsFixed = json.optString("IsFixed");
		ProductDetail = json.optString("ProductDetail");
		DetailImg = json.optString("DetailImg");
		ProductID = json.optString("ProductID");
		Deposit = json.optString("Deposit");
		ListImg = json.optString("ListImg");
		// The prefix is added to whatever optString returned, with no empty check.
		ListImg = ImageBaseUrl.get() + ListImg;
		// Lets one bean serve responses that label the name either ProductName or Name.
		if (json.has("ProductName")) {
			Name = json.optString("ProductName");
		} else {
			Name = json.optString("Name");
		}

		SoldCount = json.optString("SoldCount");
		Category = json.optString("Category");
		RealSoldCount = json.optString("RealSoldCount");
		EnsureType = json.optString("EnsureType");
		// If reading Price as text throws, the catch reads it with optDouble and converts it; for
		// example 12.5 becomes the text 12.5.
		try {
			Price = json.optString("Price");
		} catch (Exception e) {
			Price = String.valueOf(json.optDouble("Price"));
		}
	}
}
