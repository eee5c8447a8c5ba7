package com.evravex.manager.response.car;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

/**
 * Service scheme model built from a JSON wrapper or from explicit values. The JSON constructor
 * supplies defaults for missing keys. The name, detail and remark getters route through
 * getNoneNullString, so callers get "" instead of null-like values, while the other getters and
 * toString give the raw fields.
 */
public class CMYCarScheme extends BaseResponse {
	private String scheme_id;
	private String scheme_name;
	private String scheme_detail;
	private String remark;
	private double price;
	private String scheme_type;
	private String instime;
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CMYCarScheme(JsonObjectWrapper jsonObjectWrapper) {
		// Missing string keys default to "", price to 0 and status to 0, so this constructor never
		// leaves these fields null.
		scheme_id = jsonObjectWrapper.optString("scheme_id", "");
		scheme_name = jsonObjectWrapper.optString("scheme_name", "");
		scheme_detail = jsonObjectWrapper.optString("scheme_detail", "");
		remark = jsonObjectWrapper.optString("remark", "");
		price = jsonObjectWrapper.optDouble("price", 0);
		scheme_type = jsonObjectWrapper.optString("scheme_type", "");
		instime = jsonObjectWrapper.optString("instime", "");
		status = jsonObjectWrapper.optInt("status", 0);
	}

	/**
	 * Stores its arguments as they are; nulls passed here stay null until a normalizing getter
	 * reads them.
	 */
	public CMYCarScheme(String scheme_id, String scheme_name, String scheme_detail, String remark, double price, String scheme_type,
						String instime, int status) {
		super();
		this.scheme_id = scheme_id;
		this.scheme_name = scheme_name;
		this.scheme_detail = scheme_detail;
		this.remark = remark;
		this.price = price;
		this.scheme_type = scheme_type;
		this.instime = instime;
		this.status = status;
	}

	public String getScheme_id() {
		return scheme_id;
	}

	public void setScheme_id(String scheme_id) {
		this.scheme_id = scheme_id;
	}

	/**
	 * Normalized through getNoneNullString; setting the name to null makes this return "".
	 */
	public String getScheme_name() {
		return getNoneNullString(scheme_name);
	}

	public void setScheme_name(String scheme_name) {
		this.scheme_name = scheme_name;
	}

	public String getScheme_detail() {
		return getNoneNullString(scheme_detail);
	}

	public void setScheme_detail(String scheme_detail) {
		this.scheme_detail = scheme_detail;
	}

	public String getRemark() {
		return getNoneNullString(remark);
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Returned raw, without the normalization the name, detail and remark getters apply.
	 */
	public String getScheme_type() {
		return scheme_type;
	}

	public void setScheme_type(String scheme_type) {
		this.scheme_type = scheme_type;
	}

	public String getInstime() {
		return instime;
	}

	public void setInstime(String instime) {
		this.instime = instime;
	}

	/**
	 * Prints the raw fields, so a null name shows as "null" here even though its getter returns
	 * "".
	 */
	@Override
	public String toString() {
		return "CMYCarScheme [scheme_id=" + scheme_id + ", scheme_name="
				+ scheme_name + ", scheme_detail=" + scheme_detail + ", remark="
				+ remark + ", price=" + price + ", scheme_type=" + scheme_type
				+ ", instime=" + instime + ", status=" + status + "]";
	}

}
