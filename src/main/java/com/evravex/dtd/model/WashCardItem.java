/*
 * Holds one held-package entry. The constructor reads the text fields as strings and count, stock
 * and state as ints, and getters expose them. Only goodsId is a public field.
 */
package com.evravex.dtd.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * A wash card (package) the member holds: an entry of getMyVipProduct's product_list.
 */
public class WashCardItem {

	/**
	 * Public, unlike the other fields, so callers read it directly.
	 */
	public String goodsId;
	private String vipBuyId;
	private String logoUrl;
	private String title;
	private String price;
	private String comment;
	private String status;
	private int count;
	private int stock;
	private int state;

	/**
	 * Every field is filled once here; no setter changes it later.
	 */
	public WashCardItem(JsonObjectWrapper json) {
		goodsId = json.getString("goods_id");
		vipBuyId = json.getString("vip_buy_id");
		logoUrl = json.getString("logo_url");
		title = json.getString("title");
		price = json.getString("price");
		comment = json.getString("comment");
		status = json.getString("status");
		// count, stock and state come through getInt, so callers compare numbers rather than text.
		count = json.getInt("count");
		stock = json.getInt("stock");
		state = json.getInt("state");
	}

	public String getVipBuyId() {
		return vipBuyId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getComment() {
		return comment;
	}

	/** "0" a gift, else bought. */
	public String getStatus() {
		return status;
	}

	/** The uses left. */
	public int getCount() {
		return count;
	}

	public int getStock() {
		return stock;
	}

	/** 0 when the package is off sale. */
	public int getState() {
		return state;
	}
}
