/*
 * Holds one plate's violations and their totals. The list constructor stores whatever is passed
 * in. The JSON constructor starts from a new empty list and appends one IllegalDetail for each
 * entry of "details".
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The violations of one plate with their totals: points (score), fines (money), count and details.
 */
public class IllegalBatch {

	private int score;
	private double money;
	private int count;
	private String plateNumber;
	/**
	 * Raw list, and the list constructor does not copy it. The JSON constructor fills it with
	 * IllegalDetail objects.
	 */
	private List details;

	public IllegalBatch(int score, double money, int count, String plateNumber, List details) {
		this.score = score;
		this.money = money;
		this.count = count;
		this.plateNumber = plateNumber;
		this.details = details;
	}

	public IllegalBatch(JsonObjectWrapper json) {
		// A new list is passed so that the loop below has a non-null list to fill.
		this(json.optInt("score"), json.optDouble("money", 0), json.optInt("count"),
				json.optString("hphm"), new ArrayList());
		JsonArray array = json.optJsonArray("details");
		// A missing "details" array leaves the batch with no details.
		for (int i = 0; array != null && i < array.length(); i++) {
			details.add(new IllegalDetail(array.getJsonObject(i)));
		}
	}

	public int getScore() {
		return score;
	}

	public double getMoney() {
		return money;
	}

	public int getCount() {
		return count;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public List getDetails() {
		return details;
	}
}
