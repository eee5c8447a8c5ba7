/*
 * Holds one violation of a batch. The positional constructor takes thirteen values in a fixed
 * order. The JSON constructor maps server keys onto that order: "hphm" becomes the plate, "act"
 * the action, "handled" the status, "archiveno" the archive number and "member_id" the member.
 * Fine and points are numbers, and a missing fine reads as 0.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One violation of a batch: date, area, plate, action, fine, points, status (the handled state),
 * code, city, archive number, the member it belongs to and its id.
 */
public class IllegalDetail {

	private String date;
	private String time;
	private String area;
	private String plateNumber;
	private String action;
	private double money;
	private int score;
	private String status;
	private String code;
	private String city;
	private String archiveNo;
	private String memberId;
	private String id;

	/**
	 * Most parameters are Strings, so passing two of them in the wrong order still compiles and
	 * silently swaps the fields.
	 */
	public IllegalDetail(String date, String time, String area, String plateNumber, String action,
			double money, int score, String status, String code, String city, String archiveNo,
			String memberId, String id) {
		this.date = date;
		this.time = time;
		this.area = area;
		this.plateNumber = plateNumber;
		this.action = action;
		this.money = money;
		this.score = score;
		this.status = status;
		this.code = code;
		this.city = city;
		this.archiveNo = archiveNo;
		this.memberId = memberId;
		this.id = id;
	}

	public IllegalDetail(JsonObjectWrapper json) {
		// The argument order here has to match the positional constructor's parameter order
		// exactly.
		this(json.optString("date"), json.optString("time"), json.optString("area"),
				json.optString("hphm"), json.optString("act"), json.optDouble("money", 0),
				json.optInt("score"), json.optString("handled"), json.optString("code"),
				json.optString("city"), json.optString("archiveno"), json.optString("member_id"),
				json.optString("id"));
	}

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAction() {
		return action;
	}

	public double getMoney() {
		return money;
	}

	public int getScore() {
		return score;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getCity() {
		return city;
	}

	public String getArchiveNo() {
		return archiveNo;
	}

	public String getId() {
		return id;
	}
}
