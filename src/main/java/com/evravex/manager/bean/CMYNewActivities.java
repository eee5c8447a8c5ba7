/*
 * Holds one of the latest activities, with every field a string. The only constructor takes a
 * JsonObjectWrapper, so no instance exists without one. The getters and setters add no logic, so a
 * setter call after construction simply replaces the parsed value. Because a constructor is
 * declared, Java generates no no-argument constructor, and serializers that need one cannot build
 * this class directly. The implicit super() call requires BaseResponse to have an accessible
 * no-argument constructor.
 */
package com.evravex.manager.bean;

import com.evravex.manager.response.BaseResponse;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * @Description: 最新的活动
 */
public class CMYNewActivities extends BaseResponse {

	/**
	 * 活动ID
	 */
	private String activity_id;

	/**
	 * 名称
	 */

	private String activity_name;

	/**
	 * 描述
	 */
	private String activity_desc;

	/**
	 * 链接
	 */
	private String url;

	/**
	 * 图片
	 */
	private String img;

	/**
	 * 时间
	 */
	private String instime;

	/**
	 * 过期时间
	 */
	private String expire_time;

	/**
	 * 阅读数
	 */
	private String read_count;

	/**
	 * 活动类型
	 */
	private String activity_type;

	/**
	 * 广告图
	 */
	private String ad_img;

	/**
	 * 活动标识
	 */
	private String activity_hash;

	/**
	 * These are plain accessors; the values come from the JsonObjectWrapper constructor.
	 */
	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_desc() {
		return activity_desc;
	}

	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getInstime() {
		return instime;
	}

	public void setInstime(String instime) {
		this.instime = instime;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public String getAd_img() {
		return ad_img;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}

	public String getActivity_hash() {
		return activity_hash;
	}

	public void setActivity_hash(String activity_hash) {
		this.activity_hash = activity_hash;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}

	/**
	 * Every key is read with optString and "" as its fallback, so an absent key leaves that field
	 * as the fallback text instead of unset.
	 */
	public CMYNewActivities(JsonObjectWrapper event) {
		activity_id = event.optString("activity_id", "");
		activity_name = event.optString("activity_name", "");
		activity_desc = event.optString("activity_desc", "");
		url = event.optString("url", "");
		img = event.optString("img", "");
		instime = event.optString("instime", "");
		expire_time = event.optString("expire_time", "");
		// The read count stays text, and callers must parse it before comparing it as a number.
		read_count = event.optString("read_count", "");
		activity_type = event.optString("activity_type", "");
		ad_img = event.optString("ad_img", "");
		activity_hash = event.optString("activity_hash", "");
	}
}
