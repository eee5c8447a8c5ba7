/*
 * Request naming one ad by its id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYCheckAdRequest extends BaseApiModel {
	private final String AdID;

	public CMYCheckAdRequest(String adId) {
		AdID = adId;
	}
}
