/*
 * Request naming one service product by its id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYServiceDetailRequest extends BaseApiModel {

	private final String ServiceProductID;

	public CMYServiceDetailRequest(String serviceProductId) {
		ServiceProductID = serviceProductId;
	}

}
