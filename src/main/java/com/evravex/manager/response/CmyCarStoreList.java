/*
 * Holds a car count together with the list of car records.
 */
package com.evravex.manager.response;

import com.evravex.manager.response.car.CMYCarArchives;

import java.util.ArrayList;

public class CmyCarStoreList extends BaseResponse {
	/**
	 * Stored apart from cars; nothing here derives it from the list size.
	 */
	public int carsCount;
	public ArrayList<CMYCarArchives> cars;
}
