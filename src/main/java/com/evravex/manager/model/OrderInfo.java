/*
 * Copies one order object into final fields in a single constructor pass, so every getter is a
 * plain read with no later parsing. Single values use optString, optInt or optDouble with empty or
 * zero fallbacks. The Items and ExtraItems arrays are copied element by element through addAll.
 * The caseDetail object is turned back into text and bound to CMYReceptionInfo through JsonUtils.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.util.JsonUtils;
import com.evravex.manager.response.reception.CMYReceptionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order with its service progress as the old order detail and SA screens show it, read from
 * the data of the orderDetail answer: the order, the SA of its booking, the booking's times and
 * addresses, its items and the extra items of its case. Missing keys read as empty strings or 0.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String orderId;
	private final String orderDate;
	private final int payStatus;
	private final int status;
	private final String money;
	private final String saName;
	private final String headUrl;
	private final String workNum;
	private final String workYears;
	private final int sex;
	private final int age;
	private final String carDate;
	private final String getCarAddress;
	private final String setCarAddress;
	private final String carType;
	/**
	 * Filled only by the constructor. getItemList hands out this same list, so a caller that
	 * changes it changes the order's items; extraItemList behaves the same way.
	 */
	private final List<JsonObjectWrapper> itemList = new ArrayList<JsonObjectWrapper>();
	private final List<JsonObjectWrapper> extraItemList = new ArrayList<JsonObjectWrapper>();
	private final CMYReceptionInfo caseInfo;
	private final int savedTime;
	private final float serviceScore;
	private final float saScore;
	private final String content;

	public OrderInfo(JsonObjectWrapper json) {
		orderId = json.optString("UnitePayID", "");
		orderDate = json.optString("Instime", "");
		// A missing PayStatus gives 0, the unpaid value of getPayStatus, and a missing Status
		// gives 0, the waiting-for-an-SA step of getStatus.
		payStatus = json.optInt("PayStatus");
		status = json.optInt("Status");
		money = json.optString("TotalMoney", "");
		saName = json.optString("SaName", "");
		headUrl = json.optString("ImgPath", "");
		workNum = json.optString("WorkNum", "");
		workYears = json.optString("WorkYears", "");
		sex = json.optInt("Sex");
		age = json.optInt("Age");
		// epoch seconds
		carDate = json.optString("ReceiveTime", "");
		getCarAddress = json.optString("ReceiveAddr", "");
		setCarAddress = json.optString("ReturnAddr", "");
		carType = json.optString("CarType", "");
		// Both arrays are copied in index order. A missing array leaves its list empty, not null,
		// so callers can iterate without a check.
		addAll(json.optJsonArray("Items"), itemList);
		addAll(json.optJsonArray("ExtraItems"), extraItemList);
		JsonObjectWrapper detail = json.optJsonObject("caseDetail");
		// caseDetail is written back to JSON text and bound by JsonUtils, so CMYReceptionInfo is
		// filled by its own field names rather than read through the wrapper. When the key is
		// absent, caseInfo stays null.
		caseInfo = detail == null ? null : JsonUtils.fromJson(detail.toString(), CMYReceptionInfo.class);
		savedTime = json.optInt("SavedTime");
		// Both scores are read as doubles and narrowed to float, and a missing score reads as 0.
		serviceScore = (float) json.optDouble("ServiceScore", 0);
		saScore = (float) json.optDouble("SaScore", 0);
		content = json.optString("Content", "");
	}

	/**
	 * The null check sits in the loop condition, so a missing array appends nothing. Each index is
	 * read with optJsonObject, giving one entry per element; for example, a three-element Items
	 * array adds three entries.
	 */
	private static void addAll(JsonArray array, List<JsonObjectWrapper> list) {
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJsonObject(i));
		}
	}

	/** The order's payment id (UnitePayID), by which the order is asked for. */
	public String getOrderId() {
		return orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	/** Minutes the service saved the member. */
	public int getSavedTime() {
		return savedTime;
	}

	/** The review of a reviewed order (status 8): its two scores and text. */
	public float getServiceScore() {
		return serviceScore;
	}

	public float getSaScore() {
		return saScore;
	}

	public String getContent() {
		return content;
	}

	/** 0 unpaid, 1 paid. */
	public int getPayStatus() {
		return payStatus;
	}

	/**
	 * Service progress of a paid order: 0 waiting for an SA, 1 SA assigned, 2 SA took the car,
	 * 3 in repair, 4 waiting for payment, 5 waiting to hand back, 6 handed back, 7 car taken back,
	 * 8 finished.
	 */
	public int getStatus() {
		return status;
	}

	public String getMoney() {
		return money;
	}

	public String getSaName() {
		return saName;
	}

	/** The SA's picture. */
	public String getImageUrl() {
		return headUrl;
	}

	/**
	 * Returns the same ImgPath value as getImageUrl.
	 */
	public String getHeadUrl() {
		return headUrl;
	}

	public String getWorkNum() {
		return workNum;
	}

	public String getWorkYears() {
		return workYears;
	}

	/**
	 * Returns the same WorkYears value as getWorkYears.
	 */
	public String getWorkAge() {
		return workYears;
	}

	/** 1 male, else female. */
	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	/** Pick-up time, epoch seconds. */
	public String getCarDate() {
		return carDate;
	}

	public String getGetCarAddress() {
		return getCarAddress;
	}

	public String getSetCarAddress() {
		return setCarAddress;
	}

	public String getCarType() {
		return carType;
	}

	/** Items {Name, Price, CaseCode}. */
	public List<JsonObjectWrapper> getItemList() {
		return itemList;
	}

	/** Extra items of the order's case {Name, Price, CaseCode}. */
	public List<JsonObjectWrapper> getExtraItemList() {
		return extraItemList;
	}

	/** The case booked with the order, as the case screens read it; null when it has none. */
	public CMYReceptionInfo getCaseInfo() {
		return caseInfo;
	}
}
