/*
 * Holds one violation from a stored record, read field by field from JSON.
 */
package com.evravex.manager.illegal.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One violation of a stored record; status is its handled state ("1" or "2" handled, "0", "4" or
 * empty not).
 */
public class IllegalRecordDetail {

	private String date;
	private String area;
	private String act;
	private int score;
	private double money;
	private String status;

	public IllegalRecordDetail(JsonObjectWrapper json) {
		date = json.optString("date");
		area = json.optString("area");
		act = json.optString("act");
		score = json.optInt("score");
		money = json.optDouble("money", 0);
		// The status comes from the key "handled". RecordAdapter compares it as a string with "1"
		// and "2".
		status = json.optString("handled");
	}

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public int getScore() {
		return score;
	}

	public double getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}
}
