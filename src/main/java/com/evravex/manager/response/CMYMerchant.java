/*
 * Models one merchant entry with its coordinates, scores, sales counts, address, phone numbers and
 * distance. An instance is built from explicit values or from an org.json JSONObject, where each
 * key has a fallback default. Getters and setters cover every private field, and toString prints
 * all sixteen of them. It is Serializable with a fixed serialVersionUID.
 */
package com.evravex.manager.response;

import java.io.Serializable;

import org.json.JSONObject;

public class CMYMerchant extends BaseResponse implements Serializable {
	
	/**
	 * Kept fixed so serialized instances stay readable while the field layout does not change.
	 */
	private static final long serialVersionUID = -5717680623887298259L;
	private double		location_y;		
	private String		total_success;	
	private int			area_id;		
	private double		location_x;		
	private String		list_imginfo;	
	private int			supplier_id;	 
	private String		supplier_name;	 
	private float		total_score;	 	
	private int			comment_num;	
	private int			is_del;			
	private String		addr;			
	private int			month_success;	
	private String		tel_num;		
	private String		mobile;			
	private double		distance;		
	private String		img;		
	
	/**
	 * Leaves every String null and every number 0, unlike the JSON constructor, which stores ""
	 * for absent strings.
	 */
	public CMYMerchant(){}
	 
	/**
	 * Sets only the location, distance, identity, score, address and mobile fields; total_success,
	 * area_id, list_imginfo, comment_num, is_del, month_success, tel_num and img keep their Java
	 * defaults, so their String fields stay null.
	 */
	public CMYMerchant(double location_y, double location_x,double distance,
			int supplier_id, String supplier_name, float total_score,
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

	/**
	 * Every field falls back to a default, so a sparse object still builds; a null, empty or
	 * non-numeric total_score becomes 0.
	 */
	public CMYMerchant(JSONObject object) {
		// The object must not be null: the first opt call would throw a NullPointerException.
		super();
		this.location_y =  object.optDouble("location_y",0.0);
		// Stays a String with default "0", while the other counts here are ints.
		this.total_success = object.optString("total_success","0");
		this.area_id = object.optInt("area_id",0);
		this.location_x = object.optDouble("location_x",0.0);
		this.list_imginfo = object.optString("list_imginfo","");
		this.supplier_id = object.optInt("supplier_id",0);
		this.supplier_name = object.optString("supplier_name","");
		// Read with optDouble, so the score is accepted whether the server sends a number
		// or a quoted number, and an unusable value falls back to 0.
		this.total_score = (float) object.optDouble("total_score", 0.0);
		this.comment_num = object.optInt("comment_num",0);
		// An absent is_del reads as 0.
		this.is_del = object.optInt("is_del",0);
		this.addr = object.optString("addr","");
		this.month_success = object.optInt("month_success", 0);
		this.tel_num = object.optString("tel_num","");
		this.mobile = object.optString("mobile","");
		// Read from the key "distant" rather than "distance", and through optInt, so the fraction
		// is dropped before widening to double: 1.8 is stored as 1.0, and a missing key gives 0.0.
		this.distance = object.optInt("distant", 0);
		this.img = object.optString("img", "");
	}



	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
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
	 * Named getDistant after the JSON key, while the setter is setDistance; both use the same
	 * distance field.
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
	 * Includes the address and both phone numbers, so log output carries contact details.
	 */
	@Override
	public String toString() {
		return "CMYMerchant [location_y=" + location_y + ", area_id="
				+ area_id + ", total_success=" + total_success + ", location_x="
				+ location_x + ", list_imginfo=" + list_imginfo
				+ ", supplier_id=" + supplier_id + ", supplier_name="
				+ supplier_name + ", total_score=" + total_score
				+ ", comment_num=" + comment_num + ", is_del=" + is_del
				+ ", addr=" + addr + ", month_success=" + month_success
				+ ", tel_num=" + tel_num + ", mobile=" + mobile + ", distance="
				+ distance + ", img=" + img + "]";
	}
	
}
