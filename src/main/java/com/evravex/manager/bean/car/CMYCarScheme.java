/*
 * Holds one recommended service scheme in private fields behind getters and setters. It is built
 * either from a JSON wrapper, where every missing key falls back to an explicit default, or from
 * eight explicit values. The name, detail and remark getters pass their field through
 * getNoneNullString, while the other getters return the stored value as is. toString prints the
 * raw fields.
 */
package com.evravex.manager.bean.car;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;

public class CMYCarScheme extends BaseBean {

	// 推荐方案
	private String scheme_id;// 方案ID
	private String scheme_name;// 方案名称
	private String scheme_detail;// 方案详情
	private String remark;// 备注
	/**
	 * Price is a double here, unlike the text Price fields of the other beans in this package.
	 */
	private double price;// 价格
	private String scheme_type;// 类型
	private String instime;// 录入时间
	/**
	 * Defaults to 0 when the JSON lacks the key.
	 */
	private int status;// 方案状态

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getScheme_id() {
		return scheme_id;
	}

	public void setScheme_id(String scheme_id) {
		this.scheme_id = scheme_id;
	}

	/**
	 * Goes through getNoneNullString, as do getScheme_detail and getRemark; the id, type and time
	 * getters do not.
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
	 * Each key has an explicit default: empty text for strings and 0 for price and status. A
	 * response with only scheme_id therefore yields empty name, detail, remark, type and time,
	 * price 0.0 and status 0.
	 */
	public CMYCarScheme(ImageEvent json) {
		this.scheme_id = json.optString("scheme_id", "");
		this.scheme_name = json.optString("scheme_name", "");
		this.scheme_detail = json.optString("scheme_detail", "");
		this.remark = json.optString("remark", "");
		this.price = json.optDouble("price", 0);
		this.scheme_type = json.optString("scheme_type", "");
		this.instime = json.optString("instime", "");
		this.status = json.optInt("status", 0);
	}

	/**
	 * Stores the arguments exactly as given, nulls included; no defaults are applied on this path.
	 */
	public CMYCarScheme(String scheme_id, String scheme_name,
			String scheme_detail, String remark, double price,
			String scheme_type, String instime, int status) {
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

	/**
	 * Uses the fields directly rather than the getters, so a null name prints as null here even
	 * though getScheme_name runs it through getNoneNullString.
	 */
	@Override
	public String toString() {
		return "CMYCarScheme [scheme_id=" + scheme_id + ", scheme_name="
				+ scheme_name + ", scheme_detail=" + scheme_detail
				+ ", remark=" + remark + ", price=" + price + ", scheme_type="
				+ scheme_type + ", instime=" + instime + ", status=" + status
				+ "]";
	}

}
