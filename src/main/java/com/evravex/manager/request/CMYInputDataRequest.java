/*
 * Request holding three car condition values, an ID card, the last insurance and two licences. The
 * constructor takes license2 before license1, so swapping those arguments silently exchanges the
 * two licences.
 */
package com.evravex.manager.request;

public class CMYInputDataRequest extends BaseApiModel {

	private final String CarCondition1;
	private final String CarCondition2;
	private final String CarCondition3;
	private final String IDCard;
	private final String LastInsurance;
	private final String License2;
	private final String License1;

	public CMYInputDataRequest(String carCondition1, String carCondition2,
			String carCondition3, String iDCard, String lastInsurance,
			String license2, String license1) {

		CarCondition1 = carCondition1;
		CarCondition2 = carCondition2;
		CarCondition3 = carCondition3;

		IDCard = iDCard;
		LastInsurance = lastInsurance;
		License2 = license2;
		License1 = license1;

	}

}
