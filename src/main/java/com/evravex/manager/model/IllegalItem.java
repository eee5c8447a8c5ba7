/*
 * Holds one violation from the query answer. Every value is kept as text, including points and
 * fine. The JSON constructor forwards to the positional one in a fixed argument order. The
 * selected flag is the only mutable state and is not read from JSON. The realtime screen sets it
 * to mark items for an order.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * One traffic violation as the "weizhang" query answers it: date, area, act, code, score (the
 * points, as text), money (the fine, as text), handled state, archive number, city and id. The
 * realtime screen ticks it for an order through selected.
 */
public class IllegalItem {

	private String date;
	private String area;
	private String time;
	private String score;
	private String money;
	private String act;
	private String payNo;
	private String code;
	private String handled;
	private String archiveNo;
	private String id;
	private String city;
	/**
	 * Starts false for every new item, whichever constructor is used.
	 */
	private boolean selected = false;

	public IllegalItem(JsonObjectWrapper json) {
		// Missing points and fine default to "0", so they can be parsed as numbers. The other
		// missing fields use the wrapper's own default.
		this(json.optString("date"), json.optString("area"), json.optString("time"),
				json.optString("score", "0"), json.optString("money", "0"), json.optString("act"),
				json.optString("payno"), json.optString("code"), json.optString("handled"),
				json.optString("archiveno"), json.optString("id"), json.optString("city"));
	}

	/** time and payNo are not carried by stored records; their callers pass "". */
	public IllegalItem(String date, String area, String time, String score, String money, String act,
			String payNo, String code, String handled, String archiveNo, String id, String city) {
		this.date = date;
		this.area = area;
		this.time = time;
		this.score = score;
		this.money = money;
		this.act = act;
		this.payNo = payNo;
		this.code = code;
		this.handled = handled;
		this.archiveNo = archiveNo;
		this.id = id;
		this.city = city;
	}

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getScore() {
		return score;
	}

	/** The points, the same value as getScore. */
	public String getPoints() {
		return score;
	}

	public String getMoney() {
		return money;
	}

	public String getAct() {
		return act;
	}

	public String getCode() {
		return code;
	}

	public String getHandled() {
		return handled;
	}

	public String getArchiveNo() {
		return archiveNo;
	}

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes only this item's flag; the screen has to refresh its views to show the change.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
