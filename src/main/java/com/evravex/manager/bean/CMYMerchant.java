/*
 * Merchant listing data: location, name, score, counts, address and contacts. It can be built
 * three ways: empty and then filled through setters, from eight explicit values, or from an
 * org.json JSONObject with a default for every key. toString prints every field, and the class is
 * Serializable, so whole instances can be serialized.
 */
package com.evravex.manager.bean;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商户对象
 *
 */
public class CMYMerchant extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -5717680623887298259L;

	// 纬度坐标
	private double location_y;
	private int area_id;
	// 成交数
	private String total_success;

	// 经度坐标
	private double location_x;
	// 列表图片
	private String list_imginfo;
	// 商户ID
	private int supplier_id;
	// 商户名
	private String supplier_name;
	// 总分
	private float total_score;
	// 评论数
	private int comment_num;
	// 是否删除
	private int is_del;
	// 地址
	private String addr;
	// 月成功
	private int month_success;
	// 商户电话
	private String tel_num;
	// 商户联系人
	private String mobile;
	// 商户距离
	private double distance;

	// 商户图片
	public String img;

	/**
	 * 取得商户所在的区域ID
	 * 
	 * @return
	 */
	public int getArea_id() {
		return area_id;
	}

	/**
	 * 设置商户所在的区域ID
	 * 
	 * @param area_id
	 */
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public CMYMerchant() {
	}

	/**
	 * Sets only the location, distance, ID, name, score, address and mobile. The other fields keep
	 * Java defaults, so tel_num, img and total_success stay null and comment_num stays 0, whereas
	 * the JSON constructor gives "" or 0 for them.
	 */
	public CMYMerchant(double location_y, double location_x, double distance, int supplier_id, String supplier_name, float total_score,
			String addr, String mobile) {
		super();
		this.location_y = location_y;
		this.location_x = location_x;
		this.distance = distance;
		this.supplier_id = supplier_id;
		this.supplier_name = supplier_name;
		this.total_score = total_score;
		this.addr = addr;
		this.mobile = mobile;
	}

	public double getLocation_y() {
		return location_y;
	}

	public void setLocation_y(double location_y) {
		this.location_y = location_y;
	}

	public String getTotal_success() {
		return total_success;
	}

	public void setTotal_success(String total_success) {
		this.total_success = total_success;
	}

	public double getLocation_x() {
		return location_x;
	}

	public void setLocation_x(double location_x) {
		this.location_x = location_x;
	}

	public String getList_imginfo() {
		return list_imginfo;
	}

	public void setList_imginfo(String list_imginfo) {
		this.list_imginfo = list_imginfo;
	}

	public int getSupplier_id() {
		return supplier_id;
	}

	public void setSupplier_id(int supplier_id) {
		this.supplier_id = supplier_id;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public float getTotal_score() {
		return total_score;
	}

	public void setTotal_score(float total_score) {
		this.total_score = total_score;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getMonth_success() {
		return month_success;
	}

	public void setMonth_success(int month_success) {
		this.month_success = month_success;
	}

	public String getTel_num() {
		return tel_num;
	}

	public void setTel_num(String tel_num) {
		this.tel_num = tel_num;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returns the distance field, which the JSON constructor fills from the "distant" key.
	 */
	public double getDistant() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Each key is read with an opt call and an explicit fallback, so a missing key never throws.
	 * Numbers fall back to 0 and strings to "". Missing location keys therefore give the point (0,
	 * 0).
	 */
	public CMYMerchant(JSONObject json) {
		location_y = json.optDouble("location_y", 0);
		// total_success is the only string that falls back to "0" rather than "", because it is
		// shown as a count.
		total_success = json.optString("total_success", "0");
		area_id = json.optInt("area_id", 0);
		location_x = json.optDouble("location_x", 0);
		list_imginfo = json.optString("list_imginfo", "");
		supplier_id = json.optInt("supplier_id", 0);
		supplier_name = json.optString("supplier_name", "");
		// The score is read with optDouble, so a number or a quoted number is accepted; a missing,
		// null, empty or non-numeric value gives 0.
		total_score = (float) json.optDouble("total_score", 0);
		comment_num = json.optInt("comment_num", 0);
		is_del = json.optInt("is_del", 0);
		addr = json.optString("addr", "");
		month_success = json.optInt("month_success", 0);
		tel_num = json.optString("tel_num", "");
		mobile = json.optString("mobile", "");
		distance = json.optInt("distant", 0);
		img = json.optString("img", "");
	}

	@Override
	public String toString() {
		// Fields appear in declaration order, which is not the order of the constructors'
		// arguments.
		return "CMYMerchant [location_y=" + location_y + ", area_id=" + area_id + ", total_success=" + total_success
				+ ", location_x=" + location_x + ", list_imginfo=" + list_imginfo + ", supplier_id=" + supplier_id
				+ ", supplier_name=" + supplier_name + ", total_score=" + total_score + ", comment_num=" + comment_num
				+ ", is_del=" + is_del + ", addr=" + addr + ", month_success=" + month_success + ", tel_num="
				+ tel_num + ", mobile=" + mobile + ", distance=" + distance + ", img=" + img + "]";
	}

}
