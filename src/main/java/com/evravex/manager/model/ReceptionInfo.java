/*
 * Reads one case object in a single constructor pass into final strings and an image list, so the
 * getters only read fields. The three booking values come from the nested bespeak object. Imgs is
 * copied in order into images. Several getters are second names for one field: the launch getters
 * return the create time, user name and phone, and getImages and getImageUrls return the same
 * list.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reception (service case) as the old reception detail screens show it, read from the data of
 * the CaseDetail answer: the case with its SA reply, booking addresses and what is still to pay.
 * Missing keys read as empty strings, never null.
 */
public class ReceptionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final String result;
	private final String caseCode;
	private final String content;
	private final String createTime;
	private final String userName;
	private final String phone;
	private final String money;
	private final String unitePayId;
	private final String pickupDate;
	private final String pickupAddress;
	private final String deliveryAddress;
	private final String carType;
	/**
	 * Filled only by the constructor. Both image getters return this list itself, so changes made
	 * by a caller show in the reception.
	 */
	private final List<String> images = new ArrayList<String>();

	public ReceptionInfo(JsonObjectWrapper json) {
		type = json.optString("CaseType", "");
		result = json.optString("SaReply", "");
		caseCode = json.optString("CaseCode", "");
		content = json.optString("Content", "");
		// epoch seconds
		createTime = json.optString("Instime", "");
		userName = json.optString("ClientName", "");
		phone = json.optString("ClientMobile", "");
		money = json.optString("Money", "");
		unitePayId = json.optString("UnitePayID", "");
		carType = json.optString("CarModelName", "");
		// When bespeak is absent, each of the three booking values below is set to an empty string
		// instead of being read from null.
		JsonObjectWrapper bespeak = json.optJsonObject("bespeak");
		pickupDate = bespeak == null ? "" : bespeak.optString("ReceiveTime", "");
		pickupAddress = bespeak == null ? "" : bespeak.optString("ReceiveAddr", "");
		deliveryAddress = bespeak == null ? "" : bespeak.optString("ReturnAddr", "");
		JsonArray imgs = json.optJsonArray("Imgs");
		// The null check runs before each index, so a missing Imgs array leaves images empty.
		// Otherwise one entry is added per index through optString, for example two links for a
		// two-element array.
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			images.add(imgs.optString(i));
		}
	}

	/** Case type: "1" maintenance, "2" violation, "3" repair, "4" insurance, else other. */
	public String getType() {
		return type;
	}

	/** The SA's reply (the result of the reception). */
	public String getResult() {
		return result;
	}

	public String getCaseCode() {
		return caseCode;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public List getImages() {
		return images;
	}

	public String getLaunchDate() {
		return createTime;
	}

	public String getLaunchUser() {
		return userName;
	}

	public String getLaunchPhone() {
		return phone;
	}

	public List<String> getImageUrls() {
		return images;
	}

	/** What the reception's order costs (yuan). */
	public String getMoney() {
		return money;
	}

	/** The payment id of the reception's order; empty when it has none. */
	public String getUnitePayId() {
		return unitePayId;
	}

	/** Pick-up time, epoch seconds. */
	public String getPickupDate() {
		return pickupDate;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public String getCarType() {
		return carType;
	}
}
