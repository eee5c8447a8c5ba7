/*
 * Holds the violations of one plate with count, points and fines as display text. All values are
 * stored as given, and the items list is not copied.
 */
package com.evravex.manager.model;

import java.util.List;

/**
 * The violations (IllegalItem) of one plate as the realtime screen lists them, with the count,
 * points and fines as text.
 */
public class IllegalGroup {

	private String count;
	private String score;
	private String money;
	private String plateNumber;
	/**
	 * Raw list; the realtime screen's items are IllegalItem objects, and readers must cast them.
	 */
	private List items;

	public IllegalGroup(String count, String score, String money, String plateNumber, List items) {
		this.count = count;
		this.score = score;
		this.money = money;
		this.plateNumber = plateNumber;
		this.items = items;
	}

	public String getCount() {
		return count;
	}

	public String getScore() {
		return score;
	}

	public String getMoney() {
		return money;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public List getItems() {
		return items;
	}
}
