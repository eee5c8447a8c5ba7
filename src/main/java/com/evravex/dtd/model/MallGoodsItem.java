/*
 * Holder that copies seven string fields from one product JSON entry; price and count stay the
 * text the wrapper returns.
 */
package com.evravex.dtd.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * A package on sale: an entry of getAllVipProduct's product_list.
 */
public class MallGoodsItem {

	public String productId;
	public String goodsId;
	public String logoUrl;
	public String price;
	public String title;
	public String count;
	public String comment;

	/**
	 * Each key is read once here and nothing converts or checks the values.
	 */
	public MallGoodsItem(JsonObjectWrapper json) {
		productId = json.getString("product_id");
		goodsId = json.getString("goods_id");
		logoUrl = json.getString("logo_url");
		price = json.getString("price");
		title = json.getString("title");
		count = json.getString("count");
		comment = json.getString("comment");
	}
}
