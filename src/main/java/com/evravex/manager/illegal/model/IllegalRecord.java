/*
 * Holds one plate's stored violation record. The totals are read from JSON, and each entry of
 * "details" is wrapped as an IllegalRecordDetail.
 */
package com.evravex.manager.illegal.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored violation record of one plate: count, points, fines and its violations
 * (IllegalRecordDetail).
 */
public class IllegalRecord {

	private String plateNumber;
	private int count;
	private int score;
	private double money;
	/**
	 * Raw list holding IllegalRecordDetail objects, so readers such as RecordAdapter must cast
	 * each element.
	 */
	private List details = new ArrayList();

	public IllegalRecord(JsonObjectWrapper json) {
		plateNumber = json.optString("hphm");
		count = json.optInt("count");
		score = json.optInt("score");
		// A missing fine reads as 0.
		money = json.optDouble("money", 0);
		JsonArray array = json.optJsonArray("details");
		// A missing "details" array leaves the list empty rather than null.
		for (int i = 0; array != null && i < array.length(); i++) {
			details.add(new IllegalRecordDetail(array.getJsonObject(i)));
		}
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public int getCount() {
		return count;
	}

	public int getScore() {
		return score;
	}

	public double getMoney() {
		return money;
	}

	public List getDetails() {
		return details;
	}
}
