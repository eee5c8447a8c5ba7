/*
 * Copies the SA fields of one JSON object into final values at construction. OrderInfo reads the
 * same keys (SaName, ImgPath, WorkNum, WorkYears, Sex, Age) for the SA of an order.
 */
package com.evravex.manager.model;

import com.evravex.common.json.JsonObjectWrapper;

/**
 * The SA (service advisor) whose code the member scanned, read from the data of the getSaInfo
 * answer. Missing keys read as empty strings or 0.
 */
public class SaInfo {

	private final String name;
	private final String headUrl;
	private final String workNum;
	private final String workAge;
	private final int sex;
	private final int age;

	public SaInfo(JsonObjectWrapper json) {
		name = json.optString("SaName", "");
		headUrl = json.optString("ImgPath", "");
		workNum = json.optString("WorkNum", "");
		// WorkYears is kept as text rather than a number, so it is shown exactly as sent.
		workAge = json.optString("WorkYears", "");
		sex = json.optInt("Sex");
		age = json.optInt("Age");
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getWorkNum() {
		return workNum;
	}

	/** Working years. */
	public String getWorkAge() {
		return workAge;
	}

	/** 1 male, else female. */
	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}
}
