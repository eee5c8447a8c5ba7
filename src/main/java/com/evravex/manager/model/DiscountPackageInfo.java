/*
 * Holds one member package read from JSON with capitalised keys. Every field is set once in the
 * constructor and only has a getter. Status is the only number; the counts, unit, type and order
 * state are kept as the server's strings. Being Serializable, the object can be written whole to
 * an object stream.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;

/**
 * One package of the member (超值套餐): type "1" is a car wash, the uses it holds and has left per
 * unit ("1" day, "2" week, "3" month, "4" year), its end date (yyyy-MM-dd), its status (1 = to be
 * booked) and the state and id of its order.
 */
public class DiscountPackageInfo implements Serializable {
	/**
	 * Fixed, so a serialized instance still reads back after rebuilding as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String number;
	private String endDate;
	private String unit;
	private String remaining;
	private int status;
	private String orderState;
	private String message;
	private String orderId;

	public DiscountPackageInfo(JsonObjectWrapper json) {
		type = json.optString("Type");
		title = json.optString("Title");
		// Kept as text, so a caller that needs a number has to parse it.
		number = json.optString("Number");
		endDate = json.optString("EndDate");
		unit = json.optString("Unit");
		remaining = json.optString("Remaining");
		// The only field read as an int.
		status = json.optInt("Status");
		orderState = json.optString("OrderState");
		message = json.optString("Message");
		orderId = json.optString("OrderID");
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getNumber() {
		return number;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUnit() {
		return unit;
	}

	public String getRemaining() {
		return remaining;
	}

	public int getStatus() {
		return status;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getMessage() {
		return message;
	}

	public String getOrderId() {
		return orderId;
	}
}
