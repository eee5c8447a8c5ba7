/*
 * Request whose only field, the recharge amount, is public and stays null until a caller assigns
 * it.
 */
package com.evravex.manager.request;

public class CMYCicPayRequest extends BaseApiModel {

	public String rechargeAmount;
}
