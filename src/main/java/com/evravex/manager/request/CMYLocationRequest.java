/*
 * Shared base for requests carrying x and y coordinates. Its constructor is protected, so outside
 * this package it can only be built through subclasses such as the address and question requests.
 */
package com.evravex.manager.request;

public class CMYLocationRequest extends BaseApiModel {
	private final String Locationx;
	private final String Locationy;

	protected CMYLocationRequest(String locationx, String locationy) {
		Locationx = locationx;
		Locationy = locationy;
	}
}
